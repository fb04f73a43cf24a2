package com.lanlevel.lqbsign.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.lanlevel.lqbsign.aty.AppJavascriptInterface;

/**
 * The app's WebView: JavaScript on, and the command store registered as "androidhtml" so the
 * page can leave commands for the androidhtml links (see AppJavascriptInterface).
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
        init();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new AppJavascriptInterface(), "androidhtml");
    }
}
