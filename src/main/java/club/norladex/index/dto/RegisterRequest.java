/*
 * Request body with the same three fields as LoginRequest (device id, username, password) as
 * public strings with plain accessors.
 */
package club.norladex.index.dto;

public class RegisterRequest extends BaseRequest {
    public String device_id;
    public String password;
    public String username;

    public String getDevice_id() {
        return device_id;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
