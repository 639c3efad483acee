/*
 * Common response envelope with a numeric status code and message text.
 */
package club.norladex.index.dto;

public class BaseResponse {
    public int code;
    public String msg;
}
