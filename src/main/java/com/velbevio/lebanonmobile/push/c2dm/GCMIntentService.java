package com.velbevio.lebanonmobile.push.c2dm;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

/**
 * <p>
 * To obtain push functionality the application has to inherit from {@link GCMIntentService}
 * </p>
 * <p>
 * You must override {@link #onMessage(Context, Intent)} to get a hold of the push information. For a registration callback, override {@link #onLocalRegistered(Registration)}
 * </p>
 * 
 * <p>
 * IMPORTANT: Add the application specific receiver to your android manifest with the following string: android:name=
 * "YourPackage.PushController"
 * </p>
 * <p>
 * <pre>
 * <code>
 * &lt;receiver android:name="YourPackage.PushController" android:permission="com.google.android.c2dm.permission.SEND" &gt;
 * 
 * &lt;intent-filter&gt;
 *     &lt;action android:name="com.google.android.c2dm.intent.REGISTRATION" /&gt;
 *     &lt;category android:name="lebanonmobile.newAppPackage" /&gt;
 * &lt;/intent-filter&gt;
 * &lt;intent-filter&gt;
 *     &lt;action android:name="com.google.android.c2dm.intent.RECEIVE" /&gt;
 *     &lt;action android:name="com.google.android.c2dm.REGISTER" /&gt;
 *     &lt;category android:name="lebanonmobile.newAppPackage" /&gt;
 * &lt;/intent-filter&gt;
 * 
 * &lt;/receiver&gt;
 * </code>
 * </pre>
 * </p>
 * 
 * @see C2DMBaseReceiver
 */
public abstract class GCMIntentService extends IntentService implements GCMRegistrar.GCMCallbacks {
    private static final String TAG = "GcmIntentService";

    GCMRegistrar registrar = new GCMRegistrar(this);

    public GCMIntentService() {
        super("GcmIntentService");
    }

    @Override
    public void onRegistered(Context context, String deviceRegistrationID) {
        try {
            Registration registration = PushServerRegistrar.register(context, deviceRegistrationID, getAppID(), isHttps());
            registration.store(context);
            onLocalRegistered(registration);
        } catch (PushException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from within {@link #onRegistered(Context, String)} once the push server registration has been stored
     * 
     * @param registration
     */
    public void onLocalRegistered(Registration registration) {
    }

    /**
     * Only messages with the "gcm" message type are passed on to {@link GCMIntentService#onMessage(Context, Intent)}
     * You should handle received messages inside {@link GCMIntentService#onMessage(Context, Intent)}
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty() && "gcm".equals(messageType)) { // has effect of unparcelling Bundle
            onMessage(getApplicationContext(), intent);
            Log.i(TAG, "Received: " + extras.toString());
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Called when an app receives a push notification.
     */
    protected abstract void onMessage(Context context, Intent intent);

    /**
     * Called when an app unregisters with the service
     */
    @Override
    public void onUnregistered(Context context) {
        try {
            Registration stored = Registration.getStored(context);
            PushServerRegistrar.unregister(context, stored.getRegistrationID(), isHttps());
            Registration.clearStored(context);
        } catch (PushException e) {
            e.printStackTrace();
        }
    }

    public abstract String getSenderID();

    public abstract String getAppID();

    public abstract boolean isHttps();

    @Override
    public abstract String getPackageName();

    /**
     * Fetches the push settings of the stored registration from the push server
     * 
     * @throws PushException
     */
    public List<RegistrationSetting> getRegistrationSettings(Context context) throws PushException {
        Registration stored = Registration.getStored(context);
        return PushServerRegistrar.getRegistrationSettings(context, stored.getRegistrationID(), isHttps());
    }

    /**
     * Sends the given push settings of the stored registration to the push server
     * 
     * @throws PushException
     */
    public boolean updateRegistrationSettings(Context context, List<RegistrationSetting> regSettings) throws PushException {
        Registration stored = Registration.getStored(context);
        return PushServerRegistrar.updateRegistrationSettings(context, regSettings, stored.getRegistrationID(), isHttps());
    }

    /**
     * Registers with GCM if not registered already
     * 
     * @param activity
     *                the relative context
     */
    public void enable(Activity activity) {
        if (!isEnabled(activity)) {

            // We should store the applications package name
            Registration.setAppPackageName(activity, getPackageName()); // used for GCMReceiver#getGCMIntentServiceClassName(...);

            // Check device for Play Services APK.
            if (GCMRegistrar.checkPlayServices(activity)) {
                String regid = GCMRegistrar.getRegistrationId(activity);
                if (TextUtils.isEmpty(regid)) {
                    registrar.registerInBackground(activity, getSenderID());
                }
            } else {
                Log.v(TAG, "Already registered");
            }
        }
    }

    /**
     * Gets the current registration ID for application on GCM
     * 
     * @param context
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    public static String getRegistrationID(Context context) {
        return GCMRegistrar.getRegistrationId(context);
    }

    /**
     * Unregisters with GCM
     * 
     * @param context
     */
    public void disable(Context context) {
        if (isEnabled(context)) {
            registrar.unregisterInBackground(context);
        }
    }

    /**
     * Checks whether the device is currently registered for push notifications
     * 
     * @param context
     * @return whether the device is currently registered for push notifications
     */
    public boolean isEnabled(Context context) {
        return Registration.isStored(context);
    }

}
