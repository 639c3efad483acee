/*
 * A fixed table from negative error codes to the text shown before an error's detail.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The text put before an error's detail, by error code. A refusal by the server (-104) shows the
 * server's own message alone.
 */
public class ErrorMessages {

    /**
     * Filled once when the class loads; get returns null for any code not listed.
     */
    public static final Map<Integer, String> messages = new HashMap<>();

    static {
        messages.put(-101, "网络请求失败，状态码：");
        messages.put(-102, "数据解析失败");
        messages.put(-103, "网络连接失败，请检查网络");
        messages.put(-104, "");
    }
}
