package ph.com.calmebex.mypldtsmart.util;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static date helpers that turn the server's date strings and picker times into display text.
 * Server dates come as "/Date(millis+0800)/" (optionally backslash-escaped); usage dates as
 * "yyyyMMdd". Text that cannot be read as a date is returned unchanged, and null gives "".
 */
public class DateUtil {

    /**
     * This pattern has no slashes, so both "/Date(...)/" and the escaped "\/Date(...)\/" match
     * without unescaping.
     */
    private static final Pattern JSON_DATE = Pattern.compile("Date\\((-?\\d+)([+-]\\d{4})?\\)");

    /**
     * Tried in this order. SimpleDateFormat accepts a leading match and ignores the rest, so the
     * timed forms must come before plain "yyyy-MM-dd" or their time would be dropped.
     */
    private static final String[] PLAIN_PATTERNS = {
            "yyyyMMdd", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"
    };

    /**
     * Reads a server date string; null when it is not one of the known forms.
     */
    private static Date parse(String value) {
        if (value == null) {
            return null;
        }
        Matcher matcher = JSON_DATE.matcher(value);
        // The offset group is ignored, because the milliseconds alone fix the instant.
        if (matcher.find()) {
            return new Date(Long.parseLong(matcher.group(1)));
        }
        for (String pattern : PLAIN_PATTERNS) {
            // A new format is made for each attempt because SimpleDateFormat is not thread-safe
            // and cannot be shared.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
            // Strict, so "20241301" fails instead of rolling over into the next year.
            format.setLenient(false);
            try {
                // The plain forms are read in the device's default time zone.
                return format.parse(value.trim());
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    private static String format(String value, String pattern) {
        if (value == null) {
            return "";
        }
        Date date = parse(value);
        // Unreadable text is shown as it came: "TBA" stays "TBA".
        if (date == null) {
            return value;
        }
        // Locale.US keeps month names and AM/PM in English whatever the device language is.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * A server date as "Jan 05, 2020".
     */
    public static String formatJsonDate(String jsonDate) {
        return format(jsonDate, "MMM dd, yyyy");
    }

    /**
     * The label shown before a due date: "Overdue since" once the day has passed, "Due on"
     * otherwise.
     */
    public static String formatDueLabel(String dueDate) {
        Date date = parse(dueDate);
        // A date due today is not overdue, since only dates before local midnight count.
        // Unreadable and null dates give "Due on".
        if (date != null && date.before(startOfToday())) {
            return "Overdue since";
        }
        return "Due on";
    }

    /**
     * The due date in bold, as HTML.
     */
    public static String formatDueDate(String dueDate) {
        return "<b>" + format(dueDate, "MMM dd, yyyy") + "</b>";
    }

    /**
     * "Payment due on" and the due date in bold, as HTML.
     */
    public static String formatDuePaymentHtml(String dueDate) {
        return "Payment due on <b>" + format(dueDate, "MMM dd, yyyy") + "</b>";
    }

    /**
     * The pay-before message with the due date in bold, as HTML.
     */
    public static String formatDuePaymentMessage(String dueDate) {
        return "Please pay on or before <b>" + format(dueDate, "MMMM dd, yyyy") + "</b>";
    }

    /**
     * A server date with the month written out: "January 05, 2020".
     */
    public static String formatLongDate(String jsonDate) {
        return format(jsonDate, "MMMM dd, yyyy");
    }

    /**
     * A server date in one of three styles: 1 "Jan 05, 2020 03:30 PM", 2 "01/05/2020",
     * 3 "Jan 05, 2020".
     */
    public static String formatDateTimeStyled(String jsonDate, int style) {
        switch (style) {
            case 1:
                return format(jsonDate, "MMM dd, yyyy hh:mm a");
            case 2:
                return format(jsonDate, "MM/dd/yyyy");
            // Any style other than 1 or 2 gives "MMM dd, yyyy".
            default:
                return format(jsonDate, "MMM dd, yyyy");
        }
    }

    /**
     * A ticket date as "Jan 05, 2020".
     */
    public static String formatAbbrevDate(String dateTime) {
        return format(dateTime, "MMM dd, yyyy");
    }

    /**
     * A ticket date and time as "Jan 05, 2020 03:30 PM".
     */
    public static String formatDateTimeAmPm(String dateTime) {
        return format(dateTime, "MMM dd, yyyy hh:mm a");
    }

    /**
     * A usage date as a short chart label: "01/05".
     */
    public static String formatAxisDate(String usageDate) {
        return format(usageDate, "MM/dd");
    }

    /**
     * A usage date for the range labels: "Jan 05, 2020".
     */
    public static String formatRangeDate(String usageDate) {
        return format(usageDate, "MMM dd, yyyy");
    }

    /**
     * A moment as "Jan 05, 2020 03:30 PM".
     */
    public static String formatTime(Date date) {
        return new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.US).format(date);
    }

    /**
     * The name of a month numbered 1 to 12; "" outside that range.
     */
    public static String monthName(int month) {
        // DateFormatSymbols.getMonths() has a 13th, empty entry, which month 13 would otherwise
        // reach.
        if (month < 1 || month > 12) {
            return "";
        }
        return new DateFormatSymbols(Locale.US).getMonths()[month - 1];
    }

    /**
     * A picked date and time, as the case attribute rows show it.
     */
    public static String formatDateTime(long epochMillis) {
        return new SimpleDateFormat("MM dd, yyyy HH:mm a", Locale.ROOT).format(new Date(epochMillis));
    }

    /**
     * A picked date, as the case attribute rows show it.
     */
    public static String formatDate(long epochMillis) {
        return new SimpleDateFormat("MM dd, yyyy", Locale.ROOT).format(new Date(epochMillis));
    }

    /**
     * A picked moment in the server's date form, "/Date(millis+0800)/", for a case attribute value.
     */
    public static String toEntryValue(long epochMillis) {
        // The offset is always written as +0800 and does not change the instant, so parse reads
        // the same millis back: 1577836800000 gives "/Date(1577836800000+0800)/".
        return "/Date(" + epochMillis + "+0800)/";
    }

    /**
     * Midnight at the start of today, in the device's default time zone.
     */
    private static Date startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
