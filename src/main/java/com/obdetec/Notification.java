/*
 * Shows an employee's notifications as a list held in six index-aligned static lists, and copies
 * those lists into the "notification" preferences so the list can still be shown offline. When
 * online, onCreate starts pending_list for the first page. Scrolling to the end starts
 * pending_list2 with the last row's id to append the next page. Tapping a row starts
 * notification_read, which replaces the lists with the server's reply and then runs note_cnt to
 * store the unread count. When offline, onCreate rebuilds the lists and the queue of offline reads
 * from preferences, and a tap marks the row read locally and queues its id.
 */
package com.obdetec;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends AppCompatActivity {

	/**
	 * Six parallel lists: index i in every one of them describes the same notification row, so any
	 * add, clear or set must touch all six to keep them aligned. Being static, they are shared by
	 * every instance of this activity.
	 */
	public static ArrayList<String> id = new ArrayList<>();
	public static ArrayList<String> Status = new ArrayList<>();
	public static ArrayList<String> type = new ArrayList<>();
	public static ArrayList<String> date = new ArrayList<>();
	public static ArrayList<String> description = new ArrayList<>();
	public static ArrayList<String> student_id = new ArrayList<>();

	/**
	 * Buffer for one page fetched by pending_list2; it is filled on the background thread and
	 * appended to the main lists in onPostExecute.
	 */
	public static ArrayList<String> id2 = new ArrayList<>();
	public static ArrayList<String> Status2 = new ArrayList<>();
	public static ArrayList<String> type2 = new ArrayList<>();
	public static ArrayList<String> date2 = new ArrayList<>();
	public static ArrayList<String> description2 = new ArrayList<>();
	public static ArrayList<String> student_id2 = new ArrayList<>();

	/**
	 * Ids of notifications marked read while offline, persisted under the "offline_id" preferences
	 * alongside offline_student_id (stored under the "sip" keys), the student ids of the same rows.
	 */
	public static ArrayList<String> offline_id = new ArrayList<>();
	public static ArrayList<String> offline_student_id = new ArrayList<>();
	/**
	 * Created by pending_list or by the offline path in onCreate; notification_read and
	 * pending_list2 only notify it, so they depend on one of those having run first.
	 */
	NotificationAdapter adapter;
	ListView notification_list ;
	Bundle bund;
	Intent i;
	SessionManagerHr session;
	LinearLayout header_layout;
	TextView student_name,power_login;
	ImageView stu_image,log_out;
	LinearLayout option_layout;
	String url="";
	ConnectionDetector cd;
	ProgressDialog pd;
	String flag="";
	String stud_id="";
	String note_id="";
	/**
	 * Sent as "imei" with both list requests; filled in onCreate only once READ_PHONE_STATE is
	 * granted.
	 */
	String imei = "";
	/**
	 * Employee number from the "user" preferences, sent with every request; stays "" when that key
	 * is absent.
	 */
	String emp_number = "";
	ProgressWheel load_more;
	/**
	 * Set once a page comes back empty, which stops the scroll listener from asking for more.
	 */
	boolean no_more_pages = false;
	/**
	 * True while a pending_list2 request runs, so a scroll to the end meanwhile asks nothing.
	 */
	boolean loading_more = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_hub_hr);

		cd = new ConnectionDetector(getApplicationContext());
		session = new SessionManagerHr(getApplicationContext());
		pd = new ProgressDialog(Notification.this);
		load_more = (ProgressWheel)findViewById(R.id.load_more);
		load_more.setBarColor(getResources().getColor(R.color.header_color));
		power_login = (TextView)findViewById(R.id.power_note);
		String packageName = Notification.this.getPackageName();
		try {

			// Footer text is the R.string.power text followed by " | v" and the installed
			// versionName; a lookup failure only leaves the footer unchanged.
			power_login.setText(getResources().getString(R.string.power) + " | v" + Notification.this.getPackageManager().getPackageInfo(packageName, 0).versionName);
		}
		catch(Exception e){e.printStackTrace();}

		try {
			// setStatusBarColor exists from API 21; the translucent flag is cleared and
			// bar-background drawing enabled so the colour actually shows.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(getResources().getColor(R.color.header_color));
			}
		}
		catch(Exception e){e.printStackTrace();}

		// The HTML font tag renders the title in white on the header-coloured bar.
		getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Notification Hub</font>"));
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.header_color)));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Drawable upArrow = getResources().getDrawable(R.drawable.backicon);
		// SRC_ATOP tints the back-arrow drawable white while keeping its shape.
		upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		bund = getIntent().getExtras();
		try {
			// Removes this app's shown status-bar notifications when the hub opens.
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs this permission; without it onCreate returns here, before the list
		// view is looked up, any data is loaded or the click and scroll listeners are attached.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		imei = mngr.getDeviceId();
		SharedPreferences pref = getSharedPreferences("user",MODE_PRIVATE);
		emp_number = pref.getString("id","");
		try {
			// With no extras bundle, bund is null, the call throws into the catch, and flag stays
			// "".
			flag = bund.getString("flag");
		}
		catch(Exception e){e.printStackTrace();}

		notification_list = (ListView)findViewById(R.id.notification_list);
		try {
			NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nMgr.cancelAll();
		} catch (Exception e) {
			e.printStackTrace();
		}

		SharedPreferences pref2 = getSharedPreferences("notification",MODE_PRIVATE);
		// Row count written by every cache writer; 0 when nothing was ever cached.
		int cache_size = pref2.getInt("notification_size",0);

		if(!cd.isConnectingToInternet()){
			dialog("Internet Connection Error");
			try {
				Log.d("size1","msg" + cache_size);
				id.clear();
				student_id.clear();
				type.clear();
				date.clear();
				description.clear();
				Status.clear();
				// With cache_size 0 the loop does not run and the lists stay empty.
				for (int i = 0; i < cache_size; i++) {
					student_id.add(pref2.getString("student_id" + i, ""));
					type.add(pref2.getString("type" + i, ""));
					date.add(pref2.getString("date" + i, ""));
					description.add(pref2.getString("description" + i, ""));
					id.add(pref2.getString("id" + i, ""));
					Status.add(pref2.getString("Status" + i, ""));
				}
				Log.d("student_id", "msg" + student_id);
				Log.d("type", "msg" + type);
				Log.d("date", "msg" + date);
				Log.d("description", "msg" + description);
				// The adapter is given the type list; its size decides the row count.
				adapter = new NotificationAdapter(Notification.this, type);
				notification_list.setAdapter(adapter);
				// An empty cache hides the list rather than showing an empty one.
				if (cache_size < 1) {
					notification_list.setVisibility(View.GONE);
				} else {
					notification_list.setVisibility(View.VISIBLE);
				}
			}
			catch(Exception e){e.printStackTrace();}

			try {
				// Restores the queue of offline reads; entry i of offline_id and
				// offline_student_id come from "offline_id"+i and "sip"+i, read up to
				// "offline_id_size".
				SharedPreferences pref1 = getSharedPreferences("offline_id",MODE_PRIVATE);
				int offline_size = pref1.getInt("offline_id_size",0);
				offline_id.clear();
				offline_student_id.clear();
				for(int i =0 ; i < offline_size ; i++ ){
					offline_id.add(pref1.getString("offline_id" + i, ""));
					offline_student_id.add(pref1.getString("sip" + i, ""));
				}
			}
			catch(Exception e){e.printStackTrace();}
		}
		else {
			// Cancelable, and dismissed in pending_list.onPostExecute whether or not the request
			// succeeded.
			pd.setMessage("Loading...");
			pd.setCancelable(true);
			pd.show();
			new pending_list().execute();
		}

		notification_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String stud = student_id.get(position);
				// The click callback's long parameter is named id and hides the static list, so
				// the list is reached as Notification.id.
				note_id = Notification.id.get(position);
				if(!cd.isConnectingToInternet()){
					// offline: mark as read locally and queue the id for later sync
					Status.set(position,"1");
					offline_id.add(Notification.id.get(position));
					offline_student_id.add(stud);
					// The whole queue is rewritten on every tap: with two queued reads the file
					// holds offline_id0, offline_id1, sip0, sip1 and offline_id_size 2.
					SharedPreferences pref1 = getSharedPreferences("offline_id",MODE_PRIVATE);
					SharedPreferences.Editor edit1 = pref1.edit();
					edit1.putInt("offline_id_size",offline_id.size());
					edit1.putString("ip","");
					for(int i =0; i < offline_id.size() ; i++){
						edit1.remove("offline_id"+i);
						edit1.putString("offline_id"+i, offline_id.get(i));
						edit1.remove("sip"+i);
						edit1.putString("sip"+i, offline_student_id.get(i));
					}
					edit1.commit();
					// Rewriting the row cache keeps the local Status "1" when the screen is later
					// rebuilt offline from preferences.
					SharedPreferences pref2 = getSharedPreferences("notification",MODE_PRIVATE);
					SharedPreferences.Editor edit = pref2.edit();
					edit.putInt("notification_size",student_id.size());
					for(int i =0; i < student_id.size() ; i++){
						edit.remove("id"+i);
						edit.putString("id"+i, Notification.id.get(i));
						edit.remove("Status"+i);
						edit.putString("Status"+i, Status.get(i));
						edit.remove("type"+i);
						edit.putString("type"+i, type.get(i));
						edit.remove("date"+i);
						edit.putString("date"+i, date.get(i));
						edit.remove("description"+i);
						edit.putString("description"+i, description.get(i));
						edit.remove("student_id"+i);
						edit.putString("student_id"+i, student_id.get(i));
					}
					edit.commit();
				}
				else{
					// notification_read reads note_id, set just above, from its background thread.
					new notification_read().execute();
				}
			}
		});

		notification_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(final AbsListView view, int scrollState) {
				// With threshold 1 the load starts when the last row is visible: count 20 and last
				// visible position 19 gives 19 >= 19.
				int threshold = 1;
				int count = notification_list.getCount();

				if (scrollState == SCROLL_STATE_IDLE) {
					if (notification_list.getLastVisiblePosition() >= count - threshold) {
						Log.i("TAG", "loading more data");
						// loading_more blocks a second request while one is running, and
						// no_more_pages blocks requests after an empty page.
						if (!no_more_pages && !loading_more) {
							if (cd.isConnectingToInternet()) {
								loading_more = true;
								load_more.setVisibility(View.VISIBLE);
								// The id of the last loaded row is sent as the paging cursor, so
								// the server can return the rows after it.
								new pending_list2(id.get(id.size() - 1)).execute();
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Decodes Base64 text with the DEFAULT flags into an image; invalid Base64 is caught and gives
	 * null, and bytes that are not an image make BitmapFactory return null too.
	 */
	public Bitmap StringToBitMap(String encodedString){
		try {
			byte [] encodeByte=Base64.decode(encodedString, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		} catch(Exception e) {
			e.getMessage();
			return null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			// The up arrow routes through onBackPressed, and there is no return, so the call still
			// falls through to super.
			case android.R.id.home: {
				onBackPressed();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		startActivity(new Intent(getApplicationContext(), MainActivityNew.class));
		overridePendingTransition(R.anim.anim1, R.anim.anim2);
	}

	/**
	 * Matches by fully qualified class name against each running service the ActivityManager
	 * reports.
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

	/**
	 * A one-button message box: the cancel view is hidden and the dialog is not cancelable, so
	 * only OK closes it.
	 */
	public void dialog(String text){
		final Dialog d = new Dialog(Notification.this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = getLayoutInflater().inflate(R.layout.exit_dialog_hr, null);
		d.setContentView(v);
		d.setCancelable(false);
		TextView no = (TextView) d.findViewById(R.id.exit_no);
		TextView yes = (TextView)d.findViewById(R.id.exit_yes);
		TextView msg1 = (TextView)d.findViewById(R.id.exit_msg);
		msg1.setText(""+text);
		no.setText("CANCEL");
		no.setVisibility(View.GONE);
		yes.setText("OK");
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();
	}

	/**
	 * Posts the tapped note_id with emp_number to the read endpoint; the reply carries the
	 * refreshed list under "notification_hub", so it rebuilds the lists rather than changing one
	 * row.
	 */
	public class notification_read extends AsyncTask<Void,Object,Void> {
		String msg = "";
		/**
		 * Stays null when the request throws, which onPostExecute uses to keep the current rows.
		 */
		String response;

		@Override
		protected Void doInBackground(Void... params) {
			try{
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("id",note_id));
				nameValuePairs.add(new BasicNameValuePair("emp_number",emp_number));
				HttpRequest r = new HttpRequest();
				try {
					response = r.postData("https://apps.service.example/crm/app_ttms/app_notification_read.php", nameValuePairs);
					Log.d("response", "msg" + response);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			pd.dismiss();
			try {
				// The lists are cleared only after a response arrives, so a failed request
				// leaves the current rows in place; they change here, on the main thread that
				// the adapter reads them on.
				if (response != null) {
					id.clear();
					type.clear();
					date.clear();
					description.clear();
					student_id.clear();
					Status.clear();
					JSONObject obj = new JSONObject(response);
					JSONArray jarry = obj.getJSONArray("notification_hub");

					for (int i = 0; i < jarry.length(); i++) {
						id.add(jarry.getJSONObject(i).getString("ID"));
						Status.add(jarry.getJSONObject(i).getString("Status"));
						type.add(jarry.getJSONObject(i).getString("NOTIFICATION_TYPE"));
						date.add(jarry.getJSONObject(i).getString("notification_date"));
						description.add(jarry.getJSONObject(i).getString("NOTIFICATION_DESCRIPTION"));
						student_id.add(jarry.getJSONObject(i).getString("STUDENT_ID"));
					}
				}
			}
			catch(Exception e){e.printStackTrace();}
			// Kept in its own try so a null adapter, before any list was built, does not stop the
			// cache write below.
			try {
				adapter.notifyDataSetChanged();
			}
			catch(Exception e){e.printStackTrace();}
			// Rewrites the cache from the lists: with 3 rows this stores id0..id2,
			// Status0..Status2 and the rest, and notification_size 3; readers stop at that size.
			try {
				SharedPreferences pref2 = getSharedPreferences("notification", MODE_PRIVATE);
				SharedPreferences.Editor edit = pref2.edit();
				edit.putInt("notification_size", student_id.size());
				for (int i = 0; i < student_id.size(); i++) {
					edit.remove("id" + i);
					edit.putString("id" + i, id.get(i));
					edit.remove("Status" + i);
					edit.putString("Status" + i, Status.get(i));
					edit.remove("type" + i);
					edit.putString("type" + i, type.get(i));
					edit.remove("date" + i);
					edit.putString("date" + i, date.get(i));
					edit.remove("description" + i);
					edit.putString("description" + i, description.get(i));
					edit.remove("student_id" + i);
					edit.putString("student_id" + i, student_id.get(i));
				}
				edit.commit();
			}
			catch(Exception e){e.printStackTrace();}

			// Runs after the read has been recorded so the stored unread count reflects it.
			new note_cnt().execute();
		}
	}

	/**
	 * Fetches the page after a given row id into the id2 buffers and appends it to the main lists
	 * on the UI thread.
	 */
	public class pending_list2 extends AsyncTask<Void,Object,Void>{
		String msg = "";
		boolean host;
		String idn="";
		/**
		 * idn is the id of the last row already shown.
		 */
		pending_list2(String idn){
			this.idn = idn;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("emp_number",emp_number));
				nameValuePairs.add(new BasicNameValuePair("imei",imei));
				nameValuePairs.add(new BasicNameValuePair("id",idn));
				HttpRequest r = new HttpRequest();
				try {
					String response = r.postData("https://apps.service.example/crm/app_ttms/app_notification_hub.php", nameValuePairs);
					Log.d("response", "msg" + response);
					// The buffers are cleared only after a response has arrived, so a connection
					// failure leaves the previous page in them.
					id2.clear();
					type2.clear();
					date2.clear();
					description2.clear();
					student_id2.clear();
					Status2.clear();
					JSONObject obj = new JSONObject(response);
					JSONArray jarry = obj.getJSONArray("notification_hub");
					for (int i = 0; i < jarry.length(); i++) {
						id2.add(jarry.getJSONObject(i).getString("ID"));
						Status2.add(jarry.getJSONObject(i).getString("Status"));
						type2.add(jarry.getJSONObject(i).getString("NOTIFICATION_TYPE"));
						date2.add(jarry.getJSONObject(i).getString("notification_date"));
						description2.add(jarry.getJSONObject(i).getString("NOTIFICATION_DESCRIPTION"));
						student_id2.add(jarry.getJSONObject(i).getString("STUDENT_ID"));
					}
				}
				catch (HttpHostConnectException e) {
					e.printStackTrace();
					Log.d("server bandh","msg");
					// host marks a connection-level failure; onPostExecute then skips the append
					// and the cache write.
					host = true;
				} catch (org.apache.http.conn.ConnectTimeoutException e) {
					e.printStackTrace();
					host = true;
				}
				catch (UnknownHostException e) {
					e.printStackTrace();
					host = true;
				}
				catch (SocketException e) {
					e.printStackTrace();
					host = true;
				}
				catch (SocketTimeoutException e) {
					e.printStackTrace();
					host = true;
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			pd.dismiss();
			loading_more = false;
			try {
				// Appending on the UI thread keeps the six lists the same length before the
				// adapter is notified. After a connection failure the buffer still holds the
				// previous page, which is not appended again.
				if (!host) {
					id.addAll(id2);
					Status.addAll(Status2);
					type.addAll(type2);
					date.addAll(date2);
					description.addAll(description2);
					student_id.addAll(student_id2);
				}
				load_more.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				// An empty page marks the end of the list; a non-empty one allows another
				// scroll-triggered load.
				if (id2.size() < 1) {
					no_more_pages = true;
				} else {
					no_more_pages = false;
				}
			}
			catch(Exception e){e.printStackTrace();}

			// The cache grows with paging: 20 first-page rows plus a 20-row page give
			// notification_size 40 and keys 0 to 39.
			if(!host){
				SharedPreferences pref2 = getSharedPreferences("notification",MODE_PRIVATE);
				SharedPreferences.Editor edit = pref2.edit();
				edit.putInt("notification_size",student_id.size());
				for(int i =0; i < student_id.size() ; i++){
					edit.remove("id"+i);
					edit.putString("id"+i, id.get(i));
					edit.remove("Status"+i);
					edit.putString("Status"+i, Status.get(i));
					edit.remove("type"+i);
					edit.putString("type"+i, type.get(i));
					edit.remove("date"+i);
					edit.putString("date"+i, date.get(i));
					edit.remove("description"+i);
					edit.putString("description"+i, description.get(i));
					edit.remove("student_id"+i);
					edit.putString("student_id"+i, student_id.get(i));
				}
				edit.commit();
			}
		}
	}

	/**
	 * Fetches the unread count and stores it under "note_cnt" in the per-employee "note_cnt"
	 * preferences, where the dashboard reads it.
	 */
	public class note_cnt extends AsyncTask<Void,Object,Void>{
		/**
		 * Holds the "cnt" of the last array element; stays "" when the array is empty or the
		 * request fails.
		 */
		String cnt = "";
		/**
		 * Set only for connection-level failures; other exceptions leave it false, but cnt is then
		 * still "" and nothing is stored.
		 */
		boolean host;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// This endpoint takes the employee number under the key "ID", unlike the list
				// requests.
				nameValuePairs.add(new BasicNameValuePair("ID",emp_number));
				HttpRequest r = new HttpRequest();
				try {
					String response = r.postData("https://apps.service.example/crm/app_ttms/app_notification_count.php", nameValuePairs);
					Log.d("response","msg" +response);
					JSONObject obj = new JSONObject(response);
					JSONArray jarry = obj.getJSONArray("notification_count");
					// Each pass overwrites cnt, so with two objects in the array the second one's
					// value is kept.
					for(int i =0; i < jarry.length() ; i++){
						cnt = jarry.getJSONObject(i).getString("cnt");
					}
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
					Log.d("server bandh","msg");
					host = true;
				} catch (org.apache.http.conn.ConnectTimeoutException e) {
					e.printStackTrace();
					host = true;
				}
				catch (SocketException e) {
					e.printStackTrace();
					host = true;
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				catch (OutOfMemoryError e){e.printStackTrace();}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			catch(Exception e){e.printStackTrace();}
			return  null;
		}

		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			try {
				// Stores nothing when the request failed or no count came back, so the previous
				// stored count remains.
				if (!host && !cnt.equals("")) {
					try {
						// The file name includes emp_number, so each employee's count is kept
						// apart: emp_number "E7" gives the file "note_cntE7".
						SharedPreferences pref = getSharedPreferences("note_cnt" + emp_number, MODE_PRIVATE);
						SharedPreferences.Editor edit = pref.edit();
						edit.putString("note_cnt", cnt);
						edit.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			catch(Exception e){e.printStackTrace();}
		}
	}

	/**
	 * Loads the first page: the same endpoint as pending_list2 but with no "id" cursor, replacing
	 * the main lists.
	 */
	public class pending_list extends AsyncTask<Void,Object,Void>{
		String msg = "";
		boolean host;

		@Override
		protected Void doInBackground(Void... params) {
			try{
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("emp_number",emp_number));
				nameValuePairs.add(new BasicNameValuePair("imei",imei));
				HttpRequest r = new HttpRequest();
				try {
					String response = r.postData("https://apps.service.example/crm/app_ttms/app_notification_hub.php", nameValuePairs);
					Log.e("response", "msg" + response);
					// The lists are cleared as soon as a response arrives, before parsing; a
					// connection failure throws earlier and leaves them as they were.
					id.clear();
					type.clear();
					date.clear();
					description.clear();
					student_id.clear();
					Status.clear();
					JSONObject obj = new JSONObject(response);
					JSONArray jarry = obj.getJSONArray("notification_hub");

					for (int i = 0; i < jarry.length(); i++) {
						id.add(jarry.getJSONObject(i).getString("ID"));
						Status.add(jarry.getJSONObject(i).getString("Status"));
						type.add(jarry.getJSONObject(i).getString("NOTIFICATION_TYPE"));
						date.add(jarry.getJSONObject(i).getString("notification_date"));
						description.add(jarry.getJSONObject(i).getString("NOTIFICATION_DESCRIPTION"));
						student_id.add(jarry.getJSONObject(i).getString("STUDENT_ID"));
					}
				}
				catch (HttpHostConnectException e) {
					e.printStackTrace();
					Log.d("server bandh","msg");
					host = true;
				} catch (org.apache.http.conn.ConnectTimeoutException e) {
					e.printStackTrace();
					host = true;
				}
				catch (UnknownHostException e) {
					e.printStackTrace();
					host = true;
				}
				catch (SocketException e) {
					e.printStackTrace();
					host = true;
				}
				catch (SocketTimeoutException e) {
					e.printStackTrace();
					host = true;
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			pd.dismiss();
			try {
				// A fresh adapter over the refilled type list replaces any earlier one, which also
				// covers the first load when adapter is still null.
				adapter = new NotificationAdapter(Notification.this, type);
				notification_list.setAdapter(adapter);
			}
			catch(Exception e){e.printStackTrace();}
			// The cache is rewritten only when the server was reached; after a connection failure
			// the earlier cache stays for offline use.
			if(!host){
				SharedPreferences pref2 = getSharedPreferences("notification",MODE_PRIVATE);
				SharedPreferences.Editor edit = pref2.edit();
				edit.putInt("notification_size",student_id.size());
				for(int i =0; i < student_id.size() ; i++){
					edit.remove("id"+i);
					edit.putString("id"+i, id.get(i));
					edit.remove("Status"+i);
					edit.putString("Status"+i, Status.get(i));
					edit.remove("type"+i);
					edit.putString("type"+i, type.get(i));
					edit.remove("date"+i);
					edit.putString("date"+i, date.get(i));
					edit.remove("description"+i);
					edit.putString("description"+i, description.get(i));
					edit.remove("student_id"+i);
					edit.putString("student_id"+i, student_id.get(i));
				}
				edit.commit();
			}
		}
	}

}
