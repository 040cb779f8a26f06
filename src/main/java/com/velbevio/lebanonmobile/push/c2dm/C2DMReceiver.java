package com.velbevio.lebanonmobile.push.c2dm;

import android.content.Context;

import java.util.List;

/**
 * <p>
 * To obtain push functionality the application has to inherit from {@link C2DMReceiver}
 * </p>
 * <p>
 * You must override {@link #onMessage(Context, Intent)} to get a hold of the push information. Everything else is already handled.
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
public abstract class C2DMReceiver extends C2DMBaseReceiver {
    
    /**
     * Called when an app successfully registers for push notifications.
     */
    @Override
    public void onRegistered(Context context, String deviceRegistrationID) {
        try {
            Registration registration = PushServerRegistrar.register(context, deviceRegistrationID, getAppID(), isHttps());
            registration.store(context);
        } catch (PushException e) {
            e.printStackTrace();
        }
    }
    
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
    
    /**
     * Fetches the push settings of the stored registration from the push server
     * @throws PushException 
     */
    public List<RegistrationSetting> getRegistrationSettings(Context context) throws PushException {
        Registration stored = Registration.getStored(context);
        return PushServerRegistrar.getRegistrationSettings(context, stored.getRegistrationID(), isHttps());
    }
    
    /**
     * Sends the given push settings of the stored registration to the push server
     * @throws PushException 
     */
    public boolean updateRegistrationSettings(Context context, List<RegistrationSetting> regSettings) throws PushException {
        Registration stored = Registration.getStored(context);
        return PushServerRegistrar.updateRegistrationSettings(context, regSettings, stored.getRegistrationID(), isHttps());
    }

    /**
     * Registers with C2DM
     * 
     * @param context
     */
    public void enable(Context context) {
        if (!isEnabled(context)) {
            C2DMessaging.register(context, getSenderID());
        }
    }

    /**
     * Unregisters with C2DM
     * 
     * @param context
     */
    public void disable(Context context) {
        if (isEnabled(context)) {
            C2DMessaging.unregister(context);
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
