/*
 * Central access point for settings: getServer reads a system property with a local default, and
 * each other getter and setter pair stores one value under a fixed key through SpUtils against the
 * MyApp singleton. Plain string settings default to empty and the first-run flag to true, while
 * the user info and wallet address objects round-trip as JSON through fastjson. Every getUserInfo
 * or getUserWalletAddress call parses a fresh object, so edits to it are lost unless passed back
 * to the matching setter. The OrNull variants pass null as the default instead of a serialised
 * blank object.
 */
package com.lanlevel.lqbsign.config;

import com.alibaba.fastjson.JSONObject;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.pojo.UserInfo;
import com.lanlevel.lqbsign.aty.pojo.UserWalletAddress;
import com.lanlevel.lqbsign.utils.sp.SpUtils;

import java.util.List;

public class Config {
    //服务器地址
    /**
     * The one setting for every address the app fetches from outside a WebView: the API base of
     * HttpUtils, the signature-image hosts and the pay service. The system property lqbsign.server
     * overrides it; it ends with a slash.
     */
    public static String getServer() {
        // Read on every call, so a property set after startup takes effect at the next lookup; the
        // default points at port 8090 on the host running the app.
        return System.getProperty("lqbsign.server", "http://localhost:8090/");
    }
    //服务器地址

    //首次启动
    public static Boolean getFirst() {
        // Defaults to true, so a fresh install with no stored key counts as the first launch until
        // setFirst(false) is called.
        return SpUtils.getBoolean(MyApp.getSingleInstance(),"is_first", true);
    }

    public static void setFirst(boolean value) {
        SpUtils.putBoolean(MyApp.getSingleInstance(), "is_first", value);
    }
    //首次启动

    //交易密码
    public static String getTransactionPassword() {
        // Falls back to an empty string, so an unset password is indistinguishable from one stored
        // as empty.
        return SpUtils.getString(MyApp.getSingleInstance(), "transaction_pow", "");
    }

    public static void setTransactionPassword(String transactionPassword) {
        SpUtils.putString(MyApp.getSingleInstance(), "transaction_pow", transactionPassword);
    }
    //交易密码

    //登录密码
    public static String getPassword() {
        return SpUtils.getString(MyApp.getSingleInstance(), "password", "");
    }

    public static void setPassword(String password) {
        SpUtils.putString(MyApp.getSingleInstance(), "password", password);
    }
    //登录密码

    //cookie
    public static List<String> getCookie() {
        // Cookies go through SpUtils' list helpers, which take no Context, unlike every other key
        // here.
        return SpUtils.getStringList("cookie");
    }

    public static void setCookie(List<String> cookies) {
        SpUtils.putStringList("cookie", cookies);
    }
    //cookie


    //手机号
    public static String getMobleMapping() {
        return SpUtils.getString(MyApp.getSingleInstance(), "mobleMapping", "");
    }

    public static void setMobleMapping(String mobleMapping) {
        SpUtils.putString(MyApp.getSingleInstance(), "mobleMapping", mobleMapping);
    }
    //手机号

    //token
    public static String getToken() {
        return SpUtils.getString(MyApp.getSingleInstance(), "token", "");
    }

    public static void setToken(String token) {
        SpUtils.putString(MyApp.getSingleInstance(), "token", token);
    }
    //token

    //用户id
    public static String getCustomerId() {
        return SpUtils.getString(MyApp.getSingleInstance(), "customerId", "");
    }

    public static void setCustomerId(String id) {
        SpUtils.putString(MyApp.getSingleInstance(), "customerId", id);
    }
    //用户id

    //邀请码
    public static String getInviteCode() {
        return SpUtils.getString(MyApp.getSingleInstance(), "invite_code", "");
    }

    public static void setInviteCode(String code) {
        SpUtils.putString(MyApp.getSingleInstance(), "invite_code", code);
    }
    //邀请码

    //用户信息
    public static UserInfo getUserInfo() {
        // With nothing stored, the default is a serialised blank UserInfo, so parsing yields an
        // empty instance rather than null.
        return JSONObject.parseObject(SpUtils.getString(MyApp.getSingleInstance(), "user_info",
                        JSONObject.toJSONString(new UserInfo())), UserInfo.class);
    }

    public static void setUserInfo(UserInfo userInfo) {
        // Replaces the whole stored JSON, so a partial update has to start from the object
        // returned by getUserInfo.
        SpUtils.putString(MyApp.getSingleInstance(), "user_info", JSONObject.toJSONString(userInfo));
    }

    public static UserInfo getUserInfoOrNull() {
        return JSONObject.parseObject(SpUtils.getString(MyApp.getSingleInstance(), "user_info", null), UserInfo.class);
    }
    //用户信息

    //钱包地址
    public static UserWalletAddress getUserWalletAddress() {
        // Same fallback as getUserInfo: a missing entry parses into a blank UserWalletAddress,
        // never null.
        return JSONObject.parseObject(SpUtils.getString(MyApp.getSingleInstance(), "user_wallet_address",
                        JSONObject.toJSONString(new UserWalletAddress())), UserWalletAddress.class);
    }

    public static void setUserWalletAddress(UserWalletAddress userWalletAddress) {
        SpUtils.putString(MyApp.getSingleInstance(), "user_wallet_address", JSONObject.toJSONString(userWalletAddress));
    }

    public static UserWalletAddress getUserWalletAddressOrNull() {
        // Passing null as the default lets callers detect that no address was ever saved, which
        // getUserWalletAddress cannot show.
        return JSONObject.parseObject(SpUtils.getString(MyApp.getSingleInstance(), "user_wallet_address", null), UserWalletAddress.class);
    }
    //钱包地址
}
