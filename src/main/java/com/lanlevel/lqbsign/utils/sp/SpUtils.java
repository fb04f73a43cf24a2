package com.lanlevel.lqbsign.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONArray;
import com.lanlevel.lqbsign.app.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SharedPreferences. Values are stored exactly as given; getters return the given
 * default (null included) when the key is absent. String lists are stored as a JSON array.
 */
public class SpUtils {
    private static final String NAME = "lqbsign";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * The list saved under key, or an empty list.
     */
    public static List<String> getStringList(String key) {
        String json = getString(MyApp.getSingleInstance(), key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return JSONArray.parseArray(json, String.class);
    }

    public static void putStringList(String key, List<String> values) {
        putString(MyApp.getSingleInstance(), key, values == null ? null : JSONArray.toJSONString(values));
    }
}
