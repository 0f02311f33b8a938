package com.syvovan.network;

/**
 * What the shared network layer needs to know about a module's response envelope to dispatch it:
 * success, expired token, the message to show, and the code the layer intercepts.
 */
public interface BaseResponseInterface {

    boolean isRightCodeResponse();

    boolean isTokenOutTime();

    String getErrorCodeMsg();

    boolean isInterceptErrorCode();
}
