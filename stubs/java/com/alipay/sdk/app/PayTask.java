// Stand-in for Alipay's PayTask: a billing stand-in that takes no money and always answers "not paid" (not the vendor's code).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String STATUS_NOT_COMPLETED = "6001";

    public PayTask(Activity activity) {}

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", STATUS_NOT_COMPLETED);
        result.put("memo", "支付未完成");
        result.put("result", "");
        return result;
    }
}
