/*
 * Shared helpers for logging behind a build flag and for showing numbers with three digits.
 */
package common;

import android.util.Log;

import app.util.AppLogConfig;
import club.norladex.index.BuildConfig;

import java.util.Locale;

public class CommonUtils {

    /**
     * Writes to the Android log only when BuildConfig.SHOW_LOG is on.
     */
    public static void log(AppLogConfig.LogLevel level, String tag, String message) {
        if (BuildConfig.SHOW_LOG) {
            // Every level is written with Log.i; the level name only prefixes the message.
            Log.i(tag, level + ": " + message);
        }
    }

    /**
     * Zero-pads a number to three digits as the cards show it, e.g. "25" gives "025". Anything
     * that is not a plain number (null, "", "134,135") is returned as it is.
     */
    public static String formatNumber(String number) {
        if (number == null || !number.trim().matches("\\d+")) {
            return number;
        }
        // Longer numbers keep all their digits ("1234" stays "1234") and surrounding spaces are
        // dropped (" 7 " gives "007"). A digit string too long for int throws
        // NumberFormatException.
        return String.format(Locale.ROOT, "%03d", Integer.parseInt(number.trim()));
    }
}
