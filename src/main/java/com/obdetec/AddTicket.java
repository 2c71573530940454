/*
 * Collects a ticket title and description, checks them and the network on the UI thread, then
 * posts them with the signed-in customer's id through an AsyncTask and acts on the server's JSON
 * answer. The click handler checks in a fixed order (title, description, connectivity) and shows
 * only the first failure in the one-button dialog. Only when all checks pass does it show the
 * non-cancelable progress dialog and start add_ticket. The task's background step fills message,
 * and onPostExecute reads it on the UI thread to dismiss the progress and either open ViewTicket
 * or show the error.
 */
package com.obdetec;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The customer raises a ticket (title, description) on the CRM server.
 */
public class AddTicket extends Activity {

    EditText ticket_title, ticket_desc;
    ConnectionDetector cd;
    /**
     * Created once in onCreate and shown before each upload; because setCancelable(false) stops
     * the user closing it, only onPostExecute dismisses it, whichever way the request ended.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_ticket_hr);
        cd = new ConnectionDetector(getApplicationContext());
        pd = new ProgressDialog(this);
        ticket_title = (EditText) findViewById(R.id.ticket_title);
        ticket_desc = (EditText) findViewById(R.id.ticket_desc);
        findViewById(R.id.submit_ticket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = ticket_title.getText().toString().trim();
                String description = ticket_desc.getText().toString().trim();
                // Both fields were trimmed, so input made only of spaces counts as empty and is
                // refused here.
                if (title.equals("")) {
                    dialog("Enter Title");
                } else if (description.equals("")) {
                    dialog("Enter Description");
                } else if (!cd.isConnectingToInternet()) {
                    dialog("Internet Connection Error");
                } else {
                    pd.setMessage("Loading...");
                    pd.setCancelable(false);
                    pd.show();
                    // The customer id comes from the "user" preferences; if none was saved, an
                    // empty id is sent.
                    String id = getSharedPreferences("user", MODE_PRIVATE).getString("id", "");
                    new add_ticket(id, title, description).execute();
                }
            }
        });
    }

    public class add_ticket extends AsyncTask<Void, Object, Void> {
        /**
         * message starts empty, so a failed request or unreadable reply, which leave it unchanged,
         * can be told apart from a real server answer in onPostExecute.
         */
        String cust_id, title, description, message = "";

        add_ticket(String cust_id, String title, String description) {
            this.cust_id = cust_id;
            this.title = title;
            this.description = description;
        }

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("cust_id", cust_id));
            nameValuePairs.add(new BasicNameValuePair("title", title));
            nameValuePairs.add(new BasicNameValuePair("description", description));
            try {
                String response = new HttpRequest().postData("https://crm.example/crm/app_ttms/app_add_ticket.php", nameValuePairs);
                // Expects a body shaped like {"add_ticket":[{"message":...}]}; any network or JSON
                // exception is caught below and leaves message empty.
                message = new JSONObject(response).getJSONArray("add_ticket").getJSONObject(0).getString("message");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pd.dismiss();
            // Only the exact word success counts; finish runs before ViewTicket starts, so this
            // form does not stay on the back stack.
            if (message.equals("success")) {
                Toast.makeText(getApplicationContext(), "Ticket Added Successfully", Toast.LENGTH_SHORT).show();
                finish();
                startActivity(new Intent(getApplicationContext(), ViewTicket.class));
                overridePendingTransition(R.anim.anim1, R.anim.anim2);
            } else {
                // A non-empty server message other than success is shown as it stands; an empty
                // one means the request or the parsing failed.
                dialog(message.equals("") ? "Some Error Occured" : message);
            }
        }
    }

    /**
     * Reuses the exit dialog layout as a one-button alert: the no button is hidden, and yes
     * becomes an OK that only dismisses the dialog.
     */
    public void dialog(String msg) {
        final Dialog dialog = new Dialog(AddTicket.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutInflater().inflate(R.layout.exit_dialog_hr, null));
        dialog.setCancelable(false);
        dialog.findViewById(R.id.exit_no).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.exit_msg)).setText(msg);
        TextView exit_yes = (TextView) dialog.findViewById(R.id.exit_yes);
        exit_yes.setText("OK");
        exit_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
