/*
 * Shows a splash with a progress wheel and makes sure the camera, storage-read and accounts
 * permissions are held. It then waits time milliseconds and opens the login or main screen
 * depending on the session's login check. When the permissions are already granted, onCreate posts
 * this delayed jump directly. Otherwise a request goes out, and onRequestPermissionsResult posts
 * the same jump once all three come back granted. Delayed runnables go through myHandler so
 * onDestroy can drop them.
 */
package com.obdetec;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class splash extends Activity {

    ProgressWheel progressWheel;
    /**
     * Delay in milliseconds before leaving the splash; 3000 gives three seconds. Being static and
     * not final, any change to it affects every later splash.
     */
    public static int time = 3000;
    /**
     * Created while the activity is built, so its runnables run on that thread; onDestroy clears
     * it.
     */
    public Handler myHandler = new Handler();
    SessionManagerHr session;
    ConnectionDetector cd;
    // Permission Code
    private static final int PERMISSION_REQUEST_CODE = 1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_hr);

        cd = new ConnectionDetector(getApplicationContext());
        progressWheel = (ProgressWheel) findViewById(R.id.prog);
        session = new SessionManagerHr(getApplicationContext());
        progressWheel.setBarColor(getResources().getColor(R.color.header_color));
        progressWheel.setVisibility(View.VISIBLE);
        if (checkPermission())
        {
            // Permissions already granted
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // True from checkLogin sends the user to Login, false to the main screen.
                    // Calling finish means the splash is not left in the back stack.
                    if (session.checkLogin()) {

                        finish();
                        startActivity(new Intent(splash.this,
                                Login.class));
                        // Called right after startActivity so the two animations apply to this
                        // switch.
                        overridePendingTransition(R.anim.anim1, R.anim.anim2);
                    } else {
                        finish();
                        startActivity(new Intent(splash.this,
                                MainActivityNew.class));
                        overridePendingTransition(R.anim.anim1, R.anim.anim2);
                    }
                }
            }, time);

        }
        else
        {
            requestPermission(); // Code for permission
        }


    }
    private void requestPermission() {

        // All three permissions go in one request under PERMISSION_REQUEST_CODE, so a single
        // callback carries their results in the order listed here, which the indexes 0 to 2 in
        // onRequestPermissionsResult depend on.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.GET_ACCOUNTS}, PERMISSION_REQUEST_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case PERMISSION_REQUEST_CODE:
                // An empty result array means the request was cancelled, and then nothing is
                // posted.
                if (grantResults.length > 0)
                {

                    boolean camera_accepted = grantResults[0]== PackageManager.PERMISSION_GRANTED;
                    boolean read_storage = grantResults[1]==PackageManager.PERMISSION_GRANTED ;
                    boolean accounts=grantResults[2]==PackageManager.PERMISSION_GRANTED ;

                    // The same delayed jump as in onCreate, posted only when every one of the
                    // three results is granted.
                    if (camera_accepted && read_storage&&accounts){
                        myHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (session.checkLogin()) {
                                    finish();
                                    startActivity(new Intent(splash.this,
                                            Login.class));
                                    overridePendingTransition(R.anim.anim1, R.anim.anim2);
                                } else {
                                    finish();
                                    startActivity(new Intent(splash.this,
                                            MainActivityNew.class));
                                    overridePendingTransition(R.anim.anim1, R.anim.anim2);
                                }
                            }
                        }, time);

                    }
                    else if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.GET_ACCOUNTS))
                    {
                        // A denial that the user may still answer asks again, so the app waits here
                        // until all three are granted; once the system denies for the user (don't
                        // ask again), the splash stays without asking.
                        requestPermission();// Ask for the permissions again
                    }
                    break;
                }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left by back or recreated on rotation opens no screen.
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * True only when each of the three permissions is granted; onCreate uses this to choose
     * between asking and going straight to the delayed jump.
     */
    public boolean checkPermission()
    {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA);
        int result1=ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int result2=ContextCompat.checkSelfPermission(getApplicationContext(),android.Manifest.permission.GET_ACCOUNTS);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED&&result2==PackageManager.PERMISSION_GRANTED;
    }

}
