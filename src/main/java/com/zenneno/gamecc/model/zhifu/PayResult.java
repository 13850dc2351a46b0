package com.zenneno.gamecc.model.zhifu;

/**
 * Alipay's answer: "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        resultStatus = getValue(rawResult, "resultStatus");
    }

    /**
     * The text between "key={" and the "};" that closes it (the last '}' for the last part), or
     * null when the answer has no such part.
     */
    static String getValue(String rawResult, String key) {
        int start = (";" + rawResult).indexOf(";" + key + "={");
        if (start < 0) {
            return null;
        }
        start += key.length() + 2;
        int end = rawResult.indexOf("};", start);
        if (end < 0) {
            end = rawResult.lastIndexOf('}');
        }
        return end < start ? null : rawResult.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
