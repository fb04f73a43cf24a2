/*
 * Contract for plugins tied to a host Activity through setContext, with callbacks named after
 * Activity lifecycle events and activity results, plus shared key names for request id, service,
 * action and args.
 */
package com.lanlevel.lqbsign.aty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface IPlugin {
    final static String REQUESTID = "requestId";
    final static String SERVICE = "service";
    final static String ACTION = "action";
    final static String ARGS = "args";

    void setContext(Activity activity);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onCreate(Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

}
