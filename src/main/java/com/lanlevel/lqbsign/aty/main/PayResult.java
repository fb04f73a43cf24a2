package com.lanlevel.lqbsign.aty.main;

import com.alibaba.fastjson.JSONObject;

/**
 * The answer of Alipay's PayTask.payV2, passed in as the JSON text of its map {resultStatus,
 * result, memo}. result is the text shown to the user.
 */
public class PayResult {
    private String result;

    public PayResult(String rawJson) {
        JSONObject map = JSONObject.parseObject(rawJson);
        if (map != null) {
            result = map.getString("result");
        }
    }

    public String getResult() {
        return result;
    }
}
