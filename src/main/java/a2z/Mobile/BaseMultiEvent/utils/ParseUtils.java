/*
 * Null-tolerant text conversions for labels and scanned codes: trimming, recognizing links by
 * scheme, reading icon names, shortening, and reading whole numbers.
 */
package a2z.Mobile.BaseMultiEvent.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Small conversions of label and scanned texts.
 */
public final class ParseUtils {

    private ParseUtils() {
    }

    public static String trimmed(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * The text when it is a link with a scheme (such as an app link from a scanned code), else null.
     */
    public static String parse(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        String text = s.trim();
        // Any scheme counts, so a web URL and an app-scheme link are both returned, while plain
        // "hello" gives null.
        return Uri.parse(text).getScheme() != null ? text : null;
    }

    /**
     * The icon name a label holds ("faw-bell", also written "{faw-bell}"), as IconicsDrawable takes it.
     */
    public static String parseIcon(String s) {
        String icon = trimmed(s);
        if (icon.startsWith("{") && icon.endsWith("}")) {
            // Braces are removed only as a pair, e.g. "{ faw-bell }" gives "faw-bell", while
            // "{faw-bell" stays as it is.
            icon = icon.substring(1, icon.length() - 1).trim();
        }
        return icon;
    }

    public static String truncate(String s, int max) {
        if (s == null || s.length() <= max) {
            return s;
        }
        // The ellipsis is added after max characters, so the result is max+1 long, e.g.
        // truncate("abcdef", 3) is "abc…".
        return s.substring(0, max) + "\u2026";
    }

    /**
     * 0 for text that is not a whole number.
     */
    public static int toInt(String s) {
        try {
            // Trimming first lets " 42 " read as 42; null becomes "" and so gives 0.
            return Integer.parseInt(trimmed(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
