/*
 * Tests the splash screen's routing and its runtime-permission loop, the exit dialog on Login and
 * the Profile screen, without a CRM server. All three permissions are granted before each test; a
 * test that needs a denial takes one back. The splash posts its next step with a delay, so the
 * tests advance the paused main looper by splash.time before reading which activity it started.
 * Shadows record started activities in a queue, and each read with getNextStartedActivity takes
 * one off it.
 */
package com.obdetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1, 4 and 5: start, the exit dialog and the profile. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The order matters: answer() passes its results in this same order, so the first result
     * always belongs to CAMERA.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS};

    @Before
    public void grant() {
        // Granting all three permissions up front lets the splash go straight to its timed start
        // unless a test denies one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    private static String splashOpens() {
        splash activity = Robolectric.buildActivity(splash.class).setup().get();
        // Moves the looper clock forward by splash.time, so the delayed start runs. This works
        // only if the splash posts that start with a delay of no more than splash.time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splash.time));
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensLoginOrTheDashboard() {
        assertEquals(Login.class.getName(), splashOpens());
        // The first call ran without a session and opened Login. Creating a session here makes the
        // second splash open the dashboard instead.
        new SessionManagerHr(RuntimeEnvironment.getApplication()).createLoginSession("asha", "asha123");
        assertEquals(MainActivityNew.class.getName(), splashOpens());
    }

    /** Answers the splash's pending permission request as the system's dialog would. */
    private static void answer(splash activity, int... results) {
        // Robolectric records a permission request as a started activity with this action. Reading
        // it here takes it off the queue, so the next read sees the activity that follows.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Hands the built result back to the activity as the system's permission dialog would. The
        // splash then receives the per-permission results.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splash.time));
    }

    @Test
    public void splashAsksUntilAllPermissionsAreGranted() {
        // CAMERA is denied and its rationale flag is set, which the splash treats as a reason to
        // ask again after a denial.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        splash activity = Robolectric.buildActivity(splash.class).setup().get();
        int granted = PackageManager.PERMISSION_GRANTED;
        // The first answer denies CAMERA, so the splash asks again. The second answer grants all
        // three, so with no session it starts Login.
        answer(activity, PackageManager.PERMISSION_DENIED, granted, granted);
        answer(activity, granted, granted, granted);
        assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashStopsAskingWhenTheSystemDeniesForTheUser() {
        // No rationale flag is set here, so it keeps its default of false. A denial then counts as
        // the system refusing for the user, and the splash starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        splash activity = Robolectric.buildActivity(splash.class).setup().get();
        int granted = PackageManager.PERMISSION_GRANTED;
        answer(activity, PackageManager.PERMISSION_DENIED, granted, granted);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeTheAppEnds() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // onKeyDown is called directly with a back key-down event, which is how the Login screen
        // shows its exit dialog.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are You Sure You Want to Exit?", ((TextView) dialog.findViewById(R.id.exit_msg)).getText().toString());
        // Tapping No only dismisses the dialog. The activity must keep running, which the next
        // assertion checks.
        dialog.findViewById(R.id.exit_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());

        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A second back press shows a new dialog, so the latest one is fetched again before Yes is
        // tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_yes).performClick();
        assertTrue(login.isFinishing());
        Intent exit = shadowOf(login).getNextStartedActivity();
        assertEquals(Exiter.class.getName(), exit.getComponent().getClassName());
        // The flag is tested with a bit mask because the intent may carry other flags as well.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Exiter is built with the very intent Login sent. It finishes itself during setup.
        Activity exiter = Robolectric.buildActivity(Exiter.class, exit).setup().get();
        assertTrue(exiter.isFinishing());
    }

    @Test
    public void profileShowsTheSignedInUser() {
        // Profile reads the "user" preferences. commit writes them at once, so they are there
        // before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
                .putString("name", "Asha Rao").putString("title", "Fibre 100 Mbps")
                .putString("email", "asha@example.com").commit();
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        assertEquals("Hello Asha Rao", ((TextView) profile.findViewById(R.id.cust_name)).getText().toString());
        // The title value appears in the account_no view, as this assertion expects.
        assertEquals("Fibre 100 Mbps", ((TextView) profile.findViewById(R.id.account_no)).getText().toString());
        assertEquals("asha@example.com", ((TextView) profile.findViewById(R.id.cust_email)).getText().toString());

        // Back from Profile finishes it and opens the dashboard, instead of only returning to the
        // previous screen.
        profile.onBackPressed();
        assertTrue(profile.isFinishing());
        assertEquals(MainActivityNew.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
