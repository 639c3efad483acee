/*
 * Static helpers used across the app: string and list emptiness tests, a digit check, hiding the
 * soft keyboard, and picking distinct random numbers from a range.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StringUtils {

    /**
     * The code's own string hiding works through these three fields and encode, decode and
     * transform. The hiding is not reproduced: the three methods return their input as it is.
     */
    public static String cipherKey = "";
    public static String keyPrefix;
    public static String derivedKey;

    public static String encode(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }

    public static String transform(String text) {
        return text;
    }

    /**
     * Null, empty and blank strings count as empty, so the blank first feature means "any".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNumeric(String text) {
        // The text must be one or more ASCII digits and nothing else, so "", "-1" and "1.5" all
        // give false.
        return text != null && text.matches("\\d+");
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * count distinct random indexes from min..max inclusive.
     */
    public static int[] randomIndexes(int min, int max, int count) {
        // Every value of the range is listed and shuffled, and the first count values are taken.
        // For example, min 1, max 5, count 3 gives three different values from 1..5, while count
        // 10 gives all five in random order.
        List<Integer> all = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            all.add(i);
        }
        Collections.shuffle(all);
        // If min is greater than max, the list is empty and an empty array comes back. count must
        // not be negative, since a negative array size throws NegativeArraySizeException.
        int[] indexes = new int[Math.min(count, all.size())];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = all.get(i);
        }
        return indexes;
    }
}
