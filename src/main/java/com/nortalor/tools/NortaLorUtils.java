/*
 * Formats a millisecond epoch time with a SimpleDateFormat built for the US locale.
 */
package com.nortalor.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NortaLorUtils {

    /**
     * pattern 为 null 时用 yyyy-MM-dd HH:mm:ss.SSS
     */
    public static String getTimeFormate(long time, String pattern) {
        return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm:ss.SSS" : pattern, Locale.US).format(new Date(time));
    }
}
