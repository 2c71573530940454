/*
 * Serves as the home screen after login. It reads the stored login from the "user" preferences,
 * links four views to other screens, registers for push messages, and shows a cached notification
 * badge. Each time it resumes with a connection, it re-posts the stored credentials to a login
 * endpoint and fetches a fresh notification count. A "success" reply rewrites the "user" and
 * "version" preferences, may offer an update, and posts version, device id and push id in a second
 * request; a "No" reply logs out. Two other paths also drive the update prompts: GetVersionCode,
 * started once in onCreate, scrapes the store page for a version, and value() turns dotted version
 * strings into numbers for every comparison. The instance fields such as id, user_name and
 * curVersion are shared by the activity and its background tasks.
 */
package com.obdetec;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivityNew extends AppCompatActivity implements View.OnClickListener {
    /**
     * Cards that open other screens; onCreate makes this activity their click listener, so onClick
     * dispatches on their view ids.
     */
    CardView add_ticket,view_ticket,employee_profile;
    LinearLayout emp_work,alerts,parent_queries,take_attendance,stu_remark,assign_assignment,home_assign;
    ConnectionDetector cd;
    /**
     * Holds the background server-registration task while it runs; its onPostExecute sets this
     * back to null.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Last "message" extra delivered to mHandleMessageReceiver; it is only stored here.
     */
    public String newMessage;
    /**
     * Each starts as "" so string comparisons never meet null; onCreate fills the login fields
     * from preferences and server_login overwrites them from the reply. message keeps "" when the
     * login request fails, so server_login's onPostExecute then takes neither branch.
     */
    String message="",id="",user_name="",user_password="",type="",address="",contact_no="",accountid="",name="",mobile="",title="",department="",email="",
            gpsadd="",nwadd="",regId="", imei="",curVersion="",newVersion="";
    // alert dialog builder of the Version Update Functionality.
    AlertDialog.Builder builder;
    /**
     * Request code passed to requestPermissions in onCreate and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_PHONE_STATE = 125;
    static final int REQUEST_LOCATION = 199;
    TextView power_login,e_name,emp_name,emp_work_text,alerts_text,home_assign_text,stud_remarks_text,
            attendance_text,parent_text,add_tt,view_tt;
    /**
     * Installed versionName, set in onCreate just before GetVersionCode starts, which compares it
     * with the store version.
     */
    String currentVersion;
    ProgressDialog pd;
    ImageView note_id;
    TextView profile;
    CardView notification_layout;
    TextView textOne;
    boolean flag,flag1;
    /**
     * Replaced with a fresh instance on every onResume, so server_login works on the instance
     * created at that time.
     */
    SessionManagerHr session;

    /**
     * Registered in onCreate for the "com.obdetec.DISPLAY_MESSAGE" action and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getExtras() must be non-null here; a broadcast for this action that carries no
            // extras would throw before the wake lock is taken.
            newMessage = intent.getExtras().getString("message");
            // The lock is taken and released right away, with the release wrapped so that a
            // failure there is only logged.
            WakeLocker.acquire(MainActivityNew.this);
            try {
                WakeLocker.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Asks for at most one running task and returns true only when that task's top activity
     * belongs to another package. An empty list returns false, so the caller treats the app as
     * being in the foreground.
     */
    public static boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflates the layout before any findViewById below, since every lookup depends on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        try {
            // The status bar color call exists only from API 21 on, so older devices keep the
            // default bar; any failure is logged and the screen still loads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = MainActivityNew.this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.header_color));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // alert dialog builder of the Version Update Functionality.
        builder = new AlertDialog.Builder(MainActivityNew.this,R.style.Theme_AppCompat_Dialog_Alert);
        cd = new ConnectionDetector(MainActivityNew.this);
        pd = new ProgressDialog(MainActivityNew.this);
        session = new SessionManagerHr(MainActivityNew.this);
        note_id = (ImageView) findViewById(R.id.note_id);
        e_name = (TextView) findViewById(R.id.e_name);
        textOne = (TextView) findViewById(R.id.textOne);
        add_ticket = (CardView) findViewById(R.id.add_ticket);
        view_ticket = (CardView) findViewById(R.id.view_ticket);
        employee_profile = (CardView) findViewById(R.id.employee_profile);
        add_ticket.setOnClickListener(this);
        view_ticket.setOnClickListener(this);
        employee_profile.setOnClickListener(this);
        emp_work = (LinearLayout) findViewById(R.id.emp_work);
        alerts = (LinearLayout) findViewById(R.id.alerts);
        home_assign_text = (TextView) findViewById(R.id.home_assign_text);
        stud_remarks_text = (TextView) findViewById(R.id.stud_remarks_text);
        parent_text = (TextView) findViewById(R.id.parent_text);
        // Missing keys give "", so with no saved login id is "" and the badge file name below
        // becomes just "note_cnt".
        try {
            //get the Shared Preferences Object
            SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
            id = sharedPreferences.getString("id", "");
            user_name = sharedPreferences.getString("user_name", "");
            user_password = sharedPreferences.getString("user_password", "");
            type = sharedPreferences.getString("type", "");
        }catch (Exception e){
            e.printStackTrace();
        }
        notification_layout = (CardView)findViewById(R.id.notification_layout);
        notification_layout.setOnClickListener(this);
        power_login = (TextView) findViewById(R.id.power_main);
        String packageName = getPackageName();
        // Shows the power string followed by " | v" and the installed versionName; if the lookup
        // fails the label keeps its layout text.
        try {
            power_login.setText(getResources().getString(R.string.power) + " | v"
                    + getPackageManager().getPackageInfo(packageName, 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // checkDevice and checkManifest throw when push support or manifest entries are missing.
        // Because registerReceiver sits in the same try, a failure there also skips receiver
        // registration, which is why onDestroy wraps its unregister call.
        try {
            // Make sure the device has the proper dependencies.
            GCMRegistrar.checkDevice(this);
            // Make sure the manifest permissions was properly set
            GCMRegistrar.checkManifest(this);
            // Register custom Broadcast receiver to show messages on activity
            registerReceiver(mHandleMessageReceiver, new IntentFilter("com.obdetec.DISPLAY_MESSAGE"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without READ_PHONE_STATE the device id cannot be read. The permission is requested and
        // registration moves to onRequestPermissionsResult, so on this path imei stays "" when it
        // is stored below.
        if (ContextCompat.checkSelfPermission(MainActivityNew.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivityNew.this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
        } else {
            final TelephonyManager tm = (TelephonyManager) MainActivityNew.this.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the phone-state permission, which this branch has already
            // confirmed.
            imei = tm.getDeviceId();
            //Get GCM registration id
            regId = GCMRegistrar.getRegistrationId(this);
            // Check if regid already presents
            if (regId.equals("")) {
                // Registration is not present, register now with GCM
                GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
            } else {
                // Device is already registered on GCM
                if (GCMRegistrar.isRegisteredOnServer(this)) {
                    // Skips registration.
                    Log.d("registered", "true");
                } else {

                    // Try to register again, but not in the UI thread.
                    final Context context = this;
                    // ServerUtilities.register does network work, so it runs in doInBackground,
                    // off the UI thread; curVersion is refreshed first so the post carries the
                    // installed version.
                    mRegisterTask = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // Register on our server
                            Log.d("regId", "msg" + regId);
                            try {
                                String packageName = getPackageName();
                                curVersion = getPackageManager().getPackageInfo(packageName, 0).versionName;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ServerUtilities.register(context, regId, imei, id, curVersion);
                            return null;
                        }
                        @Override
                        protected void onPostExecute(Void result) {
                            // Drops the reference once the task ends, so mRegisterTask is non-null
                            // only while a registration is running.
                            mRegisterTask = null;
                        }
                    };
                    // execute AsyncTask
                    mRegisterTask.execute(null, null, null);
                }
            }
        }
        // Saves the device id under "gcmdetails", where server_login's onPostExecute reads it for
        // the gcm_users request; on the permission-request path this stores "".
        try{
            //get the Shared Preferences Object
            SharedPreferences sharedPreferences = getSharedPreferences("gcmdetails", Context.MODE_PRIVATE);
            // Create Editor
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString ("imei", imei);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
        // The badge cache lives in a file named "note_cnt" plus the user id, so each user keeps a
        // separate count. The rule is as follows: below 1 hides the badge, 1 to 99 shows the
        // number and above 99 shows "99+". For example, "0" hides it, "7" shows 7 and "150" shows
        // "99+". A value that does not parse is caught and leaves the badge as the layout set it.
        try{
            SharedPreferences sharedPreferences = getSharedPreferences("note_cnt"+id, Context.MODE_PRIVATE);
            String cnt = sharedPreferences.getString("note_cnt", "0");
            if((Integer.parseInt(cnt))<1){
                textOne.setVisibility(View.INVISIBLE);
            }else{
                textOne.setVisibility(View.VISIBLE);
                if((Integer.parseInt(cnt))>99){
                    textOne.setText("99+");
                }else{
                    textOne.setText(""+cnt);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        emp_name = (TextView) findViewById(R.id.emp_name);
        emp_work_text = (TextView) findViewById(R.id.emp_work_text);
        // The bell icon and the badge count both open the notification list with the same
        // transition.
        note_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivityNew.this, Notification.class));
                overridePendingTransition(R.anim.anim1,R.anim.anim2);
            }
        });
        textOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivityNew.this, Notification.class));
                overridePendingTransition(R.anim.anim1,R.anim.anim2);
            }
        });
        // currentVersion must be set before GetVersionCode runs, since its onPostExecute compares
        // against it; the lookup of the app's own package is not expected to fail.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            currentVersion = info.versionName;
            // Runs once per creation, unlike server_login, which repeats on every resume.
            new GetVersionCode().execute();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Re-checks the stored credentials with the server on a background thread, then acts on the
     * reply's "message" on the UI thread. It writes the shared instance fields, so onPostExecute
     * sees the values the reply carried.
     */
    public class server_login extends AsyncTask<Void, Object, Void> {
        String message1="";
        @Override
        protected Void doInBackground(Void... params) {
            try {
                try {
                    String packageName = getPackageName();
                    // Refreshes curVersion so the later comparison and the "version" preferences
                    // use the installed versionName.
                    curVersion = getPackageManager().getPackageInfo(packageName, 0).versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("user", user_name));
                    nameValuePairs.add(new BasicNameValuePair("pass", user_password));
                    HttpRequest reh = new HttpRequest();
                    // Posts the stored user and pass fields; HttpRequest.postData returns the raw
                    // reply, which must parse as a JSON object with a "login_detail" array.
                    String re = reh.postData("https://apps.example/crm/app_ttms/app_customer_login.php", nameValuePairs);
                    Log.d("response", "msg" + re);
                    JSONObject jObj = new JSONObject(re);
                    JSONArray jArray = jObj.getJSONArray("login_detail");
                    // Each array element overwrites the same fields, so with several entries the
                    // last one wins.
                    for (int i = 0; i < jArray.length(); i++) {
                        // "message" is read in its own try so that a reply carrying only a
                        // message, such as a rejection, still sets it even when the profile fields
                        // are absent.
                        try {
                            message = jArray.getJSONObject(i).getString("message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // These reads share one try, so the first missing key stops the rest;
                            // fields after it keep their previous values from preferences or an
                            // earlier element.
                            id = jArray.getJSONObject(i).getString("id");
                            user_name = jArray.getJSONObject(i).getString("user_name");
                            user_password = jArray.getJSONObject(i).getString("user_password");
                            type = jArray.getJSONObject(i).getString("type");
                            // The server's latest version is read from "CHVER" and compared with
                            // curVersion in onPostExecute.
                            newVersion = jArray.getJSONObject(i).getString("CHVER");
                            address = jArray.getJSONObject(i).getString("address");
                            contact_no = jArray.getJSONObject(i).getString("contact_no");
                            accountid = jArray.getJSONObject(i).getString("accountid");
                            name = jArray.getJSONObject(i).getString("name");
                            mobile = jArray.getJSONObject(i).getString("mobile");
                            title = jArray.getJSONObject(i).getString("title");
                            department = jArray.getJSONObject(i).getString("department");
                            email = jArray.getJSONObject(i).getString("email");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Only "success" and "No" are acted on; any other message, including "" after a
                // failed request, leaves the screen and preferences unchanged.
                if (message.equals("success")) {
                    // The session is created first, then the full profile from the reply is
                    // written over the "user" preferences read in onCreate.
                    session.createLoginSession(user_name, user_password);
                    //get the Shared Preferences Object
                    SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                    // Create Editor
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("id", id);
                    editor.putString("user_name", user_name);
                    editor.putString("user_password", user_password);
                    editor.putString("type", type);
                    editor.putString("address",address);
                    editor.putString("contact_no", contact_no);
                    editor.putString("accountid", accountid);
                    editor.putString("name", name);
                    editor.putString("mobile", mobile);
                    editor.putString("title", title);
                    editor.putString("department", department);
                    editor.putString("email", email);
                    editor.commit();
                    //get the Shared Preferences Object
                    try {
                        // Records both versions under "version"; a failure here is logged and does
                        // not stop the update check.
                        SharedPreferences sharedPreferences2 = getSharedPreferences("version", Context.MODE_PRIVATE);
                        // Create Editor
                        SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                        editor2.putString("curVersion", curVersion);
                        editor2.putString("newVersion", newVersion);
                        editor2.commit();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    // Example: curVersion "1.2" gives 102 and CHVER "1.10" gives 110, so the
                    // prompt appears; equal or older server versions skip it.
                    if (value(curVersion) < value(newVersion)) {
                        try{
                            // This dialog cannot be cancelled, so only one of its two buttons
                            // closes it.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivityNew.this);
                            // set title
                            alertDialogBuilder.setTitle("Update");
                            // set dialog message
                            alertDialogBuilder
                                    .setMessage("New Update is available on play store.Please Update an App.")
                                    .setCancelable(false)
                                    .setNegativeButton("Remind me Later",new DialogInterface.OnClickListener() {
                                        // Leaves the body empty; pressing an AlertDialog button
                                        // still closes the dialog.
                                        public void onClick(DialogInterface dialog,int id) {
                                        }
                                    })
                                    .setPositiveButton("Update",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            // open the store page, falling back to the web page
                                            final String appPackageName = getPackageName();
                                            try {
                                                // Tries the market: scheme first and falls back to
                                                // the web store page when no app can handle it.
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        }
                                    });
                            // create alert dialog
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            // show it
                            alertDialog.show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Reads the push id and device id saved under "gcmdetails", each "" when
                    // absent, and re-reads id from the preferences committed just above.
                    try {
                        //get the Shared Preferences Object
                        SharedPreferences sharedPreferences1 = getSharedPreferences("gcmdetails", Context.MODE_PRIVATE);
                        String regId = sharedPreferences1.getString("regId", "");
                        String imei = sharedPreferences1.getString("imei", "");

                        //get the Shared Preferences Object
                        SharedPreferences sharedPreferences2 = getSharedPreferences("user", Context.MODE_PRIVATE);
                        id = sharedPreferences2.getString("id", "");
                        // The registration post runs after every successful login check, so it
                        // repeats on each resume while connected.
                        new gcm_users(curVersion, newVersion, imei, regId, id).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(message.equals("No")) {
                    session.logoutUser();
                    finish();
                    Intent i = new Intent(MainActivityNew.this, Login.class);
                    startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Looks up the published version by scraping the public store page with Jsoup and a 30-second
     * timeout. Returns null on an IOException or when no element's own text contains "Current
     * Version".
     */
    class GetVersionCode extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... voids) {
            String newVersion = null;
            try {
                Document document = Jsoup
                        .connect("https://play.google.com/store/apps/details?id="
                                + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get();
                // Every sibling of every matching element overwrites newVersion, so the result is
                // the text of the last sibling of the last match.
                if (document != null) {
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                newVersion = sibElemet.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return newVersion;
        }
        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            // A null or empty result shows nothing, for example when the page could not be fetched
            // or parsed.
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                // The prompt appears only when the top task belongs to this app, so a page that
                // loads after the user has left shows nothing.
                if(!isApplicationSentToBackground(MainActivityNew.this)){
                    // Uses currentVersion from onCreate; for example, "2.0" gives 200 against a
                    // store "2.1" giving 201, so the dialog appears.
                    if (value(currentVersion) < value(onlineVersion)) {
                        // Each run sets the message and buttons again on the shared builder before
                        // creating a new dialog from it.
                        builder.setMessage(Html.fromHtml("<font color='#FF7F27'>Please Update this new version.</font>"))
                                .setCancelable(false)
                                .setPositiveButton("Update now",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                try {
                                                    // The same fallback pattern as the login-driven
                                                    // dialog: the market: scheme first, then the web
                                                    // page on ActivityNotFoundException.
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                                            .parse("market://details?id="
                                                                    + getPackageName())));
                                                } catch (ActivityNotFoundException anfe) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("http://play.google.com/store/apps/details?id="
                                                                    + getPackageName())));
                                                }
                                            }
                                        }).setNegativeButton("Update Later", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // "Update Later" only closes the dialog; the check runs again on
                                // the next onCreate.
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.setTitle(Html.fromHtml("<font color='#FF7F27'>New Version Available</font>"));
                        alert.show();
                    }
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which happens if the push checks in onCreate failed first; the try logs it.
            unregisterReceiver(mHandleMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Both helpers are rebuilt on each resume, so the connection check reflects the current
        // state.
        cd = new ConnectionDetector(MainActivityNew.this);
        session = new SessionManagerHr(MainActivityNew.this);
        // With no connection neither task starts, and the badge keeps its cached value.
        if (cd.isConnectingToInternet()) {
            // execute() runs AsyncTasks one after another on the serial executor, so note_cnt's
            // request is sent after server_login's background step has set id from the reply.
            new server_login().execute();
            new note_cnt().execute();
        }
    }
    /**
     * Posts the current and new version, device id, push id and user id to the registration
     * endpoint. The constructor copies the values so that later changes to the activity fields do
     * not affect this request.
     */
    public class gcm_users extends AsyncTask<Void, Object, Void> {
        boolean host;
        String cnt = "",c_version="",n_version="",imei="",regId="",user_id="";
        gcm_users(String c_version, String n_version, String imei, String regId, String user_id){
            this.c_version = c_version;
            this.n_version = n_version;
            this.imei = imei;
            this.regId = regId;
            this.user_id = user_id;
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                try {
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("cur_version", c_version));
                    nameValuePairs.add(new BasicNameValuePair("new_version", n_version));
                    nameValuePairs.add(new BasicNameValuePair("imei_no", imei));
                    nameValuePairs.add(new BasicNameValuePair("regId", regId));
                    nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
                HttpRequest reh = new HttpRequest();
                try {
                    // The reply is logged and parsed as JSON; any failure is caught below and only
                    // logged.
                    String re = reh.postData("https://apps.example/crm/app_ttms/app_register.php", nameValuePairs);
                    Log.d("response", "msg" + re);
                    JSONObject jobj = new JSONObject(re);
                } catch (HttpHostConnectException e) {
                    e.printStackTrace();
                    Log.d("server bandh", "msg");
                    // host records a connection-level failure (host unreachable, timeout or socket
                    // error); a JSON error or any other exception leaves it false.
                    host = true;
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                    host = true;
                } catch (SocketException e) {
                    e.printStackTrace();
                    host = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches the unread notification count for the current id and updates both the per-user cache
     * and the badge. cnt stays "" unless a reply parses with a "notification_count" array.
     */
    public class note_cnt extends AsyncTask<Void, Object, Void> {
        boolean host;
        String cnt = "";

        @Override
        protected Void doInBackground(Void... params) {
            try {
                try {
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    // Sends the user id from the shared field, which server_login may have just
                    // rewritten from its reply.
                    nameValuePairs.add(new BasicNameValuePair("ID", id));
                    HttpRequest reh = new HttpRequest();
                    try {
                        String re = reh.postData("https://apps.example/crm/app_ttms/app_notification_count.php", nameValuePairs);
                        Log.d("response", "msg" + re);
                        JSONObject jobj = new JSONObject(re);
                        JSONArray jArray = jobj.getJSONArray("notification_count");

                        // Each element overwrites cnt, so the last element's "cnt" is used.
                        for (int i = 0; i < jArray.length(); i++) {

                            cnt = jArray.getJSONObject(i).getString("cnt");
                }
                    } catch (HttpHostConnectException e) {
                        e.printStackTrace();
                        Log.d("server bandh", "msg");
                        // Marks a connection-level failure so onPostExecute keeps the cached
                        // count.
                        host = true;
                    } catch (ConnectTimeoutException e) {
                        e.printStackTrace();
                        host = true;
                    } catch (SocketException e) {
                        e.printStackTrace();
                        host = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
    }
            return null;
}

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Both conditions must hold: no connection failure and a count was read. A JSON
                // error leaves cnt "" and skips the update, so the previous badge stays.
                if (!host && !cnt.equals("")) {
                    try {
                        //get the Shared Preferences Object
                        SharedPreferences sharedPreferences = getSharedPreferences("note_cnt" + id, Context.MODE_PRIVATE);
                        // Create Editor
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("note_cnt", cnt);
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Same badge rule as in onCreate: "0" hides it, "42" shows 42 and "250"
                        // shows "99+".
                        if ((Integer.parseInt(cnt)) < 1) {
                            textOne.setVisibility(View.INVISIBLE);
                        } else {
                            textOne.setVisibility(View.VISIBLE);
                            if ((Integer.parseInt(cnt)) > 99) {
                                textOne.setText("99+");
                            } else {
                                textOne.setText("" + cnt);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
        }
    }
    }
    /**
     * Scans every running service (the limit is Integer.MAX_VALUE) and returns true on the first
     * one whose class name matches serviceClass; an empty list gives false.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //replaces the default 'Back' button action
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the Back key, so the activity stays until the user confirms
            // in the dialog; all other keys get the default handling.
            exitdialog("Are You Sure You Want to Exit?");
        return true;
    }else{
        return super.onKeyDown(keyCode, event);
    }
}
    /**
     * Shows the exit confirmation on the custom exit_dialog_hr layout. setCancelable(false) means
     * Back or an outside tap cannot close it, so one of the two buttons must be used.
     */
    public void exitdialog(String msg){
        final Dialog dialog = new Dialog(MainActivityNew.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutInflater().inflate(R.layout.exit_dialog_hr, null));
        dialog.setCancelable(false);
        TextView exit_no = (TextView)dialog.findViewById(R.id.exit_no);
        TextView exit_yes = (TextView)dialog.findViewById(R.id.exit_yes);
        TextView exit_msg = (TextView)dialog.findViewById(R.id.exit_msg);
        ImageView app_icon = (ImageView)dialog.findViewById(R.id.app_icon);
        app_icon.setVisibility(View.VISIBLE);
        exit_msg.setText(""+msg);
        exit_no.setText("CANCEL");
        exit_yes.setText("OK");
        exit_no.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
			@Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        exit_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Finishes this screen, then starts Exiter with NEW_TASK and CLEAR_TASK, which
                // clears the whole task stack before it starts.
                finish();
                Intent intent = new Intent(MainActivityNew.this, Exiter.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        dialog.show();
    }
    /**
     * Message-only variant of the same layout: the cancel view is hidden, so OK is the only way to
     * close the non-cancellable dialog.
     */
    public void dialog(String msg) {
        final Dialog dialog = new Dialog(MainActivityNew.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutInflater().inflate(R.layout.exit_dialog_hr, null));
        dialog.setCancelable(false);
        TextView exit_no = (TextView) dialog.findViewById(R.id.exit_no);
        TextView exit_yes = (TextView) dialog.findViewById(R.id.exit_yes);
        TextView exit_msg = (TextView) dialog.findViewById(R.id.exit_msg);
        exit_msg.setText("" + msg);
        exit_no.setText("CANCEL");
        exit_no.setVisibility(View.GONE);
        exit_yes.setText("OK");
        exit_no.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        exit_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    // Turns a dotted version string into a comparable number, two digits per part.
    private long value(String string) {
        // Splits at the last dot and weights everything before it by 100, recursing on the left
        // part. Example: "1.2.3" gives value("1.2") * 100 + 3 = (1 * 100 + 2) * 100 + 3 = 10203.
        // Parts of 100 or more carry into the next part: "1.100" and "2.0" both give 200.
        try {
            // A null string throws here and an empty one fails in Long.valueOf; both land in the
            // catch.
            string = string.trim();
            if (string.contains(".")) {
                final int index = string.lastIndexOf(".");
                return value(string
                        .substring(0, index))
                        * 100
                        + value(string.substring(index + 1));
            } else {
                return Long.valueOf(string);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, such as "", null or "1.2b", yields 100, the same as "1.0".
            return 100;
        }
    }
    /**
     * Pops up the menu_album menu anchored to the given view, with MyMenuItemClickListener
     * handling picks.
     */
    private void showPopupMenu(View view) {
        // inflate menu
        PopupMenu popup = new PopupMenu(MainActivityNew.this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_album, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
        popup.show();
    }
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        public MyMenuItemClickListener() {
        }
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Each of the four ticket items is consumed by returning true, with no further action;
            // any other id returns false so the menu's default handling can apply.
            switch (menuItem.getItemId()) {
                case R.id.open_ticket:
                    return true;
                case R.id.closed_ticket:
                    return true;
                case R.id.wait_ticket:
                    return true;
                case R.id.progress_ticket:
                    return true;
                default:
            }
            return false;
        }
    }
    @Override
    protected void onUserLeaveHint() {
        // Only defers to the superclass; leaving the app has no extra effect here.
        super.onUserLeaveHint();
    }
    @Override
    public  void onClick(View v) {
        Intent i;
        // Dispatches clicks from the four views registered in onCreate; each opens its screen with
        // the shared anim1/anim2 transition.
        switch (v.getId()) {
            case R.id.add_ticket:
                 i = new Intent(MainActivityNew.this, AddTicket.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim1,R.anim.anim2);
                break;
            case R.id.view_ticket:
                i = new Intent(MainActivityNew.this, ViewTicket.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim1,R.anim.anim2);
                break;
            case R.id.employee_profile:
                startActivity(new Intent(MainActivityNew.this, Profile.class));
                overridePendingTransition(R.anim.anim1, R.anim.anim2);
                break;
            case R.id.notification_layout:
                startActivity(new Intent(MainActivityNew.this, Notification.class));
                overridePendingTransition(R.anim.anim1, R.anim.anim2);
                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only the phone-state request from onCreate, and only when it was granted; a
        // denial does nothing, so push registration waits for a later launch.
        if (requestCode == REQUEST_READ_PHONE_STATE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Device is already registered on GCM
                if (GCMRegistrar.isRegisteredOnServer(this)) {
                    // Skips registration.
                    Log.d("registered", "true");
                } else {
                    final TelephonyManager tm = (TelephonyManager) MainActivityNew.this.getSystemService(Context.TELEPHONY_SERVICE);
                    imei = tm.getDeviceId();
                    //Get GCM registration id; without one, register now with GCM
                    regId = GCMRegistrar.getRegistrationId(this);
                    // With no push id yet, registration with GCM starts and the method returns,
                    // because there is no id to post to the app server.
                    if (regId.equals("")) {
                        GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
                        return;
                    }
                    // Try to register again, but not in the UI thread.
                    final Context context = this;
                    // Same background post as in onCreate: refresh curVersion, then send the push
                    // id, device id, user id and version through ServerUtilities.register.
                    mRegisterTask = new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            // Register on our server
                            Log.d("regId", "msg" + regId);
                            try {
                                String packageName = getPackageName();
                                curVersion = getPackageManager().getPackageInfo(packageName, 0).versionName;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ServerUtilities.register(context, regId, imei, id, curVersion);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            mRegisterTask = null;
                        }

                    };

                    // execute AsyncTask
                    mRegisterTask.execute(null, null, null);
                }
            }
        }
    }
}
