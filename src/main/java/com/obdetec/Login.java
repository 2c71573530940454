/*
 * Sign-in screen that checks the name and password fields and connectivity, then posts the
 * credentials from a background task and reads the reply's "login_detail" array. On a "success"
 * message it saves the session and the returned profile in the "user" preferences and opens
 * MainActivityNew. A "No" message or anything else shows a one-button dialog instead. Results
 * travel from doInBackground to onPostExecute through the activity's string fields. A company
 * spinner swaps the logo, and Back asks for confirmation before leaving through Exiter.
 */
package com.obdetec;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

public class Login extends Activity
{
	Button buttonSignIn;
	EditText editTextuserLogin, editTextPasswordToLogin;
	ProgressDialog pd;
	SessionManagerHr session;
	/**
	 * Filled in doInBackground from the reply and read in onPostExecute. message alone decides
	 * which outcome is shown.
	 */
	String message = "", id = "", user_name = "", user_password = "", type = "", address = "", contact_no = "", accountid = "", name = "", mobile = "",
			title = "", department = "", email = "", message1 = "";
	
	/**
	 * Set in doInBackground from the installed package's versionName.
	 */
	String curVersion = "";
	String newVersion = "";
	
	TextView power_login;
	
	ConnectionDetector cd;
	ImageView company_img;
	
	Spinner select_company;
	
	ArrayList<String> company = new ArrayList<String>();
	
	ArrayAdapter <String>adapter;
	
	String co = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_hr);
		
		company_img=(ImageView)findViewById(R.id.company_img);
		
		// A single progress dialog serves every attempt. It is shown before the task starts and
		// dismissed in onPostExecute.
		pd = new ProgressDialog(this);
		// connection detector
		cd = new ConnectionDetector(getApplicationContext());
		// session
		session = new SessionManagerHr(getApplicationContext());
		
		editTextuserLogin = (EditText) findViewById(R.id.editTextuserLogin);
		editTextPasswordToLogin = (EditText) findViewById(R.id.editTextPasswordToLogin);
		
		power_login=(TextView)findViewById(R.id.power_login);
		String packageName = getPackageName();
		try {
			// The label reads as the power string, then " | v", then the installed versionName. If
			// the lookup fails, the layout's own text stays.
			power_login.setText(getResources().getString(R.string.power) + " | v" + getPackageManager().getPackageInfo(packageName, 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// color the status bar
		try  {
		    
		    // setStatusBarColor exists only from API 21. System-bar drawing must be enabled and
		    // translucent status cleared for the color to show.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		        Window window = this.getWindow();
		        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		        window.setStatusBarColor(this.getResources().getColor(R.color.header_color));
		    }
			} catch(Exception e) {
				e.printStackTrace();
			} 
		
		buttonSignIn = (Button) findViewById(R.id.buttonSignIn);
		buttonSignIn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				
				// The checks run in order. With both fields empty only the name prompt appears,
				// and connectivity is checked only once both are filled.
				if(editTextuserLogin.getText().toString().equals("")){
					
				 dialog("Enter Username");
				 
				}
			 
				else if(editTextPasswordToLogin.getText().toString().equals("")){
					
					 dialog("Enter Password");
					 
					}
		 
				else if (!cd.isConnectingToInternet())
				{
					dialog("Internet Connection Error");
				}
				
				
				else
				{
					
					
					// Hide soft keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					View fv = getCurrentFocus();
					// getCurrentFocus returns null when no view holds focus, so the keyboard is
					// hidden only when one does.
					if (fv != null)
					{
						imm.hideSoftInputFromWindow(fv.getWindowToken(), 0);
					}
					// start to sync the data.
					pd.setMessage("Loading...");
					// Not cancelable, so the dialog stays up and blocks another tap until
					// onPostExecute dismisses it.
					pd.setCancelable(false);
					pd.show();
					// Passes the trimmed-free text exactly as typed. An empty-looking entry of
					// spaces passes the checks above.
					new server(editTextuserLogin.getText().toString(), editTextPasswordToLogin.getText().toString()).execute();
				}
			}
		});
		
		
		select_company = (Spinner) findViewById(R.id.select_company);
		
		
		// The first entry is a prompt. When it is selected, neither branch below matches and the
		// logo is left as it is.
		company.clear();
		company.add("Select Your Company");
		company.add("Example Telecom Co");	
		company.add("Sample Networks");	
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, company);
		select_company.setAdapter(adapter);
		
		select_company.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		    	co=(String) select_company.getSelectedItem();
		    	
		    	// Both named companies map to the same drawable.
		    	if(co.equals("Sample Networks")){
		    		company_img.setImageResource(R.drawable.triz);
		    	}
 				
 				else if(co.equals("Example Telecom Co")){
 					company_img.setImageResource(R.drawable.triz);
 				}
 				
		    }
		    
		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		        
		    }
		});
		
	}

	/**
	 * Holds the credentials as they were when Sign In was tapped. Results go into the enclosing
	 * activity's fields rather than the task's Void result.
	 */
	public class server extends AsyncTask<Void, Object, Void>
	{
		String editLogin = "", editPassword = "";
		/**
		 * Set true when the request cannot reach the host, times out or hits a socket error.
		 */
		boolean host = false;

		server(String editLogin, String editPassword)
		{
			this.editLogin = editLogin;
			this.editPassword = editPassword;
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{

			try
			{
				// A failure here is printed and the request still goes ahead.
				curVersion = getPackageManager().getPackageInfo(
						"com.obdetec", 0).versionName;
			} catch (Exception e)
			{
				try
				{
					e.printStackTrace();
				} catch (Exception ex)
				{
					ex.printStackTrace();
					return null;
				}
			}

			try
			{

				String URL_data = "https://apps.example/crm/app_ttms/app_customer_login.php";

			try
				{

					// The form fields "user" and "pass" carry the credentials to the login
					// endpoint.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("user", editLogin));
					nameValuePairs.add(new BasicNameValuePair("pass", editPassword));
	
					HttpRequest ob = new HttpRequest();
	try {
					String response = ob.postData(URL_data, nameValuePairs);

					// the response carries the password, so it is not logged
					Log.d("response", "msg");
					// A reply that is not a JSON object throws JSONException. The catch below
					// handles it and leaves message as it was.
					JSONObject mainJson = new JSONObject(response);
		 			
		 			
		 				JSONArray arr = null;
		 					try { 
		 						// Each element overwrites the same fields, so with several entries
		 						// the last one wins. An empty array sets nothing.
		 						arr = mainJson.getJSONArray("login_detail");
		 						
		 						for (int i = 0; i < arr.length(); i++)
		 						{
		 							// message is read in its own try, so a reply without it still
		 							// fills the profile. Any other missing key throws, ends the
		 							// loop, and is caught after it, leaving fields partly set.
		 							try{ message = arr.getJSONObject(i).getString("message");
		 							} catch (Exception e) {e.printStackTrace(); }
		 							
		 							
		 						id = arr.getJSONObject(i).getString("id");
		 						user_name = arr.getJSONObject(i).getString("user_name");
		 						user_password = arr.getJSONObject(i).getString("user_password");
		 						type = arr.getJSONObject(i).getString("type");
		 						address = arr.getJSONObject(i).getString("address");
		 						contact_no = arr.getJSONObject(i).getString("contact_no");
		 						accountid = arr.getJSONObject(i).getString("accountid");
		 						name = arr.getJSONObject(i).getString("name");
		 						mobile = arr.getJSONObject(i).getString("mobile");
		 						title = arr.getJSONObject(i).getString("title");
		 						department = arr.getJSONObject(i).getString("department");
		 						email = arr.getJSONObject(i).getString("email");
		 						
		 					}
		 				}catch(Exception ee) { ee.printStackTrace(); }
		 				
				
				} catch (HttpHostConnectException e) { e.printStackTrace();
				// Connection failures only set host and print. The result is still judged by
				// message.
				Log.d("server bandh", "msg"); host=true; } catch (ConnectTimeoutException e) { e.printStackTrace(); host= true; } catch (SocketException e){ e.printStackTrace(); host= true; } 
				catch (JSONException e) { e.printStackTrace(); } catch (OutOfMemoryError e) { e.printStackTrace(); }
			catch (Exception e)
				{
					e.printStackTrace();
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Runs on the UI thread after doInBackground, so the dialog and views can be changed here.
		 */
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			pd.dismiss();
			try  
			{  
					if(message.equals("success") ){

					Toast.makeText(getApplicationContext(), "Login Successful.", Toast.LENGTH_SHORT).show();

					// The session receives the text currently in the two fields.
					session.createLoginSession(editTextuserLogin.getText()
							.toString(), editTextPasswordToLogin.getText()
							.toString());
					
					// The returned profile goes into the "user" preferences file, and commit
					// writes it before the next screen starts.
					SharedPreferences pref = getSharedPreferences(
							"user", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					edit.putString("id", id);
					edit.putString("user_name", user_name);
					edit.putString("user_password", user_password);
					edit.putString("type", type);
					edit.putString("address", address);
					edit.putString("contact_no", contact_no);
					edit.putString("accountid", accountid);
					edit.putString("name", name);
					edit.putString("mobile", mobile);
					edit.putString("title", title);
					edit.putString("department", department);
					edit.putString("email", email);
									
					edit.commit();
					
					try
					{
						
					// finish current activity
					finish();
					Intent intent = new Intent(getApplicationContext(),
							MainActivityNew.class);
					startActivity(intent);
					overridePendingTransition(R.anim.anim1, R.anim.anim2);
					} catch(Exception e) { e.printStackTrace(); }
					
					}
					
					else if(message.equals("No"))
					{
						// The server's "No" answer means the credentials were rejected. Any other
						// value, including an unchanged empty message, falls to the generic error.
						dialog("Wrong Username or Password");
					} 
					
					else {
						
						dialog("Some Error Occured");
					}
				 
			} catch (Exception e)
			{
				e.printStackTrace(); 
			} 
		}
	}

	/**
	 * Folds the parts by splitting at the last dot, so "1.2.3" gives value("1.2")*100 + 3 = (1*100
	 * + 2)*100 + 3 = 10203. A part that is not a number, including the empty one in "1.", makes
	 * that call return 100, so "1.x" gives 1*100 + 100 = 200.
	 */
	public long value(String string)
	{
		// each dot-separated part weighs 100 times the part after it
		try
		{
			string = string.trim(); // remove the leading and trailing spaces
			if (string.contains("."))
			{
				int n = string.lastIndexOf(".");
				return value(string.substring(0, n)) * 100L
						+ value(string.substring(n + 1));
			}
			else
			{
				return Long.valueOf(string);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return 100;
	}

	public boolean onKeyDown(int keycode, KeyEvent event)
	{ 
		// Returning true consumes Back, so the screen stays until the user confirms in the dialog.
		if (keycode == KeyEvent.KEYCODE_BACK)
		{ 
			exitdialog("Are You Sure You Want to Exit?");
			return true;
		}
		 
		return super.onKeyDown(keycode, event); 
	}

	/**
	 * Confirmation dialog that is not cancelable, so only CANCEL or OK closes it.
	 */
	public void exitdialog(String string_msgtoshow)
	{
		final Dialog dialog = new Dialog(Login.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(getLayoutInflater().inflate(
				R.layout.exit_dialog_hr, null));
		dialog.setCancelable(false);
		TextView btnCancelPopUp = (TextView) dialog.findViewById(R.id.exit_no);
		TextView btnExit = (TextView) dialog.findViewById(R.id.exit_yes);
		TextView edit_msg = (TextView) dialog.findViewById(R.id.exit_msg);
		ImageView edit_image = (ImageView) dialog.findViewById(R.id.app_icon);
		
		edit_image.setVisibility(View.VISIBLE);

		edit_msg.setText("" + string_msgtoshow);
		btnCancelPopUp.setText("CANCEL");
		btnExit.setText("OK");

		btnCancelPopUp.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		btnExit.setOnClickListener(new OnClickListener()
		{ 
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				finish();
				// NEW_TASK with CLEAR_TASK empties the task and starts Exiter in it, so no earlier
				// screen stays beneath.
				Intent i = new Intent(getApplicationContext(), Exiter.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);	
			}
		});
		dialog.show();
	}
	
	/**
	 * Reuses the exit layout with CANCEL hidden, leaving OK to simply dismiss. It shows the
	 * validation and login-result messages.
	 */
	public void dialog(String string_msgtoshow)
	{
		final Dialog dialog = new Dialog(Login.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(getLayoutInflater().inflate(
				R.layout.exit_dialog_hr, null));
		dialog.setCancelable(false);
		TextView btnCancelPopUp = (TextView) dialog.findViewById(R.id.exit_no);
		TextView btnExit = (TextView) dialog.findViewById(R.id.exit_yes);
		TextView edit_msg = (TextView) dialog.findViewById(R.id.exit_msg);

		edit_msg.setText("" + string_msgtoshow);
		btnCancelPopUp.setText("CANCEL");
		// Hidden rather than removed, so the layout keeps its views and the listener below stays
		// harmless.
		btnCancelPopUp.setVisibility(View.GONE);
		btnExit.setText("OK");

		btnCancelPopUp.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		btnExit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
}
