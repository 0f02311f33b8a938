package com.syvovan.commonmodel.model;

import java.util.Map;

/**
 * The result map of an Alipay payV2 call, read by its keys "resultStatus", "result" and "memo".
 * resultStatus "9000" means paid; memo is the text to show otherwise.
 */
public class PayResult {

    private final String resultStatus;
    private final String result;
    private final String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
