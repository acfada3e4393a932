package com.dalsaria.euthenia.util;

import java.util.Calendar;

public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * 今天的日期键，如 20240102，用于每日频次
     */
    public static long getToday() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 10000L + (calendar.get(Calendar.MONTH) + 1) * 100L
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
