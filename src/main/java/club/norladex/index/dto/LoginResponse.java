/*
 * The server's login reply, whose data block carries the token, user id, user name and guessed
 * ids.
 */
package club.norladex.index.dto;

public class LoginResponse extends BaseResponse {

    public Data data;

    /**
     * A non-static inner class, so each Data belongs to an enclosing LoginResponse.
     */
    public class Data {
        public String token;
        public String uid;
        public String username;
        /**
         * Guessed ids, comma-joined, e.g. "3,17,".
         */
        public String guessed;

        public String getToken() {
            return token;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getGuessed() {
            return guessed;
        }
    }
}
