package com.seldarel.commonlib.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed reads and writes on the app's shared preferences file "default" (the file Preference uses).
 * The type is taken from the default value or the value written: String, Integer, Boolean, Float, Long.
 */
public class SPUtil {

    /**
     * Must match the file name in Preference for the two to share keys.
     */
    private static final String FILE_NAME = "default";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value of key, or defaultValue when none is stored
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getPreferences(context);
        // The type of defaultValue picks the getter. A key stored under another type throws
        // ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        }
        // A null default, or any other type, is returned without reading anything.
        return defaultValue;
    }

    public static void set(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // putString with null removes the key. Any other type is stored as its toString().
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply returns before the write is on disk; the in-memory value changes at once.
        editor.apply();
    }
}
