/*
 * Declares the HTTP operations the app's network layer must provide: GET, POST, login-flavoured
 * GET and POST, single- and multi-file uploads. Every method returns void and takes an int tag and
 * an HttpRequestCallback, so callers can receive results only through the callback. Request
 * parameters travel in a TreeMap, which keeps its keys in sorted order.
 */
package com.lanlevel.lqbsign.retrofit;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.TreeMap;

public interface IHttpRequest {
    /**
     * Unlike the mHttp overloads, this takes a complete url rather than a childurl.
     */
    public void commonGet(Context context, String url, TreeMap<String,Object> mParams, int tag, HttpRequestCallback callback);

    public void commonPost(Context context, String url, TreeMap<String,Object> mParams, int tag, HttpRequestCallback callback);

    /**
     * These overloads take no url or childurl, so the implementation alone picks the endpoint.
     */
    public void mHttpGet(Context ctx, TreeMap<String,Object> mParams, int tag, HttpRequestCallback callback);

    public void mHttpPost(Context ctx, TreeMap<String,Object> mParams, int tag, HttpRequestCallback callback);
    public void mHttpPost(Context ctx, TreeMap<String,Object> mParams,String[] maps,  int tag, HttpRequestCallback callback);

    public void mHttpGet(Context ctx, String childurl, int tag, HttpRequestCallback callback);

    public void mHttpPost(Context ctx, String childurl, int tag, HttpRequestCallback callback);

    /**
     * Of the mHttpFile overloads, only this one takes a params map and an id string together.
     */
    public void mHttpFile(Context context, File f, TreeMap<String,Object> mParams, String id, int tag, HttpRequestCallback callback);

    public void mHttpPost(Context ctx, String childurl, TreeMap<String,Object> mParams, int tag, HttpRequestCallback callback);

    public void mHttpGet(Context ctx, String childurl, TreeMap<String,Object> mParams, int tag, HttpRequestCallback callback);

    /**
     * Each login overload matches an mHttpGet or mHttpPost overload with the same extra
     * parameters.
     */
    public void mHttpLoginPost(Context ctx, TreeMap<String,Object> mParams,  int tag, HttpRequestCallback callback);
    public void mHttpLoginPost(Context ctx, TreeMap<String,Object> mParams,String[] maps,  int tag, HttpRequestCallback callback);

    public void mHttpLoginGet(Context ctx, TreeMap<String,Object> mParams, int tag, HttpRequestCallback callback);

    public void mHttpLoginPost(Context ctx, String childurl, TreeMap<String,Object> mParams, int tag, HttpRequestCallback callback);

    public void mHttpLoginGet(Context ctx, String childurl, TreeMap<String,Object> mParams, int tag, HttpRequestCallback callback);

    public void mHttpLoginPost(Context ctx, String childurl, int tag, HttpRequestCallback callback);

    public void mHttpLoginGet(Context ctx, String childurl, int tag, HttpRequestCallback callback);
    /**
     * This and the String fileKey overload below both take five arguments, so a literal null third
     * argument will not compile without a cast.
     */
    public void mHttpFile(Context ctx, File file, TreeMap<String,Object> mParams,int tag, HttpRequestCallback callback);

    void mHttpFile(Context context, File file, String fileKey, int tag, HttpRequestCallback callback);

    void mHttpFileTest(Context context, File file, String fileKey, int tag, HttpRequestCallback callback);
    /**
     * Takes a list of files and a params map in a single call.
     */
    void mHttpMultiFile(Context context, List<File> fileList, TreeMap<String,Object> params,int tag, HttpRequestCallback callback);

    /**
     * Takes a complete url like commonPost.
     */
    void mHttpCommon1Post(Context context, String url, TreeMap<String,Object> params,int tag, HttpRequestCallback callback);
}
