/*
 * What a login yields: the user's name, the session token and the ids already guessed.
 */
package club.norladex.index.detail;

import java.util.ArrayList;
import java.util.List;

public class LoginResult {

    public String userName;
    public String token;

    /**
     * Starts empty, never null; the ids are shorts, the same type as Pokemon.getId.
     */
    public List<Short> guessed = new ArrayList<>();

    public String getUserName() {
        return userName;
    }
}
