/*
 * Tells the GCM library's broadcast receiver which intent service to start for GCM intents, always
 * naming GCMIntentService.
 */
package com.pritara.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMBroadcastReceiver;

public class UnityGCMBroadcastReceiver extends GCMBroadcastReceiver {

    private static final String TAG = UnityGCMBroadcastReceiver.class.getSimpleName();

    /**
     * Must equal the fully qualified name of GCMIntentService, so moving or renaming that class
     * requires changing this string.
     */
    private static final String SERVICE_NAME = "com.pritara.gcm.GCMIntentService";

    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        Log.v(TAG, "getGCMIntentServcieClassName" );
        return SERVICE_NAME; 
    }
}
