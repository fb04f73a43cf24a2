/*
 * Runnable whose implementations receive a service name, action, fastjson arguments, Android
 * Handler, WebView and key through separate setters.
 */
package com.lanlevel.lqbsign.aty;

import android.os.Handler;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

public interface AsynServiceHandler extends Runnable {

    void setService(String serviceName);

    void setAction(String action);

    void setArgs(JSONObject args);

    void setMessageHandler(Handler messageHandle);

    void setWebView(WebView webView);

    void setKey(String key);
}
