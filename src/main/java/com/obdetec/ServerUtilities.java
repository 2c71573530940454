/*
 * Registers this device with the CRM server by posting the app version, IMEI, registration id and
 * user id, and records success with GCMRegistrar. The request is made synchronously on the calling
 * thread, so callers must run it off the Android UI thread.
 */
package com.obdetec;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class ServerUtilities {

    /**
     * Sends the device to the CRM server and, once the server has recorded it, marks it
     * registered there.
     */
    static void register(Context context, String regId, String imei, String userId, String curVersion) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("cur_version", curVersion));
        nameValuePairs.add(new BasicNameValuePair("imei_no", imei));
        nameValuePairs.add(new BasicNameValuePair("regId", regId));
        nameValuePairs.add(new BasicNameValuePair("user_id", userId));
        try {
            String response = new HttpRequest().postData("https://apps.example/crm/app_ttms/app_register.php", nameValuePairs);
            Log.d("response", "msg" + response);
            // Only a reply whose register[0].message is success marks the device registered; any
            // other message leaves the flag as it was, and network or JSON errors are printed and
            // swallowed, so the caller is not told of a failure.
            String message = new JSONObject(response).getJSONArray("register").getJSONObject(0).getString("message");
            if (message.equals("success")) {
                GCMRegistrar.setRegisteredOnServer(context, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
