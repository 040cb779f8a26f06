package com.velbevio.lebanonmobile.push.c2dm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands each received GCM intent to the intent service named by {@link #getGCMIntentServiceClassName(Context)},
 * keeping the device awake until the service calls {@link #completeWakefulIntent(Intent)}.
 */
public abstract class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), getGCMIntentServiceClassName(context));
        startWakefulService(context, intent.setComponent(comp));
        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }
    }

    protected abstract String getGCMIntentServiceClassName(Context context);
}
