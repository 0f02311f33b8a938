package com.evtaro.znqsy.service.znqsy.response;

/**
 * Answer of api/user/initdevcode: the device code the server gave this device.
 */
public class InitdevcodeBean {

    /**
     * Set only when the response is deserialised; there is no setter.
     */
    private String devcode;

    public String getDevcode() {
        return devcode;
    }
}
