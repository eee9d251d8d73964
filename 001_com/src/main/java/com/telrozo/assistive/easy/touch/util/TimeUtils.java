/*
 * Splits a millisecond timestamp into clock and calendar fields using the default time zone, then
 * adapts the hour to the system's 12 or 24 hour setting.
 */
package com.telrozo.assistive.easy.touch.util;

import android.content.Context;
import android.provider.Settings;

import java.util.Calendar;

/**
 * 时间相关的获取
 *
 */
public class TimeUtils {

    public static class TimeInfo {

        /** {@link Calendar#HOUR_OF_DAY} */
        public int hour;
        /** {@link Calendar#MINUTE} */
        public int minute;
        /** {@link Calendar#SECOND} */
        public int second;
        /** {@link Calendar#MONTH} */
        public int month;
        /** {@link Calendar#DAY_OF_MONTH} */
        public int dayOfMonth;
        /** {@link Calendar#DAY_OF_WEEK} */
        public int dayOfWeek;

        /** 是否用12小时 */
        public boolean use12Hour = false;
        /**
         * 为true时表示上午，否则下午
         */
        public boolean isAm = true;
    }

    /**
     * 获取时间信息
     *
     * @param context Context对象
     * @param currentTimeMillis 当前时间 毫秒
     * @return {@link TimeInfo} 对象
     * @see TimeInfo
     */
    public static TimeInfo getTimeInfo(Context context, long currentTimeMillis) {
        // A null context returns null, since the 12/24 setting cannot be read without one.
        if (context == null) {
            return null;
        }

        TimeInfo tm = new TimeInfo();

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTimeMillis);

        tm.hour = c.get(Calendar.HOUR_OF_DAY);
        tm.second = c.get(Calendar.SECOND);
        tm.minute = c.get(Calendar.MINUTE);

        // Calendar months start at 0, so January is 0; dayOfWeek follows Calendar, where Sunday is
        // 1.
        tm.month = c.get(Calendar.MONTH);
        tm.dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        tm.dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

        // AM/PM is decided from the 24-hour value before any conversion, because the converted
        // hour no longer tells the two apart.
        if (tm.hour >= 12) {
            tm.isAm = false;
        }
        /* 判断12or24hour */
        String setting12_24 =
                Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        // Only an explicit "12" switches the format; a null or any other value keeps 24-hour time.
        if (setting12_24 != null && setting12_24.trim().equals("12")) {
            tm.use12Hour = true;
            // 0 becomes 12 and 13 becomes 1, so 00:30 reads as 12 AM and 15:00 as 3 PM.
            tm.hour = tm.hour % 12;
            if (tm.hour == 0) {
                tm.hour = 12;
            }
        }

        return tm;
    }
}
