// Stand-in (replacement) for Alipay's com.alipay.sdk.app.PayTask. The real SDK is served, but payV2
// calls Alipay's remote gateway. A payment stand-in never pays: payV2 always answers that the payment
// did not complete (resultStatus 4000), so the app's purchase check stays in force.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "支付未完成");
        result.put("result", "");
        return result;
    }
}
