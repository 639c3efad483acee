/*
 * Request body holding a channel label, device id and token as public strings; the accessors add
 * no checks or conversion, so callers may also set the fields directly.
 */
package club.norladex.index.dto;

public class InitRequest extends BaseRequest {

    public String channel_label;//渠道名字
    public String device_id;

    public String token;

    public String getChannel_label() {
        return channel_label;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getToken() {
        return token;
    }

    public void setChannel_label(String channel_label) {
        this.channel_label = channel_label;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
