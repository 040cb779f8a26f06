/*
 * Asks the device's C2DM service to register or unregister this app. Both methods start a service
 * with an explicit intent addressed to the services framework package, and each carries a
 * PendingIntent that tells that service which app is calling. register also sends the sender ID.
 */
package com.velbevio.lebanonmobile.push.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Sends the C2DM register and unregister requests to the device's C2DM service.
 */
public class C2DMessaging {
    static final String GSF_PACKAGE = "com.google.android.gsf";

    public static void register(Context context, String senderId) {
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        // Naming the package makes the service intent explicit, which startService needs on newer
        // Android.
        intent.setPackage(GSF_PACKAGE);
        // The PendingIntent is used only to identify the calling app, so it wraps an empty intent.
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        intent.putExtra("sender", senderId);
        context.startService(intent);
    }

    public static void unregister(Context context) {
        Intent intent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
        intent.setPackage(GSF_PACKAGE);
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        context.startService(intent);
    }
}
