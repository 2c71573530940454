/*
 * Shows the stored user's details on one screen. onCreate colours the status bar and action bar,
 * reads string values from the "user" shared preferences into fields, and writes some of them into
 * text views. A footer label joins a string resource with the installed version name. Going back,
 * by the back key or the action bar arrow, closes this screen and opens MainActivityNew with a
 * custom transition.
 */
package com.obdetec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Profile extends AppCompatActivity {
    String message="";
    //local details
    String id="",user_name="",user_password="",type="",address="",contact_no="",accountid="";
    /**
     * Each field holds a copy of one preference value, empty until onCreate fills it; only some of
     * them reach the screen.
     */
    String name="",mobile="",title="",department="",email="";

    TextView power_login;
    TextView cust_name,account_no,plan,plan_cost,cust_address,cust_phone,cust_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);

        //status bar
        try {
            // Status bar colouring needs API 21 or higher, so older devices keep the default bar;
            // any failure here is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // The translucent flag must be cleared or the colour set on the next line would
                // not show.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.header_color));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        //actionbar settings
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Profile</font>"));
        ColorDrawable colorDrawable = new ColorDrawable(this.getResources().getColor(R.color.header_color));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        // This enables the up arrow, whose clicks arrive in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //custom back icon
        Drawable drawable = getResources().getDrawable(R.drawable.backicon);
        // SRC_ATOP paints the icon white but keeps its alpha shape, so it matches the white title.
        drawable.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        //VIEW DECLARATION
        cust_name=(TextView)findViewById(R.id.cust_name);
        account_no=(TextView)findViewById(R.id.account_no);
        plan=(TextView)findViewById(R.id.plan);
        plan_cost=(TextView)findViewById(R.id.plan_cost);
        cust_address=(TextView)findViewById(R.id.cust_address);
        cust_phone=(TextView)findViewById(R.id.cust_phone);
        cust_email=(TextView)findViewById(R.id.cust_email);

        //STORED LOCAL VALUES
        try {
            // A missing key yields "", so the views show blank text, not null.
            SharedPreferences localvalues = getSharedPreferences("user", MODE_PRIVATE);
            id = localvalues.getString("id", "");
            user_name = localvalues.getString("user_name", "");
            user_password = localvalues.getString("user_password", "");
            type = localvalues.getString("type", "");
            address = localvalues.getString("address", "");
            contact_no = localvalues.getString("contact_no", "");
            accountid = localvalues.getString("accountid", "");
            name = localvalues.getString("name", "");
            mobile = localvalues.getString("mobile", "");
            title = localvalues.getString("title", "");
            department = localvalues.getString("department", "");
            email = localvalues.getString("email", "");
        }catch (Exception e){
            e.printStackTrace();
        }

        //powered-by label with app version
        power_login=(TextView)findViewById(R.id.triz2);
        String packageName = this.getPackageName();
        try {
            // If getPackageInfo throws, the label keeps its layout text; otherwise a versionName
            // of 1.2 gives the power string followed by " | v1.2".
            power_login.setText(this.getResources().getString(R.string.power) + " | v" + this.getPackageManager().getPackageInfo(packageName, 0).versionName);
        }catch (Exception e) {
            e.printStackTrace();
        }

        //Details Setting
        try {
            // The view names do not match their values: account_no shows title, plan shows
            // user_name and plan_cost shows department. An empty name leaves just "Hello ".
            cust_name.setText("Hello " + name);
            account_no.setText("" + title);
            plan.setText("" + user_name);
            plan_cost.setText("" + department);
            cust_address.setText("" + address);
            cust_phone.setText("" + mobile);
            cust_email.setText("" + email);

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled here.
        switch (item.getItemId()){
            case android.R.id.home://back arrow in the action bar
                onBackPressed();
                break;
        }
        // The superclass result is returned even after the home arrow has been handled.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This screen is closed before MainActivityNew starts, so pressing back there does not
        // return here.
        finish();
        Intent intent = new Intent(getApplicationContext(),MainActivityNew.class);
        startActivity(intent);
        // This call comes after startActivity so that anim1 and anim2 apply to this switch.
        overridePendingTransition(R.anim.anim1, R.anim.anim2);
    }


}
