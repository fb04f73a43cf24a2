package com.lanlevel.lqbsign.retrofit;

/**
 * Answers of HttpUtils, delivered on the main thread with the request code the caller passed.
 */
public interface HttpRequestCallback<T> {
    /**
     * @param result the whole JSON reply {"success":true,"msg":...,"data":...}
     */
    void onRequestSuccess(String result, int requestCode) throws Exception;

    /**
     * @param message the server's msg as text ("null" when it sent none) or the transport error
     * @param detail  the whole reply, or a short error text to show when message is "null"
     */
    void onRequestFail(String message, String detail, int requestCode);
}
