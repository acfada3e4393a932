package com.welvaria.bas.util;

/**
 * String helpers, and VAST time parsing.
 */
public final class TextUtils {

    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Null-safe trim: null stays null.
     */
    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /**
     * Parses a VAST time, "HH:MM:SS" or "HH:MM:SS.mmm", or a percentage "N%" of durationMs, into
     * milliseconds. Returns -1 for null, an unparsable value, or a percentage of a negative duration.
     */
    public static long parseVastTime(long durationMs, String time) {
        if (isEmpty(time)) {
            return -1;
        }
        // Whitespace around the value is ignored, including before "%".
        time = time.trim();
        try {
            if (time.endsWith("%")) {
                if (durationMs < 0) {
                    return -1;
                }
                double percent = Double.parseDouble(time.substring(0, time.length() - 1).trim());
                // For example, "25%" of 60000 ms gives 15000.
                return percent < 0 ? -1 : (long) (durationMs * percent / 100);
            }
            String[] parts = time.split(":");
            // "MM:SS" or a bare second count do not have three parts, so they give -1.
            if (parts.length != 3) {
                return -1;
            }
            long hours = Long.parseLong(parts[0]);
            long minutes = Long.parseLong(parts[1]);
            // Seconds may carry a fraction, which is rounded to whole milliseconds.
            double seconds = Double.parseDouble(parts[2]);
            if (hours < 0 || minutes < 0 || seconds < 0) {
                return -1;
            }
            // For example, "01:02:03.5" gives 3723500.
            return (hours * 3600 + minutes * 60) * 1000 + Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
