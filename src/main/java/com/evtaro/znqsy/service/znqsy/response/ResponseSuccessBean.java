package com.evtaro.znqsy.service.znqsy.response;

/**
 * Answer of api/user/logout; no field of it is read, only its arrival.
 */
public class ResponseSuccessBean {
}
