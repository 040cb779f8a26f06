package com.velbevio.lebanonmobile.push.c2dm;

import android.app.IntentService;
import android.content.Context;

/**
 * Base of {@link C2DMReceiver}: the callbacks and settings a C2DM receiver provides.
 */
public abstract class C2DMBaseReceiver extends IntentService {

    public C2DMBaseReceiver() {
        super("C2DMBaseReceiver");
    }

    public abstract void onRegistered(Context context, String registrationId);

    public abstract void onUnregistered(Context context);

    public abstract String getSenderID();

    public abstract String getAppID();

    public abstract boolean isHttps();
}
