// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing): no payment service here, so every payment
// comes back unpaid (resultStatus 6001, cancelled) at once, without UI.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) { }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={支付未完成：没有可用的支付服务};result={}";
    }
}
