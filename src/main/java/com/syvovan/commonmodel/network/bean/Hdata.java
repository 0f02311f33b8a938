package com.syvovan.commonmodel.network.bean;

/**
 * The "_hdata" part of every request: channel, device, app and user info. Gson writes the fields,
 * so each field name is its wire key.
 */
public class Hdata {

    private String channo;
    private String andid;
    private String imei;
    private String imsi;
    private String mac;
    private String andserial;
    private String mfrs;
    private String model;
    private String utoken;
    private String noncestr;
    private String oscode;
    private String pkgname;
    private String devcode;
    private String lang;
    private String pushid;

    public void setChanno(String channo) {
        this.channo = channo;
    }

    public void setAndid(String andid) {
        this.andid = andid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setAndserial(String andserial) {
        this.andserial = andserial;
    }

    public void setMfrs(String mfrs) {
        this.mfrs = mfrs;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setOscode(String oscode) {
        this.oscode = oscode;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public void setDevcode(String devcode) {
        this.devcode = devcode;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }
}
