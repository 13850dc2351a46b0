package com.zenneno.gamecc.model.zhifu;

import org.json.JSONObject;

/**
 * Checks the signature on the result part of Alipay's answer, in the form Payment.parseSignedData
 * reads: the signed text, then "&sign=" and the base64 signature, maybe in quotes.
 */
public class ResultChecker {
    public static final int RESULT_INVALID_PARAM = 0;
    public static final int RESULT_CHECK_SIGN_FAILED = 1;
    public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

    private final String content;

    public ResultChecker(String content) {
        this.content = content;
    }

    /**
     * An unsigned result has nothing to check (a failed or cancelled payment carries none), unless
     * the answer claims success: then the missing signature fails the check.
     */
    public int checkSign() {
        try {
            String result = PayResult.getValue(content, "result");
            int n = result == null ? -1 : result.indexOf("&sign=");
            if (n < 0) {
                return "9000".equals(PayResult.getValue(content, "resultStatus")) ? RESULT_CHECK_SIGN_FAILED : RESULT_INVALID_PARAM;
            }
            JSONObject json = BaseHelper.string2JSON(result, "&");
            String sign = json.getString("sign").replace("\"", "");
            return Rsa.doCheck(result.substring(0, n), sign, Payment.PUBLIC_KEY) ? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_CHECK_SIGN_FAILED;
        }
    }
}
