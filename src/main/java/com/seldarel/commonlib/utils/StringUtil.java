package com.seldarel.commonlib.utils;

/**
 * For values that may be null where an empty string is wanted instead.
 */
public class StringUtil {

    /**
     * Null becomes an empty string; other values are returned unchanged.
     */
    public static String getString(String str) {
        return str == null ? "" : str;
    }
}
