/*
 * Returns the given string, or empty text when it is null.
 */
package com.seldarel.commonlib.utils.ex

class StringExtension {
    companion object{
        fun getNotNullString(str: String?): String {
            return str ?: ""
        }
    }
}
