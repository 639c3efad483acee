/*
 * Response whose data payload carries a guessed string and three boolean switches for showing ads,
 * a contact icon and a scan icon.
 */
package club.norladex.index.dto;

public class InitResponse extends BaseResponse {

    public Data data;

    /**
     * Non-static inner class, so each Data instance holds a reference to an enclosing
     * InitResponse; all three booleans are false until set.
     */
    public class Data{
        public String guessed;
        public boolean show_ad;//是否展示广告
        public boolean show_contact_user;//是否显示客服icon
        public boolean show_qr_code;//是否展示扫码icon

        public String getGuessed() {
            return guessed;
        }

        public boolean isShow_ad() {
            return show_ad;
        }

        public boolean isShow_contact_user() {
            return show_contact_user;
        }

        public boolean isShow_qr_code() {
            return show_qr_code;
        }

        public void setGuessed(String guessed) {
            this.guessed = guessed;
        }

        public void setShow_ad(boolean show_ad) {
            this.show_ad = show_ad;
        }

        public void setShow_contact_user(boolean show_contact_user) {
            this.show_contact_user = show_contact_user;
        }

        public void setShow_qr_code(boolean show_qr_code) {
            this.show_qr_code = show_qr_code;
        }
    }


}
