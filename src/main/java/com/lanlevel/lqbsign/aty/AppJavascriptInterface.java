package com.lanlevel.lqbsign.aty;

import android.webkit.JavascriptInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where a page leaves a command for the app. MyWebView registers an instance as "androidhtml";
 * the page calls androidhtml.setCmd(id, cmdJson) and androidhtml.setArg(id, argJson) and then
 * navigates to "androidhtml...id=<id>". The WebViewClient takes both out with getCmdOnce and
 * getArgOnce. The store is shared by every WebView and safe across threads (the JS bridge writes,
 * the UI thread reads).
 */
public class AppJavascriptInterface {
    private static final Map<String, String> CMDS = new ConcurrentHashMap<>();
    private static final Map<String, String> ARGS = new ConcurrentHashMap<>();

    /**
     * @param cmdJson a JSON object with "service" and "action"
     */
    @JavascriptInterface
    public void setCmd(String id, String cmdJson) {
        if (id != null && cmdJson != null) {
            CMDS.put(id, cmdJson);
        }
    }

    /**
     * @param argJson a JSON object, the arguments of the command
     */
    @JavascriptInterface
    public void setArg(String id, String argJson) {
        if (id != null && argJson != null) {
            ARGS.put(id, argJson);
        }
    }

    /**
     * The command left under id, removed from the store; null when there is none.
     */
    public static String getCmdOnce(String id) {
        return id == null ? null : CMDS.remove(id);
    }

    /**
     * The arguments left under id, removed from the store; null when there are none.
     */
    public static String getArgOnce(String id) {
        return id == null ? null : ARGS.remove(id);
    }
}
