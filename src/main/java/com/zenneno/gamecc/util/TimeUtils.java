/*
 * Formats a date as relative time at minute resolution, or as "just now" when it lies within one
 * minute of the current time in either direction, since only the absolute difference is tested.
 */
package com.zenneno.gamecc.util;

import android.text.format.DateUtils;

import java.util.Date;

public class TimeUtils {

    public static CharSequence getRelativeTime(Date dt) {
        final long now = System.currentTimeMillis();
        final long interval = Math.abs(now - dt.getTime());
        if (interval > DateUtils.MINUTE_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(
                    dt.getTime(),
                    now,
                    DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE
            );
        } else {
            return "just now";
        }
    }

}
