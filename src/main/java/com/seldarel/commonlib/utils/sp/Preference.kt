package com.seldarel.commonlib.utils.sp

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate kept in the app's shared preferences file "default" under [name]; [default] is
 * read while nothing is stored and also fixes the stored type (Boolean, String, Int, Long or Float).
 * Works for member properties and for local variables.
 */
class Preference<T>(private val context: Context, private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * Opened lazily, on first access. This is the same file SPUtil uses, so both see the same
     * keys.
     */
    private val prefs: SharedPreferences by lazy { context.getSharedPreferences("default", Context.MODE_PRIVATE) }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // The runtime type of default, not T, picks the getter. A key stored under another type
        // makes the getter throw ClassCastException.
        @Suppress("UNCHECKED_CAST")
        return when (default) {
            is Boolean -> prefs.getBoolean(name, default)
            is String -> prefs.getString(name, default) ?: default
            is Int -> prefs.getInt(name, default)
            is Long -> prefs.getLong(name, default)
            is Float -> prefs.getFloat(name, default)
            else -> throw IllegalArgumentException("Preference does not store this type")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs.edit()
        // A null value matches no branch and throws, even when T is nullable.
        when (value) {
            is Boolean -> editor.putBoolean(name, value)
            is String -> editor.putString(name, value)
            is Int -> editor.putInt(name, value)
            is Long -> editor.putLong(name, value)
            is Float -> editor.putFloat(name, value)
            else -> throw IllegalArgumentException("Preference does not store this type")
        }
        // apply returns before the write reaches disk, but a read right after already sees the new
        // value.
        editor.apply()
    }
}
