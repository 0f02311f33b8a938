package com.evtaro.znqsy.service.znqsy.response;

/**
 * Answer of api/uorder/checkpay: pstatus is SUCCESS_PAY once the order is paid.
 */
public class CheckPayStatusBean {

    public static final int SUCCESS_PAY = 1;

    private int pstatus;

    public int getPstatus() {
        return pstatus;
    }
}
