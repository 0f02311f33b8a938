package com.syvovan.commonmodel.network.movie;

/**
 * The "_hdata" part of a response: the transport status. errcode 0 means OK; -3 and -4 mean the
 * user token has expired.
 */
public class CommonResponse {

    public int errcode;

    public String errmsg;
}
