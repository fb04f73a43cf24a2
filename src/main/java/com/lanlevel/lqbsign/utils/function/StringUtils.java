package com.lanlevel.lqbsign.utils.function;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.utils.Utils;

/**
 * Text helpers.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Puts text on the clipboard (with the application context) and says so in a toast.
     *
     * @return whether the text was copied
     */
    public static boolean isCopy(String text) {
        if (text == null) {
            return false;
        }
        ClipboardManager cm = (ClipboardManager) MyApp.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        Utils.Toast("复制成功");
        return true;
    }
}
