/*
 * Builds OkHttp requests from a TreeMap of parameters and an action path, and routes every outcome
 * through enqueue and fail to the caller's callback. GET parameters go in the query, form POSTs in
 * a url-encoded body, and uploads in a single multipart part. Because the map is a TreeMap,
 * parameters go out in key order. enqueue reads the body, checks the HTTP code and then parses the
 * JSON, so each failure is reported at the first step that fails.
 */
package com.lanlevel.lqbsign.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.lanlevel.lqbsign.config.Config;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP layer over OkHttp. Every address is Config.getServer() + the action. Requests run
 * on OkHttp's threads, so the methods may be called from any thread; the answers are posted to
 * the main thread: HTTP 200 with "success":true goes to onRequestSuccess with the whole body,
 * anything else to onRequestFail (see HttpRequestCallback). Parameter values are sent as text;
 * null values are left out.
 */
public class HttpUtils {
    /**
     * Created eagerly along with the class, so every caller shares this one OkHttpClient and its
     * connection pool.
     */
    private static final HttpUtils INSTANCE = new HttpUtils();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpUtils() {
    }

    public static HttpUtils getHttpUtils() {
        return INSTANCE;
    }

    /**
     * GET server + childUrl with the parameters in the query.
     */
    public void executeGet(Context context, TreeMap<String, Object> params, String childUrl, int requestCode, HttpRequestCallback<?> callback) {
        HttpUrl url = HttpUrl.parse(Config.getServer() + childUrl);
        // HttpUrl.parse returns null for an address it cannot read, such as one without http or
        // https; the caller then gets the message "null" with the error text as detail.
        if (url == null) {
            fail(callback, "null", "请求地址错误:" + childUrl, requestCode);
            return;
        }
        HttpUrl.Builder builder = url.newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() != null) {
                    builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), requestCode, callback);
    }

    /**
     * POST server + childUrl with a form-urlencoded body.
     */
    public void executeLoginPost(Context context, TreeMap<String, Object> params, String childUrl, int requestCode, HttpRequestCallback<?> callback) {
        postForm(params, childUrl, requestCode, callback);
    }

    /**
     * POST server + url (e.g. "txCertification/companyAuthentication") with a form body.
     */
    public void executeCommon1Post(Context context, TreeMap<String, Object> params, String url, int requestCode, HttpRequestCallback<?> callback) {
        postForm(params, url, requestCode, callback);
    }

    /**
     * POST server + "upload" as multipart/form-data, the file in the part named fileKey.
     */
    public void executeFile(Context context, File file, String fileKey, int requestCode, HttpRequestCallback<?> callback) {
        // The guess looks only at the file name's extension; an unknown one such as ".xyz" gives
        // null, and the part is then sent as application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody fileBody = RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(fileKey, file.getName(), fileBody)
                .build();
        enqueue(new Request.Builder().url(Config.getServer() + "upload").post(body).build(), requestCode, callback);
    }

    private void postForm(TreeMap<String, Object> params, String action, int requestCode, HttpRequestCallback<?> callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() != null) {
                    form.add(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for an address it cannot parse,
            // unlike HttpUrl.parse, which returns null; that is why there is a catch here.
            request = new Request.Builder().url(Config.getServer() + action).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            fail(callback, String.valueOf(e.getMessage()), "网络请求失败", requestCode);
            return;
        }
        enqueue(request, requestCode, callback);
    }

    private void enqueue(Request request, final int requestCode, final HttpRequestCallback<?> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, String.valueOf(e.getMessage()), "网络请求失败", requestCode);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    // A response body can be read only once, so it is taken whole as a string
                    // here, and the response is closed in finally whether the read worked or not.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    fail(callback, String.valueOf(e.getMessage()), "网络请求失败", requestCode);
                    return;
                } finally {
                    response.close();
                }
                // Any code other than 200, including other 2xx codes such as 204, counts as a
                // failure, and the body is not parsed.
                if (response.code() != 200) {
                    fail(callback, "null", "服务器错误:" + response.code(), requestCode);
                    return;
                }
                JSONObject reply;
                boolean success;
                try {
                    reply = JSONObject.parseObject(body);
                    // getBoolean gives null when success is missing, and Boolean.TRUE.equals
                    // treats that as false, so only an explicit true counts as success.
                    success = reply != null && Boolean.TRUE.equals(reply.getBoolean("success"));
                } catch (Exception e) {
                    // A body that is not JSON, such as an HTML error page, lands here and is
                    // reported the same way as a null parse result.
                    reply = null;
                    success = false;
                }
                if (reply == null) {
                    fail(callback, "null", "服务器返回数据错误", requestCode);
                } else if (success) {
                    final String result = body;
                    mainHandler.post(() -> {
                        try {
                            // Exceptions thrown by the callback are caught and printed on the main
                            // thread, so they neither crash the app nor reach onRequestFail.
                            callback.onRequestSuccess(result, requestCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    // reply.get("msg") is null when the server sends no msg, and String.valueOf
                    // turns that into the text "null" that HttpRequestCallback documents.
                    fail(callback, String.valueOf(reply.get("msg")), body, requestCode);
                }
            }
        });
    }

    private void fail(final HttpRequestCallback<?> callback, final String message, final String detail, final int requestCode) {
        // Every failure path ends here, so onRequestFail always runs on the main thread and never
        // on OkHttp's thread.
        mainHandler.post(() -> callback.onRequestFail(message, detail, requestCode));
    }
}
