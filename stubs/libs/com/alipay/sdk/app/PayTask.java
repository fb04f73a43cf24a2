// Stand-in for com.alipay.sdk.app.PayTask (the Alipay SDK is not served). Billing: it answers
// "unpaid" (the user cancelled). Only tests set PayTask.paid; then it tells the order's notify_url
// that the order was paid, as Alipay's server would, and answers "paid".
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String TAG = "PayTask";

    /** Written by tests only: true makes payV2 pay. */
    public static boolean paid;

    /**
     * The activity is ignored; the Alipay SDK uses it to open its payment pages.
     */
    public PayTask(Activity activity) {
    }

    /**
     * orderInfo is "k=v&k=v..." with out_trade_no, total_amount and notify_url. Runs on a worker
     * thread (it may do network I/O). Answers resultStatus/result/memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // No payment page appears and showLoading is ignored, unlike the Alipay SDK, where the
        // user pays in Alipay's own screens; here only the static flag decides the answer.
        Map<String, String> answer = new HashMap<>();
        if (!paid) {
            answer.put("resultStatus", "6001");
            answer.put("result", "支付未完成");
            answer.put("memo", "用户取消");
            return answer;
        }
        Map<String, String> order = parse(orderInfo);
        String tradeNo = order.get("out_trade_no");
        try {
            notifyPaid(order.get("notify_url"), tradeNo);
        } catch (IOException e) {
            Log.e(TAG, "notify failed", e);
            answer.put("resultStatus", "6002");
            answer.put("result", "支付失败");
            answer.put("memo", "网络连接出错");
            return answer;
        }
        JSONObject result = new JSONObject(true);
        result.put("out_trade_no", tradeNo);
        result.put("total_amount", order.get("total_amount"));
        answer.put("resultStatus", "9000");
        answer.put("result", result.toJSONString());
        answer.put("memo", "支付成功");
        return answer;
    }

    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> order = new HashMap<>();
        if (orderInfo == null) {
            return order;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                order.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        return order;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    private static void notifyPaid(String notifyUrl, String tradeNo) throws IOException {
        if (notifyUrl == null || tradeNo == null) {
            throw new IOException("order has no notify_url or out_trade_no");
        }
        byte[] body = ("out_trade_no=" + URLEncoder.encode(tradeNo, "UTF-8") + "&trade_status=TRADE_SUCCESS")
                .getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("notify_url answered HTTP " + code);
            }
        } finally {
            conn.disconnect();
        }
    }
}
