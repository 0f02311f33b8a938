/*
 * Holds one user's uid, name, icon URL and gender as plain strings.
 */
package com.seldarel.componentservice.helper.umeng

data class UMengUser(
    val uid: String,
    val name: String,
    val iconUrl: String,
    val gender: String
)
