/*
 * Receives Google Cloud Messaging callbacks and turns them into messages the user can see.
 * Registration stores the id in the "gcmdetails" preferences, and each event is also passed to
 * CommonUtilities.displayMessage. An incoming message's "price" extra, or the deleted-message
 * count text, becomes a system notification built by generateNotification. Tapping that
 * notification opens the Notification activity with a "flag" extra. Static fields keep the
 * notification intent between calls.
 */
package com.obdetec;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService
{

	private static final String TAG = "GCMIntentService";

	public GCMIntentService()
	{
		// The base class uses this string as the sender id it registers under.
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		Log.i(TAG, "Device registered: regId = " + registrationId);
		CommonUtilities.displayMessage(context,
				"Your device registred with eTest");
		SharedPreferences pref = getSharedPreferences("gcmdetails",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// commit writes synchronously, so the id is saved before the callback returns.
		edit.putString("regId", registrationId);
		edit.commit();
	}

	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		Log.i(TAG, "Device unregistered");
		CommonUtilities.displayMessage(context,
				getString(R.string.gcm_unregistered));

	}

	String message = "";
	static String message1 = "";

	@Override
	protected void onMessage(Context context, Intent intent)
	{
		Log.i(TAG, "Received message");
		// Both are cleared first. If the intent has no extras, getExtras gives null, the lookup
		// throws and message stays empty. A missing "price" key instead yields null.
		message = "";
		message1 = "";
		try
		{
			Bundle extras = intent.getExtras();
			message = extras.getString("price");
			Log.d("message", "msg" + message);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// The text is shown and posted as a notification even when empty. A notification failure
		// is only printed.
		CommonUtilities.displayMessage(context, message);
		try
		{
			GCMIntentService.generateNotification(context, message);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total)
	{
		Log.i(TAG, "Received deleted messages notification");
		// The string resource is formatted with the number of messages the server dropped.
		String message = getString(R.string.gcm_deleted, total);
		CommonUtilities.displayMessage(context, message);
		// notifies user
		GCMIntentService.generateNotification(context, message);
	}

	@Override
	public void onError(Context context, String errorId)
	{
		Log.i(TAG, "Received error: " + errorId);
		CommonUtilities.displayMessage(context,
				getString(R.string.gcm_error, errorId));
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId)
	{
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		CommonUtilities.displayMessage(context,
				getString(R.string.gcm_recoverable_error, errorId));
		// The base class's answer decides whether registration is retried.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Static, so the intent built by generateNotification persists across messages and is shared
	 * by every instance.
	 */
	static Intent notificationIntent, notificationIntent1;
	static PendingIntent pIntent;
	static String id = "", desc = "", type="", school="", quiz_name="", USER_ID="";
	public static boolean flag = false;
	public static String acg = "";
	public static int count = 0;

	@SuppressWarnings("deprecation")
	private static void generateNotification(Context context, String message)
	{
		long when = System.currentTimeMillis();
		boolean intentReady = true;
		// Building the intent is tried twice. If both attempts throw, intentReady goes false and
		// the flag extra is skipped.
		try
		{
			notificationIntent = new Intent(context, Notification.class);
		} catch (Exception e)
		{
			try
			{
				e.printStackTrace();
				notificationIntent = new Intent(context, Notification.class);
			} catch (Exception ex)
			{
				ex.printStackTrace();
				intentReady = false;
			}
		}
		if (intentReady)
		{
			try
			{
				notificationIntent.putExtra("flag", "true");
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Request code 0 with FLAG_CANCEL_CURRENT cancels the pending intent left by earlier
		// notifications and replaces it, so a tap delivers this call's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		// The big-text style lets a long message expand past one line. Content text covers the
		// collapsed view, and the default notification sound plays.
		NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
		nb.setSmallIcon(R.drawable.ic_launcher) 
		.setWhen(when)  
		.setContentTitle(context.getResources().getString( R.string.app_name))
		.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
		.setContentIntent(contentIntent)
		.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
		.setContentText(message);

		android.app.Notification nc = nb.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	
		// notify replaces only a notification with the same id. A random id in this range
		// therefore usually keeps earlier notifications on screen.
		int rand_id = ServiceUtility.randInt(0, 9999999);
		manager.notify(rand_id, nc);
	}

}
