/*
 * Stand-in for Google's GCM client library (com.google.android.gcm), which is not served: only the
 * members that the app calls. Nothing answers a registration here; a run delivers the push
 * service's answer to the app's GCMBaseIntentService, as the device would.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class GCMRegistrar {

    static final String PREFERENCES = "com.google.android.gcm";

    private GCMRegistrar() {
    }

    /** Every device here can take pushes. */
    public static void checkDevice(Context context) {
    }

    /** The manifest is checked by the build. */
    public static void checkManifest(Context context) {
    }

    /** Asks the push service for a registration id for these senders. */
    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        intent.setPackage("com.google.android.gsf");
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        intent.putExtra("sender", String.join(",", senderIds));
        context.startService(intent);
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString("regId", "");
    }

    static void setRegistrationId(Context context, String regId) {
        preferences(context).edit().putString("regId", regId).putBoolean("onServer", false).commit();
    }

    public static boolean isRegisteredOnServer(Context context) {
        return preferences(context).getBoolean("onServer", false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        preferences(context).edit().putBoolean("onServer", flag).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
