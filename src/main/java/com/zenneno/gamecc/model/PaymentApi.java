/*
 * Starts an Alipay payment from an activity by passing the order string to PayTask and returning
 * the SDK's raw result text unchanged.
 */
package com.zenneno.gamecc.model;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * Calls into the payment SDKs.
 */
public class PaymentApi {
    /**
     * Blocks until Alipay answers, so call it off the UI thread. The answer reads
     * "resultStatus={..};memo={..};result={..}" (see zhifu.PayResult).
     */
    public static String payByAlipay(Activity activity, String orderInfo) {
        return new PayTask(activity).pay(orderInfo, true);
    }
}
