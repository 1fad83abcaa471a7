/*
 * Formats and parses the SDK's timestamps as yyyy-MM-dd HH:mm:ss text in the device's default time
 * zone, and does small date arithmetic. Every text path goes through format(), which builds a new
 * formatter on each call, so no two calls share one formatter's parse state. formatTime and
 * getDateAfterHours both end in futureDate, which adds fractional hours to now and passes the
 * result to formatDate.
 */
package util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The push SDK's dates, as "yyyy-MM-dd HH:mm:ss" text in local time. */
public final class DateUtils {
    static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public DateUtils(Context context) {
    }

    /**
     * Locale.ENGLISH keeps the digits ASCII whatever the device language is.
     */
    static SimpleDateFormat format() {
        return new SimpleDateFormat(PATTERN, Locale.ENGLISH);
    }

    /** The device's offset from GMT, in minutes. */
    public int getGmOffset() {
        // Includes any daylight saving in force right now; e.g. UTC+5:30 gives 19,800,000 ms /
        // 60,000 = 330.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    public static String getCurrentTime() {
        return format().format(new Date());
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    public static String formatDate(Date date) {
        return format().format(date == null ? new Date() : date);
    }

    public static Date parseDate(String text) throws ParseException {
        return text == null || text.isEmpty() ? null : format().parse(text);
    }

    /** Now plus the given hours, or now when hours is null. */
    public static String formatTime(String hours) {
        return hours == null ? getCurrentTime() : futureDate(hours);
    }

    public static String futureDate(String hours) {
        // For example "1.5" adds 5,400,000 ms. Text that is not a number throws
        // NumberFormatException, and null throws NullPointerException.
        return formatDate(new Date(System.currentTimeMillis() + (long) (Double.parseDouble(hours) * 3600000L)));
    }

    public static String getDateAfterHours(String hours) {
        return futureDate(hours);
    }

    public static int compareDates(Date first, Date second) {
        return first.compareTo(second);
    }

    /** first - second, in milliseconds. */
    public static long difference(Date first, Date second) {
        return first.getTime() - second.getTime();
    }

    /** The time from first to second, as "1h 5m 3s". */
    public static String getTimeDifference(Date first, Date second) {
        // The difference is absolute, so argument order doesn't matter, and leftover milliseconds
        // are dropped. For example 3,903 s gives 1h with 303 s left, which is 5m and 3s.
        long s = Math.abs(second.getTime() - first.getTime()) / 1000;
        return (s / 3600) + "h " + (s % 3600 / 60) + "m " + (s % 60) + "s";
    }

    /** The pattern that a stored date text was written with: date and time, or date only. */
    public static String detectPattern(String text) {
        // matches() needs the whole text to fit, so the longer pattern is tried first. Anything
        // else, null included, falls back to date only.
        if (text != null && text.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) return PATTERN;
        if (text != null && text.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) return "yyyy-MM-dd HH:mm";
        return "yyyy-MM-dd";
    }
}
