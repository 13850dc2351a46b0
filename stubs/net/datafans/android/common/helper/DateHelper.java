// Replacement for the unserved date helper of the datafans common library: dates and times as
// display text.
package net.datafans.android.common.helper;

import android.content.Context;
import android.text.format.DateUtils;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class DateHelper {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** The date of time in the device's locale, e.g. "March 5, 2024"; empty for none. */
    public static String formatDate(Context context, OffsetDateTime time) {
        if (time == null) {
            return "";
        }
        return DateUtils.formatDateTime(context, time.toInstant().toEpochMilli(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    /** Date and time, e.g. "2024-03-05 14:30". */
    public static String formatDateTime(LocalDateTime time) {
        return DAY_TIME.format(time);
    }

    /** The day alone, e.g. "2024-03-05". */
    public static String formatDay(LocalDateTime time) {
        return DAY.format(time);
    }
}
