// Plain stand-in for the Alipay SDK (not served): no Alipay service is reached and nothing is paid;
// every payment answers with the network-error status 6002 and no signed result.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * orderInfo and showLoading are ignored; the SDK uses both.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6002};memo={Alipay is not available};result={}";
    }
}
