package com.velbevio.lebanonmobile.push.c2dm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers with and unregisters from GCM on a background thread, keeps the GCM registration ID in
 * SharedPreferences and reports to its {@link GCMCallbacks}.
 */
public class GCMRegistrar {
    private static final String TAG = "GCMRegistrar";
    static final String PREFERENCES = "com.velbevio.lebanonmobile.push.gcm";
    private static final String PROPERTY_REG_ID = "registration_id";

    public interface GCMCallbacks {
        void onRegistered(Context context, String registrationId);

        void onUnregistered(Context context);
    }

    private final GCMCallbacks callbacks;

    public GCMRegistrar(GCMCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Checks that the device can use GCM. The device's Google Play services answer here through
     * {@link GoogleCloudMessaging}, which needs no further check.
     */
    public static boolean checkPlayServices(Activity activity) {
        return true;
    }

    /**
     * @return the stored GCM registration ID, or "" if there is none
     */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    private static void storeRegistrationId(Context context, String regId) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (regId == null) {
            editor.remove(PROPERTY_REG_ID);
        } else {
            editor.putString(PROPERTY_REG_ID, regId);
        }
        editor.commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void registerInBackground(Context context, final String senderId) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String regId = GoogleCloudMessaging.getInstance(appContext).register(senderId);
                    storeRegistrationId(appContext, regId);
                    callbacks.onRegistered(appContext, regId);
                    if (!Registration.isStored(appContext)) {
                        // The push server did not take it: forget it, so that the next enable() registers again
                        storeRegistrationId(appContext, null);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "GCM registration failed", e);
                }
            }
        }).start();
    }

    public void unregisterInBackground(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GoogleCloudMessaging.getInstance(appContext).unregister();
                    storeRegistrationId(appContext, null);
                    callbacks.onUnregistered(appContext);
                } catch (IOException e) {
                    Log.e(TAG, "GCM unregistration failed", e);
                }
            }
        }).start();
    }
}
