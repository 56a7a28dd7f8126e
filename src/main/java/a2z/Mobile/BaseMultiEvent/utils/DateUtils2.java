package a2z.Mobile.BaseMultiEvent.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date texts of the event data read and written by pattern. Texts that don't match the pattern give
 * null dates (and format gives "" for a null date).
 */
public final class DateUtils2 {

    private DateUtils2() {
    }

    public static Date parse(String text, String pattern) {
        return parseDate(text, null, pattern);
    }

    /**
     * timeZone is a zone id such as "America/Chicago"; empty or null means the device's zone.
     */
    public static Date parseDate(String text, String timeZone, String pattern) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (timeZone != null && !timeZone.isEmpty()) {
            format.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 0 for a text that doesn't match.
     */
    public static long parseMillis(String text, String pattern) {
        Date date = parse(text, pattern);
        return date == null ? 0L : date.getTime();
    }

    public static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * A session day label ("Monday, 03 June 2019") shortened for a tab ("Mon, Jun 3"); a label in
     * another form is shown as it is.
     */
    public static String formatDateTitle(Context context, String dateLabel) {
        try {
            Date date = new SimpleDateFormat("EEEE, dd MMMM yyyy").parse(dateLabel);
            return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_ALL);
        } catch (ParseException e) {
            return dateLabel;
        }
    }
}
