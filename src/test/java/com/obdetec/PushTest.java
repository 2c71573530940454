/*
 * Runs the app's push service on the Robolectric main thread and checks where each push ends up.
 * Registration and message intents are handed straight to GCMIntentService. The tests then check
 * the stored registration id, the device row that sign-in sends to the CRM server, the signed-in
 * dashboard's newMessage field and the posted notification. Each test gets a fresh server from
 * WithCrm, so the device table and the notification list start empty of anything an earlier test
 * added.
 */
package com.obdetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 11: push intents delivered to GCMIntentService as the device's push service would. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends WithCrm {

    private static void deliver(Intent intent) {
        // setupService creates the service and runs its onCreate. Calling onHandleIntent directly
        // then handles the intent on the test thread, with no queue.
        Robolectric.setupService(GCMIntentService.class).onHandleIntent(intent);
        // Runs what the service posted to the main thread. Without this step the dashboard's
        // newMessage would not be updated yet when the test checks it.
        idle();
    }

    private static android.app.Notification posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification posted. If nothing was posted it throws instead of
        // returning null, which fails the test.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void registrationIsStoredThenSentToTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Gives the telephony manager a device id, so the registration that sign-in sends carries
        // the imei_no that the last assertion checks.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        deliver(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", "reg-42"));
        assertEquals("reg-42", app.getSharedPreferences("gcmdetails", 0).getString("regId", ""));

        // Sign-in comes after registration here, so the stored regId is already there for the
        // dashboard to send to app_register.php.
        signIn("asha", "asha123");
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));
        // Reads the first device row, so it depends on this sign-in being the only registration in
        // the fresh server.
        Map<String, String> device = crm.table("device").get(0);
        assertEquals("101", device.get("user_id"));
        assertEquals("reg-42", device.get("regId"));
        assertEquals("356938035643809", device.get("imei_no"));
    }

    @Test
    public void messageReachesTheDashboardAndOpensTheHub() throws Exception {
        MainActivityNew dashboard = signIn("asha", "asha123");
        // The message text travels in the "price" extra.
        deliver(new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("price", "Your bill is ready"));
        assertEquals("Your bill is ready", dashboard.newMessage);
        android.app.Notification notification = posted();
        assertEquals("Your bill is ready", shadowOf(notification).getContentText().toString());
        // The notification's PendingIntent keeps the intent that a tap would start. Notification
        // here is the app's own class, which is why the Android one is written out in full.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Notification.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aClosedDashboardNoLongerListens() {
        // The dashboard is set up and then destroyed before the message is delivered, so a null
        // newMessage shows that it stopped listening in onDestroy.
        MainActivityNew dashboard = Robolectric.buildActivity(MainActivityNew.class).setup().destroy().get();
        deliver(new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("price", "Your bill is ready"));
        assertNull(dashboard.newMessage);
    }

    @Test
    public void deletedMessagesAndErrorsShowTheirTexts() throws Exception {
        MainActivityNew dashboard = signIn("asha", "asha123");
        // A deleted_messages push with total_deleted "3" is expected to post "The server deleted 3
        // pending messages" as the notification text.
        deliver(new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("message_type", "deleted_messages")
                .putExtra("total_deleted", "3"));
        assertEquals("The server deleted 3 pending messages", shadowOf(posted()).getContentText().toString());
        // Registration intents with an error extra, and later with an unregistered extra, reach
        // the dashboard as text rather than as a stored id.
        deliver(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("error", "ACCOUNT_MISSING"));
        assertEquals("Could not register with the push service (error: ACCOUNT_MISSING)", dashboard.newMessage);
        deliver(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("unregistered", "com.obdetec"));
        assertEquals(dashboard.getString(R.string.gcm_unregistered), dashboard.newMessage);
    }
}
