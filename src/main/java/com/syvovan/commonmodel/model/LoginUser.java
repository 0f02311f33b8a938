package com.syvovan.commonmodel.model;

/**
 * Result of an OAuth login: the user and, beside it, the session token.
 */
public class LoginUser {

    private User uinfo;

    private String utoken;

    public User getUinfo() {
        return uinfo;
    }

    public String getUtoken() {
        return utoken;
    }
}
