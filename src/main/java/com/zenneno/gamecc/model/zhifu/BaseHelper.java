package com.zenneno.gamecc.model.zhifu;

import org.json.JSONObject;

import java.util.regex.Pattern;

public class BaseHelper {
    /**
     * Turns "a=1&b=\"2\"" into {"a":"1","b":"\"2\""}: each pair splits at its first '=' (values
     * such as base64 signatures may hold more) and values are kept as they are, quotes included.
     * Parts without a key are skipped; a repeated key keeps its last value. Returns null when
     * str is null.
     */
    public static JSONObject string2JSON(String str, String split) {
        try {
            JSONObject json = new JSONObject();
            for (String pair : str.split(Pattern.quote(split))) {
                int n = pair.indexOf('=');
                if (n > 0) {
                    json.put(pair.substring(0, n), pair.substring(n + 1));
                }
            }
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
