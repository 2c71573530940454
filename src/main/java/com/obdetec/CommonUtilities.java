package com.obdetec;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

    static final String DISPLAY_MESSAGE_ACTION = "com.obdetec.DISPLAY_MESSAGE";

    /**
     * Broadcasts a message to the screens that listen for DISPLAY_MESSAGE_ACTION.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }
}
