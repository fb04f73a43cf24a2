// Stands in for the JavaScript page (web3Functions) the app's screens load in a WebView: a
// Robolectric WebView shadow that loads "pages" and runs the called functions in Java.
package stub.page;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
    /** The page's own thread (its functions run one after another) and the WebView's bridge thread. */
    private static final ExecutorService PAGE = thread("page");
    private static final ExecutorService BRIDGE = thread("JavaBridge");
    private static final Pattern CALL = Pattern.compile(
            "\\s*(?:javascript:)?\\s*(?:web3Functions\\.)?(\\w+)\\s*\\((.*)\\)\\s*;?\\s*", Pattern.DOTALL);

    @RealObject
    private WebView view;

    /** Records the address and, like a page load, reports start, progress 100 and finish. */
    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            WebChromeClient chrome = getWebChromeClient();
            if (client != null) {
                client.onPageStarted(view, url, null);
            }
            if (chrome != null) {
                chrome.onProgressChanged(view, 100);
            }
            if (client != null) {
                client.onPageFinished(view, url);
            }
        });
    }

    /**
     * Runs web3Functions.fn(args) or a global fn() on the page thread; the JSON-encoded return value
     * goes to the callback on the main thread, a nativeObj answer to the bridge thread.
     */
    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        Object nativeObj = getJavascriptInterface("nativeObj");
        PAGE.execute(() -> {
            String value = "null";
            try {
                Matcher m = CALL.matcher(script);
                if (!m.matches()) {
                    throw new IllegalArgumentException("SyntaxError");
                }
                String fn = m.group(1);
                Object ret = Page.run(fn, args(m.group(2)), answer -> BRIDGE.execute(() -> callNative(nativeObj, fn, answer)));
                if (ret != null) {
                    value = JSON.toJSONString(ret);
                }
            } catch (Exception e) {
                System.err.println("page: " + abbreviate(script) + ": " + e);
            }
            String result = value;
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(result));
            }
        });
    }

    /** The JavaScript string literals of an argument list: '...' or "..." with backslash escapes. */
    static List<String> args(String s) {
        List<String> out = new ArrayList<>();
        int i = skip(s, 0);
        while (i < s.length()) {
            char q = s.charAt(i++);
            if (q != '\'' && q != '"') {
                throw new IllegalArgumentException("not a string literal at " + (i - 1));
            }
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != q; ) {
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                c = s.charAt(i++);
                switch (c) {
                    case 'n': b.append('\n'); break;
                    case 'r': b.append('\r'); break;
                    case 't': b.append('\t'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'v': b.append('\u000b'); break;
                    case '0': b.append('\0'); break;
                    case 'x': b.append((char) Integer.parseInt(s.substring(i, i + 2), 16)); i += 2; break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(c);
                }
            }
            out.add(b.toString());
            i = skip(s, i);
            if (i < s.length() && s.charAt(i) == ',') {
                i = skip(s, i + 1);
            } else if (i < s.length()) {
                throw new IllegalArgumentException("unexpected text at " + i);
            }
        }
        return out;
    }

    private static int skip(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    /** Calls the annotated nativeObj method by name, with the text, or as a number for a double. */
    private static void callNative(Object nativeObj, String name, String answer) {
        if (nativeObj == null) {
            return;
        }
        for (Method m : nativeObj.getClass().getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)
                    || p.length > 1 || (p.length == 1 && p[0] != String.class && p[0] != double.class)) {
                continue;
            }
            try {
                m.setAccessible(true);
                m.invoke(nativeObj, p.length == 0 ? new Object[0]
                        : new Object[]{p[0] == double.class ? (Object) Double.parseDouble(answer) : answer});
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace();
            } catch (ReflectiveOperationException | RuntimeException e) {
                e.printStackTrace();
            }
            return;
        }
    }

    private static String abbreviate(String s) {
        return s.length() > 200 ? s.substring(0, 200) + "..." : s;
    }

    private static ExecutorService thread(String name) {
        return Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }
}
