/*
 * Drives sign-in and the dashboard under Robolectric against the local CRM server, whose tables
 * individual tests edit. It uses helpers inherited from WithCrm: signIn, submitLogin, dialogText,
 * next, idle and offline. The tests check the login screen's validation and error dialogs, the
 * saved user and session after a good login, and the unread badge and its limits. They also check
 * which screen each dashboard card opens, device registration and version prompts on resume, and
 * sign-out when the server refuses the stored password.
 */
package com.obdetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 2 and 3: sign-in and the dashboard, against the CRM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CrmTest extends WithCrm {

    /**
     * Submits the form and returns the text of the dialog it produced, so each check below reads
     * exactly one message.
     */
    private static String loginSays(String user, String pass) {
        submitLogin(user, pass);
        return dialogText();
    }

    @Test
    public void signInSavesTheUserAndOpensTheDashboard() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Spinner company = (Spinner) login.findViewById(R.id.select_company);
        // The spinner is expected to hold three companies, and choosing index 2 should switch the
        // logo to the triz drawable.
        assertEquals(3, company.getCount());
        company.setSelection(2);
        idle();
        ImageView logo = (ImageView) login.findViewById(R.id.company_img);
        assertEquals(R.drawable.triz, shadowOf(logo.getDrawable()).getCreatedFromResId());

        MainActivityNew dashboard = signIn("asha", "asha123");
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
        // A good login for asha is expected to store her server id 101 and her name in the user
        // preferences; checkLogin returns false once a session exists.
        assertEquals("101", user.getString("id", ""));
        assertEquals("Asha Rao", user.getString("name", ""));
        assertFalse(new SessionManagerHr(dashboard).checkLogin());
    }

    @Test
    public void loginDialogsFollowTheAnswer() {
        // Empty fields come first, then a wrong password, then the stopped server giving the
        // generic error; the offline case comes last, since the server is already down.
        assertEquals("Enter Username", loginSays("", "x"));
        assertEquals("Enter Password", loginSays("asha", ""));
        assertEquals("Wrong Username or Password", loginSays("asha", "wrong"));
        crm.stop();
        assertEquals("Some Error Occured", loginSays("asha", "asha123"));
        offline();
        assertEquals("Internet Connection Error", loginSays("asha", "asha123"));
    }

    @Test
    public void dashboardShowsTheUnreadCountAndOpensEachScreen() throws Exception {
        MainActivityNew dashboard = signIn("asha", "asha123");
        TextView badge = (TextView) dashboard.findViewById(R.id.textOne);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // asha's seeded data is expected to give 8 unread notifications.
        assertEquals("8", badge.getText().toString());
        int[] cards = {R.id.add_ticket, R.id.view_ticket, R.id.employee_profile, R.id.notification_layout, R.id.note_id};
        // The two arrays are matched by index, and both the notification card and note_id are
        // expected to open Notification.
        Class<?>[] screens = {AddTicket.class, ViewTicket.class, Profile.class, Notification.class, Notification.class};
        for (int i = 0; i < cards.length; i++) {
            dashboard.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), next(dashboard).getComponent().getClassName());
        }
    }

    @Test
    public void badgeHidesUnderOneAndCapsAt99() throws Exception {
        TextView badge = (TextView) signIn("ravi", "ravi123").findViewById(R.id.textOne);
        // ravi has no unread notifications, so the badge is expected to be hidden but still take
        // up space (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // Adds 100 unread rows for user 101, so with the 8 already there the count is 108, more
        // than 99, and the badge is expected to show 99+.
        for (int i = 100; i < 200; i++) {
            crm.table("notification").add(new LinkedHashMap<>(Map.of("ID", "" + i, "STUDENT_ID", "101",
                    "Status", "0", "NOTIFICATION_TYPE", "Offer", "notification_date", "2026-12-17",
                    "NOTIFICATION_DESCRIPTION", "Offer " + i)));
        }
        badge = (TextView) signIn("asha", "asha123").findViewById(R.id.textOne);
        assertEquals("99+", badge.getText().toString());
    }

    @Test
    public void resumeRegistersTheDeviceAndOffersANewerVersion() throws Exception {
        // The registration id is seeded in gcmdetails before sign-in, and the device table is then
        // expected to record it with user 101.
        RuntimeEnvironment.getApplication().getSharedPreferences("gcmdetails", 0).edit().putString("regId", "reg-7").commit();
        signIn("asha", "asha123");
        // With the seeded server version no Update dialog is expected; raising CHVER to 1.1 below
        // should bring one up.
        assertFalse("Update".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        Map<String, String> device = crm.table("device").get(0);
        assertEquals("101", device.get("user_id"));
        assertEquals("reg-7", device.get("regId"));

        crm.table("customer").get(0).put("CHVER", "1.1");
        signIn("asha", "asha123");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update", shadowOf(update).getTitle().toString());
    }

    @Test
    public void aStoreVersionWithTwoDotsOffersTheUpdate() throws Exception {
        MainActivityNew dashboard = signIn("asha", "asha123");
        // Calls the version check's result handler directly with a three-part version string,
        // without any lookup, and expects the new-version prompt.
        dashboard.new GetVersionCode().onPostExecute("1.0.1");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New Version Available", shadowOf(update).getTitle().toString());
    }

    @Test
    public void resumeSignsOutWhenTheServerRefuses() throws Exception {
        signIn("asha", "asha123");
        // Changing the stored password makes the next dashboard's resume check fail, so that
        // dashboard is expected to finish, open Login and clear the session.
        crm.table("customer").get(0).put("user_password", "changed");
        MainActivityNew dashboard = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        idle();
        assertTrue(dashboard.isFinishing());
        assertEquals(Login.class.getName(), next(dashboard).getComponent().getClassName());
        assertTrue(new SessionManagerHr(dashboard).checkLogin());
    }
}
