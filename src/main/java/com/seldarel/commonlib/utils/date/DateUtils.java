package com.seldarel.commonlib.utils.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * @param millis a time in milliseconds
     * @return its day as "yyyy-MM-dd" in the device's time zone
     */
    public static String getRecordDay(long millis) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
        // must not be shared.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }
}
