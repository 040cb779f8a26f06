package com.velbevio.lebanonmobile.push.c2dm;

import android.content.Context;

/**
 * <p>
 * Receives GCM messages and hands them to the application's "PushController" intent service.
 * </p>
 * 
 * <p>
 * IMPORTANT: Add the receiver to your android manifest:
 * </p>
 * <p>
 * <pre>
 * <code>
 * &lt;receiver
 * 	android:name="com.example.app.push.GCMReceiver"
 * 	android:permission="com.google.android.c2dm.permission.SEND" >
 * 	&lt;intent-filter>
 * 		&lt;action android:name="com.google.android.c2dm.intent.RECEIVE" />
 * 		&lt;category android:name="com.example.app" />
 * 	&lt;/intent-filter>
 * &lt;/receiver>
 * </code>
 * </pre>
 * </p>
 * 
 * @see GCMIntentService
 */
public class GCMReceiver extends GCMBroadcastReceiver {

    /**
     * Returns the class name of the application's intent service.
     * 
     * @see GCMIntentService
     */
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return getDefaultIntentServiceClassName(context);
    }

    /* package */static final String getDefaultIntentServiceClassName(Context context) {
        return Registration.getAppPackageName(context) + ".PushController";
    }
}
