// Stand-in for com.megvii.meglive_sdk.f.d of the Megvii MegLive SDK (not served). In the SDK this
// class looks up the SDK's own texts; this plain stand-in decodes nothing.
package com.megvii.meglive_sdk.f;

public class d {

    /** A label naming the given code, e.g. "prompt-2" for 2. */
    public static String a(int code) {
        return "prompt-" + code;
    }
}
