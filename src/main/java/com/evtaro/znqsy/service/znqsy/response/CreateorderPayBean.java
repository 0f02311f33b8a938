package com.evtaro.znqsy.service.znqsy.response;

/**
 * Answer of api/uorder/createorderpay: the order number, plus the Alipay order string or the
 * WeChat pay request fields, depending on the chosen pay type.
 */
public class CreateorderPayBean {

    private String orderno;

    private AliInfo alinfo;

    private WXInfo wxinfo;

    public String getOrderno() {
        return orderno;
    }

    public AliInfo getAlinfo() {
        return alinfo;
    }

    public WXInfo getWxinfo() {
        return wxinfo;
    }

    /**
     * The order string handed to the Alipay SDK.
     */
    public static class AliInfo {

        private String paystr;

        public String getPaystr() {
            return paystr;
        }
    }

    /**
     * The fields of a WeChat PayReq; pkgnameval goes to PayReq.packageValue.
     */
    public static class WXInfo {

        private String appid;

        private String partnerid;

        private String prepayid;

        private String noncestr;

        private String timestamp;

        private String pkgnameval;

        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPkgnameval() {
            return pkgnameval;
        }

        public String getSign() {
            return sign;
        }
    }
}
