/*
 * Shows a customer's support tickets as a list and keeps a copy of them in a per-user
 * SharedPreferences file, so they can be shown offline. Each resume reads the logged-in user's id
 * from the "user" preferences and rebuilds the list from the "tickets"+id file. When the device is
 * online it then starts view_ticket, which posts the id to the server, parses the JSON reply,
 * rewrites that file and attaches a new adapter. Menu items narrow the list by exact status text,
 * and tapping a row passes that ticket's fields to the details screen.
 */
package com.obdetec;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ViewTicket extends AppCompatActivity {
    /**
     * dataStatus is set by view_ticket to "NoData" for an empty reply or "Data" otherwise, and
     * keeps its last value when a request throws. id names the cache file "tickets"+id and is also
     * sent to the server as cust_id.
     */
    String message="", dataStatus="", id="", user_name="", user_password="", type="";
    ConnectionDetector cd;
    ListView ticket_list;
    ViewTicketAdapter adapter;
    ProgressDialog pd;
    /**
     * tickets holds the full list from the cache or the server and is replaced as a whole by
     * view_ticket. tickets_filter is cleared and refilled by each status filter in the options
     * menu.
     */
    ArrayList<Ticket> tickets = new ArrayList<>();
    ArrayList<Ticket> tickets_filter = new ArrayList<>();
    TextView no_tickets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_ticket);
        // One dialog is reused by every fetch: onResume shows it before starting view_ticket and
        // onPostExecute dismisses it.
        pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
        cd = new ConnectionDetector(getApplicationContext());

        /***Changing status bar color*********/
        try {
            // setStatusBarColor exists only from API 21, hence the version check. The
            // draws-system-bar flag lets the window paint the bar itself, and clearing
            // translucency keeps the colour solid.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.header_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        /***Changing action bar color********/
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">View Tickets</font>"));
        // The action bar takes the same header colour as the status bar, and the title is given as
        // HTML so the font tag renders it white.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.header_color)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Drawable upArrow = getResources().getDrawable(R.drawable.backicon);
        // SRC_ATOP tints only the arrow's opaque pixels, so its shape is kept and it becomes
        // white.
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        ticket_list = (ListView)findViewById(R.id.ticket_list);
        no_tickets = (TextView)findViewById(R.id.no_tickets);

        /*********get user id from shared preference***********/
        try {
            // Missing keys fall back to empty strings, and failures are only printed, so onCreate
            // always goes on to wire the list.
            SharedPreferences settings = getSharedPreferences("user", Context.MODE_PRIVATE);
            id = settings.getString("id", "");
            user_name = settings.getString("user_name", "");
            user_password = settings.getString("user_password", "");
            type = settings.getString("type", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The row is looked up on the adapter attached most recently, which may be built on
        // tickets_filter. Its position therefore indexes the list currently shown, not the full
        // one.
        ticket_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // finish() runs before the details screen starts, so this screen is not left on
                // the back stack under it.
                finish();
                Intent intent = new Intent(getApplicationContext(), ViewTicketDetails.class);
                intent.putExtra("title", adapter.getTicket(position).title);
                intent.putExtra("desc", adapter.getTicket(position).description);
                intent.putExtra("solution", adapter.getTicket(position).solution);
                intent.putExtra("status", adapter.getTicket(position).status);
                intent.putExtra("ticket", adapter.getTicket(position).ticket_no);
                intent.putExtra("image_name", adapter.getTicket(position).attachment_name);
                intent.putExtra("image_path", adapter.getTicket(position).attachment_path);
                intent.putExtra("comments",adapter.getTicket(position).comments);
                intent.putExtra("final_description",adapter.getTicket(position).final_description);
                intent.putExtra("target_date",adapter.getTicket(position).target_date);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        /*********get user id from shared preference***********/
        try {
            // The user data is read again on every resume, so a login changed while this screen
            // was paused selects the matching cache file below.
            SharedPreferences settings = getSharedPreferences("user", Context.MODE_PRIVATE);
            id = settings.getString("id", "");
            user_name = settings.getString("user_name", "");
            user_password = settings.getString("user_password", "");
            type = settings.getString("type", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**********set ticket details**********/
        try {
            // The cache keeps a count under "ticket_size" plus one key per field per index. For
            // example, with ticket_size 2 the titles sit at "title0" and "title1", and every
            // missing key reads as "".
            SharedPreferences sp = getSharedPreferences("tickets" + id, MODE_PRIVATE);
            int ticket_size = sp.getInt("ticket_size", 0);
            // Clearing first keeps repeated resumes from appending the same cached tickets again.
            tickets.clear();
            for (int i = 0; i < ticket_size; i++) {
                tickets.add(new Ticket(sp.getString("ticketid" + i, ""), sp.getString("ticket_no" + i, ""),
                        sp.getString("product_id" + i, ""), sp.getString("priority" + i, ""),
                        sp.getString("severity" + i, ""), sp.getString("status" + i, ""),
                        sp.getString("category" + i, ""), sp.getString("title" + i, ""),
                        sp.getString("solution" + i, ""), sp.getString("update_log" + i, ""),
                        sp.getString("crmid" + i, ""), sp.getString("description" + i, ""),
                        sp.getString("attachment_name" + i, ""), sp.getString("attachment_path" + i, ""),
                        sp.getString("attachment_subject" + i, ""), sp.getString("comments" + i,""),
                        sp.getString("final_description" + i,""),sp.getString("target_date" + i,"")));
            }
            // There are four cases: an empty cache while online fetches, and an empty cache while
            // offline does nothing, so the list keeps its previous adapter. A filled cache while
            // offline is shown directly, and a filled cache while online fetches.
            if (tickets.size() < 1) {
                if (cd.isConnectingToInternet()) {
                    pd.setMessage("Loading...");
                    pd.setCancelable(true);
                    pd.show();
                    new view_ticket(id).execute();
                }
            } else {
                if (!cd.isConnectingToInternet()) {
                    // Offline with cached tickets, the stored list is shown at once without the
                    // dialog.
                    adapter = new ViewTicketAdapter(ViewTicket.this, tickets);
                    ticket_list.setAdapter(adapter);
                } else {
                    // Online, the cached list is not attached first. The list keeps its previous
                    // adapter until onPostExecute sets the refreshed one.
                    pd.setMessage("Loading...");
                    pd.setCancelable(true);
                    pd.show();
                    new view_ticket(id).execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPopupMenu(View v)
    {
        // The popup is anchored to the given view and inflates menu_album. Its clicks go to
        // MyMenuItemClickListener rather than onOptionsItemSelected.
        PopupMenu popup = new PopupMenu(ViewTicket.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_album, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
        popup.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pop, menu);
        // Returning true is what makes the menu_pop items show in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id shadows the user-id field, so the cache lookups below must use this.id to
        // reach the file "tickets"+userid.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow goes through onBackPressed, so it also returns to MainActivityNew.
            onBackPressed();
        }
        // The status filters rebuild from the cache file, not from the in-memory tickets. Each one
        // re-reads every index below ticket_size and keeps only the matching rows.
        if (item.getItemId() == R.id.open_ticket) {
            try {
                SharedPreferences sp = getSharedPreferences("tickets" + this.id, MODE_PRIVATE);
                int ticket_size = sp.getInt("ticket_size", 0);
                tickets_filter.clear();
                for (int i = 0; i < ticket_size; i++) {
                    // The match is exact and case-sensitive. With cached statuses "Open",
                    // "Closed", "Open" at indices 0 to 2, this filter keeps indices 0 and 2. A
                    // status spelled any other way is left out of all four filters and shows only
                    // under all_ticket.
                    if (sp.getString("status" + i, "").equals("Open")) {
                        tickets_filter.add(new Ticket(sp.getString("ticketid" + i, ""), sp.getString("ticket_no" + i, ""),
                                sp.getString("product_id" + i, ""), sp.getString("priority" + i, ""),
                                sp.getString("severity" + i, ""), sp.getString("status" + i, ""),
                                sp.getString("category" + i, ""), sp.getString("title" + i, ""),
                                sp.getString("solution" + i, ""), sp.getString("update_log" + i, ""),
                                sp.getString("crmid" + i, ""), sp.getString("description" + i, ""),
                                sp.getString("attachment_name" + i, ""), sp.getString("attachment_path" + i, ""),
                                sp.getString("attachment_subject" + i, ""), sp.getString("comments" + i,""),
                                sp.getString("final_description" + i,""),sp.getString("target_date" + i,"")));
                    }
                }
                // A fresh adapter replaces the list, so row taps now resolve against
                // tickets_filter positions.
                adapter = new ViewTicketAdapter(ViewTicket.this, tickets_filter);
                ticket_list.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (item.getItemId() == R.id.progress_ticket) {
            try {
                SharedPreferences sp = getSharedPreferences("tickets" + this.id, MODE_PRIVATE);
                int ticket_size = sp.getInt("ticket_size", 0);
                tickets_filter.clear();
                for (int i = 0; i < ticket_size; i++) {
                    // Only the exact text "In Progress" passes; the rest of the branch mirrors the
                    // open filter.
                    if (sp.getString("status" + i, "").equals("In Progress")) {
                        tickets_filter.add(new Ticket(sp.getString("ticketid" + i, ""), sp.getString("ticket_no" + i, ""),
                                sp.getString("product_id" + i, ""), sp.getString("priority" + i, ""),
                                sp.getString("severity" + i, ""), sp.getString("status" + i, ""),
                                sp.getString("category" + i, ""), sp.getString("title" + i, ""),
                                sp.getString("solution" + i, ""), sp.getString("update_log" + i, ""),
                                sp.getString("crmid" + i, ""), sp.getString("description" + i, ""),
                                sp.getString("attachment_name" + i, ""), sp.getString("attachment_path" + i, ""),
                                sp.getString("attachment_subject" + i, ""), sp.getString("comments" + i,""),
                                sp.getString("final_description" + i,""),sp.getString("target_date" + i,"")));
                    }
                }
                adapter = new ViewTicketAdapter(ViewTicket.this, tickets_filter);
                ticket_list.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (item.getItemId() == R.id.wait_ticket) {
            try {
                SharedPreferences sp = getSharedPreferences("tickets" + this.id, MODE_PRIVATE);
                int ticket_size = sp.getInt("ticket_size", 0);
                tickets_filter.clear();
                for (int i = 0; i < ticket_size; i++) {
                    // Only the exact text "Wait For Response" passes; the rest mirrors the open
                    // filter.
                    if (sp.getString("status" + i, "").equals("Wait For Response")) {
                        tickets_filter.add(new Ticket(sp.getString("ticketid" + i, ""), sp.getString("ticket_no" + i, ""),
                                sp.getString("product_id" + i, ""), sp.getString("priority" + i, ""),
                                sp.getString("severity" + i, ""), sp.getString("status" + i, ""),
                                sp.getString("category" + i, ""), sp.getString("title" + i, ""),
                                sp.getString("solution" + i, ""), sp.getString("update_log" + i, ""),
                                sp.getString("crmid" + i, ""), sp.getString("description" + i, ""),
                                sp.getString("attachment_name" + i, ""), sp.getString("attachment_path" + i, ""),
                                sp.getString("attachment_subject" + i, ""), sp.getString("comments" + i,""),
                                sp.getString("final_description" + i,""),sp.getString("target_date" + i,"")));
                    }
                }
                adapter = new ViewTicketAdapter(ViewTicket.this, tickets_filter);
                ticket_list.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (item.getItemId() == R.id.closed_ticket) {
            try {
                SharedPreferences sp = getSharedPreferences("tickets" + this.id, MODE_PRIVATE);
                int ticket_size = sp.getInt("ticket_size", 0);
                tickets_filter.clear();
                for (int i = 0; i < ticket_size; i++) {
                    // Only the exact text "Closed" passes; the rest mirrors the open filter.
                    if (sp.getString("status" + i, "").equals("Closed")) {
                        tickets_filter.add(new Ticket(sp.getString("ticketid" + i, ""), sp.getString("ticket_no" + i, ""),
                                sp.getString("product_id" + i, ""), sp.getString("priority" + i, ""),
                                sp.getString("severity" + i, ""), sp.getString("status" + i, ""),
                                sp.getString("category" + i, ""), sp.getString("title" + i, ""),
                                sp.getString("solution" + i, ""), sp.getString("update_log" + i, ""),
                                sp.getString("crmid" + i, ""), sp.getString("description" + i, ""),
                                sp.getString("attachment_name" + i, ""), sp.getString("attachment_path" + i, ""),
                                sp.getString("attachment_subject" + i, ""), sp.getString("comments" + i,""),
                                sp.getString("final_description" + i,""),sp.getString("target_date" + i,"")));
                    }
                }
                adapter = new ViewTicketAdapter(ViewTicket.this, tickets_filter);
                ticket_list.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (item.getItemId() == R.id.all_ticket) {
            try {
                // Unlike the filters, "all" uses the in-memory tickets. After a successful fetch
                // this is the same list onPostExecute just wrote to the cache.
                adapter = new ViewTicketAdapter(ViewTicket.this, tickets);
                ticket_list.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes this screen. The explicit finish and the new
        // intent then make back always land on MainActivityNew, with custom enter and exit
        // animations.
        super.onBackPressed();
        finish();
        Intent intent = new Intent(getApplicationContext(), MainActivityNew.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim1, R.anim.anim2);
    }

    /**
     * The listener answers the popup's four filter ids with true, which marks the click as
     * consumed without changing the list. Any other id falls through to false.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener
    {

        public MyMenuItemClickListener()
        {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem)
        {
            switch (menuItem.getItemId())
            {
                case R.id.open_ticket:
                    return true;
                case R.id.progress_ticket:
                    return true;
                case R.id.wait_ticket:
                    return true;
                case R.id.closed_ticket:
                    return true;
                default:
            }
            return false;
        }
    }

    /**
     * doInBackground runs on a worker thread and writes the outer dataStatus and tickets fields.
     * onPostExecute then runs on the UI thread after it returns, so it reads those fields only
     * once the request has finished.
     */
    public class view_ticket extends AsyncTask<Void, Object, Void> {
        /**
         * The id is captured when the task is built in onResume, so a later change to the field
         * does not affect a request already running.
         */
        String cust_id = "";
        /**
         * host is set to true when the request fails with a connection, timeout, unknown-host or
         * socket error.
         */
        boolean host = false;

        view_ticket(String cust_id) {
            this.cust_id = cust_id;
        }

        protected Void doInBackground(Void... arg0) {
            try {
                // The server receives a single form parameter, cust_id, which carries the user id.
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("cust_id", cust_id));

                HttpRequest req = new HttpRequest();
                try {
                    String msg1 = req
                            .postData("https://crm.example/crm/app_ttms/app_view_tickets.php", params);
                    // An empty body is taken as "no tickets" and leaves tickets untouched.
                    if (msg1.equals("")) {
                        dataStatus = "NoData";
                    } else {
                        dataStatus = "Data";
                        Log.d("contact", "msg" + msg1);
                        // parsed whole before it replaces the shown and cached list
                        ArrayList<Ticket> parsed = new ArrayList<>();
                        // The reply must be an object holding a "ticket_detail" array. getString
                        // throws JSONException if any of the 18 keys is missing from an element.
                        // That lands in the generic catch below and leaves tickets unchanged while
                        // dataStatus is already "Data", so onPostExecute re-saves and shows the
                        // old list.
                        JSONObject jo = new JSONObject(msg1);
                        JSONArray jarr = jo.getJSONArray("ticket_detail");
                        for (int i = 0; i < jarr.length(); i++) {
                            parsed.add(new Ticket(jarr.getJSONObject(i).getString("ticketid"), jarr.getJSONObject(i).getString("ticket_no"),
                                    jarr.getJSONObject(i).getString("product_id"), jarr.getJSONObject(i).getString("priority"),
                                    jarr.getJSONObject(i).getString("severity"), jarr.getJSONObject(i).getString("status"),
                                    jarr.getJSONObject(i).getString("category"), jarr.getJSONObject(i).getString("title"),
                                    jarr.getJSONObject(i).getString("solution"), jarr.getJSONObject(i).getString("update_log"),
                                    jarr.getJSONObject(i).getString("crmid"), jarr.getJSONObject(i).getString("description"),
                                    jarr.getJSONObject(i).getString("attachment_name"), jarr.getJSONObject(i).getString("attachment_path"),
                                    jarr.getJSONObject(i).getString("attachment_subject"), jarr.getJSONObject(i).getString("comments"),
                                    jarr.getJSONObject(i).getString("final_description"),jarr.getJSONObject(i).getString("target_date")));

                        }
                        // The swap happens only after every element has parsed, so the visible and
                        // cached list is never half replaced.
                        tickets = parsed;
                    }
                } catch (HttpHostConnectException e) {
                    e.printStackTrace();
                    Log.d("server bandh", "msg");
                    host = true;
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                    host = true;
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    host = true;
                } catch (SocketException e) {
                    e.printStackTrace();
                    host = true;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    host = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before any branch, so it closes whatever the request's
            // outcome.
            pd.dismiss();
            // Only an empty reply reaches this branch. For example, a timeout on the first fetch
            // leaves dataStatus as "", so the else branch runs and shows and re-saves the tickets
            // loaded from the cache in onResume.
            if (dataStatus.equals("NoData")) {
                ticket_list.setVisibility(View.GONE);
                no_tickets.setVisibility(View.VISIBLE);
            } else {
                ticket_list.setVisibility(View.VISIBLE);
                no_tickets.setVisibility(View.GONE);
                try {
                    SharedPreferences sp = getSharedPreferences("tickets" + id, MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // ticket_size is what bounds every reader. If a new list has 3 tickets where 5
                    // were cached, the keys for indices 3 and 4 stay in the file but are never
                    // read, because loops stop below 3.
                    editor.putInt("ticket_size", tickets.size());
                    for (int i = 0; i < tickets.size(); i++) {
                        // The remove and the put target the same key in one editor, so the stored
                        // value ends as the new ticket's field.
                        editor.remove("ticketid" + i);
                        editor.putString("ticketid" + i, tickets.get(i).ticketid);
                        editor.remove("ticket_no" + i);
                        editor.putString("ticket_no" + i, tickets.get(i).ticket_no);
                        editor.remove("product_id" + i);
                        editor.putString("product_id" + i, tickets.get(i).product_id);
                        editor.remove("priority" + i);
                        editor.putString("priority" + i, tickets.get(i).priority);
                        editor.remove("severity" + i);
                        editor.putString("severity" + i, tickets.get(i).severity);
                        editor.remove("status" + i);
                        editor.putString("status" + i, tickets.get(i).status);
                        editor.remove("category" + i);
                        editor.putString("category" + i, tickets.get(i).category);
                        editor.remove("title" + i);
                        editor.putString("title" + i, tickets.get(i).title);
                        editor.remove("solution" + i);
                        editor.putString("solution" + i, tickets.get(i).solution);
                        editor.remove("update_log" + i);
                        editor.putString("update_log" + i, tickets.get(i).update_log);
                        editor.remove("crmid" + i);
                        editor.putString("crmid" + i, tickets.get(i).crmid);
                        editor.remove("description" + i);
                        editor.putString("description" + i, tickets.get(i).description);
                        editor.remove("attachment_name" + i);
                        editor.putString("attachment_name" + i, tickets.get(i).attachment_name);
                        editor.remove("attachment_path" + i);
                        editor.putString("attachment_path" + i, tickets.get(i).attachment_path);
                        editor.remove("attachment_subject" + i);
                        editor.putString("attachment_subject" + i, tickets.get(i).attachment_subject);
                        editor.remove("comments" + i);
                        editor.putString("comments" + i, tickets.get(i).comments);
                        editor.remove("final_description" + i);
                        editor.putString("final_description" + i, tickets.get(i).final_description);
                        editor.remove("target_date" + i);
                        editor.putString("target_date" + i, tickets.get(i).target_date);
                    }
                    // commit writes synchronously on the UI thread, so the cache is complete
                    // before the next onResume or status filter reads it.
                    editor.commit();
                    // The list shows the new tickets only after the cache has been rewritten, so
                    // the "all" view and the cache hold the same tickets.
                    adapter = new ViewTicketAdapter(ViewTicket.this, tickets);
                    ticket_list.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
