package com.seldarel.web.callback;

/**
 * A call into the page's JavaScript: method(param).
 */
public class JsBean {
    private String method;
    private String param;

    public String getMethod() {
        return method;
    }

    public String getParam() {
        return param;
    }
}
