package com.syvovan.commonmodel.manager.user

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.syvovan.commonmodel.model.User

/**
 * Keeps the current user (a logged-in user, or the device account with isdev 1), stored as JSON
 * in the app's preferences so it survives restarts.
 */
class UserManager private constructor(private val appContext: Context) {

    companion object {
        private const val PREFS_NAME = "user_manager"
        private const val KEY_USER = "user"

        private var instance: UserManager? = null

        /**
         * One manager per application; any context of the app may be passed.
         */
        @Synchronized
        fun getInstance(context: Context): UserManager {
            val app = context.applicationContext
            val current = instance
            if (current != null && current.appContext === app) {
                return current
            }
            return UserManager(app).also { instance = it }
        }
    }

    private val gson = Gson()

    private val preferences: SharedPreferences
        get() = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * True for a stored user that is not the device account.
     */
    fun isLogin(): Boolean {
        val user = getUser()
        return user != null && user.isdev != 1
    }

    /**
     * The stored user, or null when there is none. Each call returns a new copy.
     */
    fun getUser(): User? {
        val json = preferences.getString(KEY_USER, null) ?: return null
        return gson.fromJson(json, User::class.java)
    }

    /**
     * The stored user's token, or "" when there is no user or no token.
     */
    fun getToken(): String {
        return getUser()?.utoken ?: ""
    }

    /**
     * Replaces the stored user.
     */
    fun updateUser(user: User) {
        preferences.edit().putString(KEY_USER, gson.toJson(user)).apply()
    }

    /**
     * Forgets the stored user.
     */
    fun exit() {
        preferences.edit().remove(KEY_USER).apply()
    }
}
