package com.lanlevel.lqbsign.aty;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs one page command on its own thread: finds the plugin class registered for the service in
 * res/xml/plugins.xml (entries <plugin name="service" value="class.Name"/>; no such file means no
 * plugin), creates it as an IPlugin, calls its method annotated @JSAction(action) with the args
 * (a method taking one JSONObject gets them, a method without parameters is called bare), and
 * hands the outcome to the page on the handler's thread as
 * androidhtmlCallback("key", "<reply JSON text>"), the reply being
 * {"success":true,"data":result} or {"success":false,"msg":error} (null members are left out).
 */
public class AsynServiceHandlerImpl implements AsynServiceHandler {
    private String service;
    private String action;
    private JSONObject args;
    private Handler handler;
    private WebView webView;
    private String key;

    public AsynServiceHandlerImpl() {
    }

    @Override
    public void setService(String serviceName) {
        this.service = serviceName;
    }

    @Override
    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void setArgs(JSONObject args) {
        this.args = args;
    }

    @Override
    public void setMessageHandler(Handler messageHandle) {
        this.handler = messageHandle;
    }

    @Override
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void run() {
        JSONObject reply = new JSONObject();
        try {
            String className = findPluginClass(webView.getContext(), service);
            if (className == null) {
                throw new PluginNotFoundException(service);
            }
            Object instance = Class.forName(className).newInstance();
            if (!(instance instanceof IPlugin)) {
                throw new PluginNotFoundException(service);
            }
            IPlugin plugin = (IPlugin) instance;
            plugin.setContext(findActivity(webView.getContext()));
            Method method = findAction(plugin.getClass(), action);
            if (method == null) {
                throw new ActionNotFoundException(service, action);
            }
            Object result;
            try {
                result = method.getParameterTypes().length == 0 ? method.invoke(plugin) : method.invoke(plugin, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            reply.put("success", true);
            reply.put("data", result);
        } catch (Throwable t) {
            t.printStackTrace();
            reply.put("success", false);
            reply.put("msg", String.valueOf(t.getMessage()));
        }
        // both arguments are JSON string literals: the key, and the reply's JSON text
        final String script = "androidhtmlCallback(" + JSONObject.toJSONString(String.valueOf(key)) + ","
                + JSONObject.toJSONString(reply.toJSONString()) + ")";
        if (handler != null && webView != null) {
            handler.post(() -> webView.evaluateJavascript(script, null));
        }
    }

    /**
     * The class name registered for service in res/xml/plugins.xml, or null.
     */
    private static String findPluginClass(Context context, String service) throws Exception {
        if (service == null) {
            return null;
        }
        int id = context.getResources().getIdentifier("plugins", "xml", context.getPackageName());
        if (id == 0) {
            return null;
        }
        XmlResourceParser parser = context.getResources().getXml(id);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())
                        && service.equals(parser.getAttributeValue(null, "name"))) {
                    return parser.getAttributeValue(null, "value");
                }
            }
        } finally {
            parser.close();
        }
        return null;
    }

    private static Method findAction(Class<?> cls, String action) {
        for (Method m : cls.getMethods()) {
            JSAction a = m.getAnnotation(JSAction.class);
            if (a != null && a.value().equals(action)) {
                Class<?>[] p = m.getParameterTypes();
                if (p.length == 0 || (p.length == 1 && p[0] == JSONObject.class)) {
                    return m;
                }
            }
        }
        return null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
