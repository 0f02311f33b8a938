package com.seldarel.web.jsinterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Answer handed to the page's JavaScript as a JSON string: {"code": .., "data": {..}}.
 * code 1 means a user is signed in.
 */
public class JsResponse {
    private int code;
    private Map<String, Object> data = new HashMap<>();

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Replaces data with the fields of bean.
     */
    public void setDataReplace(Object bean) {
        JSONObject json = bean == null ? null : JSON.parseObject(JSON.toJSONString(bean));
        data = json == null ? new HashMap<String, Object>() : json;
    }

    public Map<String, Object> getData() {
        return data;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("data", data);
        return json.toJSONString();
    }
}
