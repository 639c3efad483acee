/*
 * Startup settings from the server: whether to show the ad, the contact entry and the QR code,
 * plus the ids already guessed.
 */
package club.norladex.index.detail;

import java.util.ArrayList;
import java.util.List;

public class InitResult {

    public boolean showAd;
    public boolean showContact;
    public boolean showQrCode;
    /**
     * Starts as an empty list, so a fresh object can be iterated without a null check.
     */
    public List<Short> guessed = new ArrayList<>();

    public boolean isShowAd() {
        return showAd;
    }

    public boolean isShowContact() {
        return showContact;
    }

    public boolean isShowQrCode() {
        return showQrCode;
    }

    public List<Short> getGuessed() {
        return guessed;
    }
}
