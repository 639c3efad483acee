/*
 * Log level names, plus a shortcut that logs at DEFAULT through CommonUtils.log.
 */
package app.util;

import common.CommonUtils;

public class AppLogConfig {

    public enum LogLevel {
        DEFAULT, DEBUG, INFO, NET;

        public static void print(String tag, String message) {
            CommonUtils.log(DEFAULT, tag, message);
        }
    }
}
