package com.obdetec;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import crmstub.CrmServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs each test against a fresh CRM stand-in; the app's AsyncTasks run their background part at
 * once, and idle() then runs what they post to the main thread.
 */
abstract class WithCrm {

    CrmServer crm;

    @Before
    public void startCrm() throws Exception {
        crm = CrmServer.start(0, new File("stubs/crm/data.tsv"));
        System.setProperty("crm.server", "http://127.0.0.1:" + crm.port());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopCrm() {
        crm.stop();
        System.clearProperty("crm.server");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Starts the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The message of the app's latest exit_dialog_hr dialog. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.exit_msg)).getText().toString();
    }

    /** Fills in and submits the Login screen. */
    static Login submitLogin(String user, String pass) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextuserLogin)).setText(user);
        ((EditText) login.findViewById(R.id.editTextPasswordToLogin)).setText(pass);
        ((Button) login.findViewById(R.id.buttonSignIn)).performClick();
        idle();
        return login;
    }

    /** Signs in on the Login screen and returns the dashboard that it opens. */
    static MainActivityNew signIn(String user, String pass) throws ClassNotFoundException {
        Login login = submitLogin(user, pass);
        return open(next(login));
    }

    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }
}
