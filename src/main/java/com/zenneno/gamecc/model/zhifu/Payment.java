/*
 * Runs in-app payments for an Activity through Alipay, WeChat and Google Play Billing, and reports
 * each outcome to an IPaymentListener. init must run first, because every path uses ctx and
 * mListener. Alipay runs on a worker thread and posts its raw result to mHandler, which checks the
 * signature and turns the status code into a message. The Google path connects a fresh
 * BillingClient and then either restores owned purchases or launches a purchase flow. Each
 * completed purchase is credited through serverApi and then consumed. The WeChat path parses the
 * order and hands it off, and its result arrives later through handleWxpayResp.
 */
package com.zenneno.gamecc.model.zhifu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zenneno.gamecc.model.PaymentApi;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.util.ToastUtils;
import com.zenneno.gamecc.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

public class Payment {
    //等待支付回调的实例
    public static Payment pendingPayment;

    /**
     * Null until init; used for toasts, building the BillingClient and launching the billing flow.
     */
    Activity ctx;
    /**
     * Receives every payment outcome; only handleWxpayResp checks it for null, so calling a pay
     * method before init fails inside its callbacks.
     */
    IPaymentListener mListener;

    //wx支付的appid，动态设置
    public static String paywxAppid;

    //google pay sdk需要配置
    private BillingClient billingClient;

    /**
     * Set by payGoogle; chargeByGoogle needs it to credit the purchase.
     */
    private ServerApi serverApi;

    public void init(Activity ctx, IPaymentListener listener) {
        this.ctx = ctx;
        this.mListener = listener;
    }

    public interface IPaymentListener {
        void onSuccess();
        void onFail(String body);
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            try {
                // The raw result string that payAli's worker thread passes to this handler.
                final String resInfo = (String) msg.obj;
                Log.e("Payment",resInfo);
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        try {
                            PayResult payResult = new PayResult(resInfo);
                            //pay finish result
                            String resultStatus = payResult.getResultStatus();
                            // The signature is checked before the status, so a result of 1 reports
                            // failure even when the status would have been "9000".
                            int checkRet = new ResultChecker(resInfo).checkSign();
                            // 1 表示验签不通过
                            if(checkRet == 1) {
                                mListener.onFail("验签失败");
                                break;
                            }
                            // Only "9000" counts as success; other codes are matched in order, and
                            // an unknown one such as "8000" yields "未知错误：8000".
                            if (resultStatus.equals("9000")) {
                                mListener.onSuccess();
                            } else {
                                //从上到下，依次检查
                                if(resultStatus.equals("4000")){
                                    mListener.onFail("支付失败");
                                }
                                else if(resultStatus.equals("4001") || resultStatus.equals("4001")){
                                    mListener.onFail("数据格式不正确");
                                }
                                else if(resultStatus.equals("4003")){
                                    mListener.onFail("该用户绑定的支付宝账户被冻结或不允许支付");
                                }
                                else if(resultStatus.equals("4004")){
                                    mListener.onFail("该用户已解除绑定");
                                }
                                else if(resultStatus.equals("4005")){
                                    mListener.onFail("绑定失败或没有绑定");
                                }
                                else if(resultStatus.equals("4006")){
                                    mListener.onFail("订单支付失败");
                                }
                                else if(resultStatus.equals("4010")){
                                    mListener.onFail("重新绑定账户");
                                }
                                else if(resultStatus.equals("6000")){
                                    mListener.onFail("支付服务正在进行升级操作");
                                }
                                else if(resultStatus.equals("6001")){
                                    mListener.onFail("用户中途取消支付操作");
                                }
                                else if(resultStatus.equals("6002")){
                                    mListener.onFail("网络连接异常");
                                }
                                else{
                                    mListener.onFail("未知错误：" + resultStatus);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            mListener.onFail("捕获异常");
                        }
                        break;
                    }
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Passes strPayInfo unchanged to PaymentApi.payByAlipay; the outcome reaches mListener through
     * mHandler, not through this method.
     */
    public void payAli(final String strPayInfo) {
        try {
            Log.v("orderInfo:", strPayInfo);
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 调用支付接口，获取支付结果
                    String result = PaymentApi.payByAlipay(ctx, strPayInfo);

                    // SDK_PAY_FLAG routes the result to the case in mHandler that checks the
                    // signature and maps the status.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();

            // Shown right after the thread starts, before any result is known.
            ToastUtils.show(ctx, "正在使用支付宝");
        }catch (Exception ex)
        {
            Toast.makeText(ctx, "支付宝支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * orderInfo is split on "&" and must yield product_id and product_type. If parsing returns
     * null, nothing happens and the listener is never called.
     */
    public void payGoogle(ServerApi api, String orderInfo)
    {
        try
        {
            // Set before any async work so the instance is reachable while billing callbacks are
            // pending.
            pendingPayment = this;
            this.serverApi = api;

            JSONObject jobj=BaseHelper.string2JSON(orderInfo,"&");

            if(jobj != null)
            {
                final String product_id = jobj.getString("product_id");
                final String product_type = jobj.getString("product_type");

                // Receives the result of launchBillingFlow. Each purchase in an OK result goes
                // through handleGooglePurchase, and a cancel or any other code is reported as a
                // failure.
                billingClient = BillingClient.newBuilder(ctx)
                        .setListener(new PurchasesUpdatedListener() {
                            @Override
                            public void onPurchasesUpdated(BillingResult billingResult,
                                                           List<Purchase> purchases) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                        && purchases != null) {
                                    for (Purchase purchase : purchases) {
                                        handleGooglePurchase(purchase);
                                    }
                                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                                    mListener.onFail("pay canceled");
                                } else {
                                    mListener.onFail("pay error with code " + billingResult.getResponseCode());
                                }
                            }
                        })
                        .enablePendingPurchases()
                        .build();

                // All queries run inside the setup callback, because the client cannot be used
                // before the connection is ready.
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                            //BillingClient is setup successfully
                            if(product_id.equalsIgnoreCase("recovery"))
                            {
                                billingClient.queryPurchasesAsync(product_type, new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                            && list != null) {
                                            for (Purchase purchase: list) {
                                                handleGooglePurchase(purchase);
                                            }
                                            // Checked after the loop, so an empty OK result still
                                            // ends in a failure callback.
                                            if(list.isEmpty()) {
                                                mListener.onFail("not found any purchase record");
                                            }
                                        } else {
                                            mListener.onFail("try again later");
                                        }
                                    }
                                });
                                return;
                            }

                            // The normal path queries details for the single requested product.
                            List<String> skuList = new ArrayList<>();
                            skuList.add(product_id);

                            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                            builder.setSkusList(skuList).setType(product_type);
                            billingClient.querySkuDetailsAsync(builder.build(),
                                    new SkuDetailsResponseListener() {
                                        @Override
                                        public void onSkuDetailsResponse(
                                                BillingResult billingResult,
                                                List<SkuDetails> skuDetailsList) {
                                            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                                && skuDetailsList != null) {
                                                for (SkuDetails skuDetails: skuDetailsList) {
                                                    String sku = skuDetails.getSku();
                                                    String  type= skuDetails.getType();
                                                    // Matched ignoring case; if no returned SKU matches,
                                                    // no flow is launched and the listener is never
                                                    // called.
                                                    if(product_id.equalsIgnoreCase(sku)) {
                                                        final BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                                        // launchBillingFlow is posted to the UI thread,
                                                        // since the billing library expects it to be called
                                                        // there.
                                                        ctx.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Only the launch result is logged; the purchase
                                                                // outcome arrives later in the
                                                                // PurchasesUpdatedListener.
                                                                Log.d("Payment", billingClient.launchBillingFlow(ctx, flowParams).toString());
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        }
                                    }
                            );
                        } else {
                            // Setup failed, so neither restore nor purchase is attempted.
                            mListener.onFail("pay error with code " + billingResult.getResponseCode());
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // Try to restart the connection on the next request to
                        // Google Play by calling the startConnection() method.
                    }
                });
            }
        }
        catch(Exception ex)
        {
            // For example, an order string without product_type throws a JSONException and ends
            // here with "pay fail".
            ex.printStackTrace();
            mListener.onFail("pay fail");
        }
    }

    /**
     * Stores the order's appid in paywxAppid and passes the whole parsed object to
     * ShareUtils.shareJson. No result is reported here; success or failure reaches the listener
     * through handleWxpayResp.
     */
    public void payWechat(final String orderInfo)
    {
        try {
            pendingPayment = this;

            JSONObject jobj=BaseHelper.string2JSON(orderInfo,"&");

            if(jobj != null)
            {
                paywxAppid = jobj.getString("appid");
                ShareUtils.shareJson(ctx, jobj);
            }

            ToastUtils.show(ctx, "正在使用微信支付");
        }
        catch(Exception ex)
        {
            // The user sees a toast and the listener gets a failure.
            Toast.makeText(ctx, "无法唤起微信支付", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
            mListener.onFail("捕获异常");
        }
    }

    /**
     * Sends the server a string of the form orderId|skus|token, e.g. order "GPA.1", skus [a, b]
     * and token t give "GPA.1|a,b|t". A purchase with no SKUs is skipped silently.
     */
    private void chargeByGoogle(Purchase purchase)
    {
        String token = purchase.getPurchaseToken();
        ArrayList<String> skus = purchase.getSkus();

        if(skus.size()==0)
        {
            return;
        }
        String str = purchase.getOrderId() + "|" + TextUtils.join(",", skus) + "|" + token;
        // The server credit comes first. On error the purchase stays unconsumed, so the "recovery"
        // path can find it again, as the message suggests.
        serverApi.chargeBalance(str).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mListener.onFail("pay error on charge, please retry again or click recover");
            }

            @Override
            public void onNext(Void aVoid) {
                //充值成功

                //consume the purchase for reuse
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String s) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Success is reported only when the consume call returns OK; any other
                            // consume result produces no callback.
                            mListener.onSuccess();
                            // Handle the success of the consume operation.
                        }
                    }
                };

                billingClient.consumeAsync(consumeParams, listener);

            }
        });
    }

    /**
     * Only purchases that are PURCHASED and not yet acknowledged are charged; pending or
     * acknowledged ones are skipped without a callback.
     */
    private void handleGooglePurchase(Purchase purchase) {
        // 只处理已付款且尚未确认的购买
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                chargeByGoogle(purchase);
            }
        }
    }

    /**
     * Reports the WeChat result if a listener is set, then always clears pendingPayment.
     */
    public void handleWxpayResp(boolean succ)
    {
        if(mListener != null) {
            if (succ) {
                mListener.onSuccess();
            } else {
                mListener.onFail("支付失败");
            }
        }
        pendingPayment=null;
    }

    /**
     * The key parseSignedData passes to Rsa.doCheck.
     */
    static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9kOUo3BvKnDMKE23xMPvuN56NC0KWp1zsqQd7/D7teyeGwfRpEoONhSdqcotSy3qBFH7WjMNUiaN70G4NfkQauYkJ385VeVnuYU6P2d/JLF4kGDGYMwMPd1zQMFmjjmNBwtqmrYYB+MP2EaxwuukR6TlWF4t26DVLhYvMgTjyJwIDAQAB";

    //校验签名，通过后取出返回的数据
    public static String parseSignedData(String data)
    {
        // Stays null, and is returned as null, unless the signature verifies and the data field is
        // read without error.
        String data2 = null;
        try {
            String key = "&sign=";
            // If "&sign=" is absent, n is -1 and substring throws, so the method returns null; the
            // signed part is everything before the key.
            int n = data.indexOf(key);
            String sign_data = data.substring(0,n);
            JSONObject jobj = BaseHelper.string2JSON(data,"&");
            String sign_ret = jobj.getString("sign");
            sign_ret = sign_ret.replace("\"","");
            String public_key = PUBLIC_KEY;
            boolean succ = Rsa.doCheck(sign_data,sign_ret,public_key);
            if(succ)
            {
                data2 = jobj.getString("data");
                // Drops the first and last characters, e.g. a data value "\"xyz\"" becomes xyz.
                data2 = data2.substring(1, data2.length()-1);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return data2;
    }

}
