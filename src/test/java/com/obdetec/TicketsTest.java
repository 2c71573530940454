/*
 * Walks the ticket screens against the CRM server loaded from stubs/crm/data.tsv. Each step
 * follows the intent the previous activity started: next() reads that intent and open() builds its
 * activity and idles. Going by the assertions, the first test customer has four tickets, one in
 * each status, and the second has none. Going offline, or stopping the server, is used to check
 * the cached list and the error texts.
 */
package com.obdetec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 to 9: View Tickets, ticket details, the attachment viewers and Add Ticket. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest extends WithCrm {

    /**
     * Signs in, taps View Tickets on the dashboard and opens the activity that the tap started.
     */
    private ViewTicket viewTickets(String user, String pass) throws Exception {
        MainActivityNew dashboard = signIn(user, pass);
        dashboard.findViewById(R.id.view_ticket).performClick();
        return open(next(dashboard));
    }

    private static ListView list(ViewTicket screen) {
        return (ListView) screen.findViewById(R.id.ticket_list);
    }

    /**
     * The WithCrm overload does the click and idles. This one also returns the intent the screen
     * started in response.
     */
    private static Intent tap(ViewTicket screen, int position) {
        tap(list(screen), position);
        return next(screen);
    }

    @Test
    public void viewTicketsListsAndFiltersTheCustomersTickets() throws Exception {
        ViewTicket screen = viewTickets("asha", "asha123");
        assertEquals(4, list(screen).getAdapter().getCount());
        // The screen also saves the count in the tickets101 preferences. The later cache test
        // relies on what this first load keeps.
        assertEquals(4, screen.getSharedPreferences("tickets101", 0).getInt("ticket_size", 0));
        int[] filters = {R.id.open_ticket, R.id.progress_ticket, R.id.wait_ticket, R.id.closed_ticket};
        String[] statuses = {"Open", "In Progress", "Wait For Response", "Closed"};
        for (int i = 0; i < filters.length; i++) {
            // Filters and statuses are paired by index, so each menu item must leave exactly one
            // ticket with the matching status.
            shadowOf(screen).clickMenuItem(filters[i]);
            assertEquals(1, list(screen).getAdapter().getCount());
            assertEquals(statuses[i], ((Ticket) list(screen).getAdapter().getItem(0)).status);
        }
        shadowOf(screen).clickMenuItem(R.id.all_ticket);
        assertEquals(4, list(screen).getAdapter().getCount());
    }

    @Test
    public void ticketsComeFromTheCacheWhenOfflineOrTheServerIsDown() throws Exception {
        viewTickets("asha", "asha123");
        // Stopping the server makes the next load fail to connect. The list must still show the
        // four tickets kept from the earlier load.
        crm.stop();
        ViewTicket down = open(new Intent().setClassName("com.obdetec", ViewTicket.class.getName()));
        assertEquals(View.VISIBLE, list(down).getVisibility());
        assertEquals(4, list(down).getAdapter().getCount());
        // Clearing the active network makes the app see no connection at all. The cached tickets
        // are expected in that case too.
        offline();
        ViewTicket offline = open(new Intent().setClassName("com.obdetec", ViewTicket.class.getName()));
        assertEquals(4, list(offline).getAdapter().getCount());
    }

    @Test
    public void anEmptyAnswerShowsNoTickets() throws Exception {
        // The server answers app_view_tickets.php with an empty body when a customer has no
        // tickets. The screen is expected to show no_tickets and hide the list.
        ViewTicket screen = viewTickets("ravi", "ravi123");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_tickets).getVisibility());
        assertEquals(View.GONE, list(screen).getVisibility());
    }

    @Test
    public void detailsOpenTheImageOrThePdfAttachment() throws Exception {
        // Position 0 is the ticket whose attachment is an image, and position 1 later is the one
        // with a PDF.
        ViewTicketDetails details = open(tap(viewTickets("asha", "asha123"), 0));
        assertEquals("Title: No internet since morning", ((TextView) details.findViewById(R.id.det_title)).getText().toString());
        details.findViewById(R.id.det_attachment).performClick();
        Intent image = next(details);
        assertEquals(FullImage.class.getName(), image.getComponent().getClassName());
        // The server builds the attachment URL from the request's Host header, /files/ and the
        // file name, so it contains the port chosen at start.
        assertEquals("http://127.0.0.1:" + crm.port() + "/files/router.png", image.getStringExtra("url"));
        ImageView shown = (ImageView) open(image).findViewById(R.id.home_assign);
        // Picasso loads on its own threads, so the loop waits in real time and drains the main
        // looper, up to 50 times of 100 ms, until the view holds Picasso's drawable.
        for (int i = 0; i < 50 && !shown.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("PicassoDrawable", shown.getDrawable().getClass().getSimpleName());

        details = open(tap(viewTickets("asha", "asha123"), 1));
        details.findViewById(R.id.det_attachment).performClick();
        Intent pdf = next(details);
        assertEquals(WebPdf.class.getName(), pdf.getComponent().getClassName());
        WebPdf viewer = open(pdf);
        String url = "http://127.0.0.1:" + crm.port() + "/files/bill.pdf";
        // WebPdf puts the attachment URL, not encoded, after Google's document viewer address in
        // the WebView.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + url,
                shadowOf((WebView) viewer.findViewById(R.id.fb_feeds)).getLastLoadedUrl());
        // Opening the same PDF intent again while offline is expected to show a toast instead of
        // loading.
        offline();
        open(pdf);
        assertEquals("Internet Connection Error", ShadowToast.getTextOfLatestToast());

        // Back from the details screen starts View Tickets again.
        details.onBackPressed();
        assertEquals(ViewTicket.class.getName(), next(details).getComponent().getClassName());
    }

    private static void submit(AddTicket screen, String title, String description) {
        ((EditText) screen.findViewById(R.id.ticket_title)).setText(title);
        ((EditText) screen.findViewById(R.id.ticket_desc)).setText(description);
        screen.findViewById(R.id.submit_ticket).performClick();
        // The submit's AsyncTask runs its background part at once (set up in WithCrm), so idling
        // here delivers its result and any dialog.
        idle();
    }

    @Test
    public void addedTicketShowsInViewTickets() throws Exception {
        MainActivityNew dashboard = signIn("asha", "asha123");
        dashboard.findViewById(R.id.add_ticket).performClick();
        AddTicket add = open(next(dashboard));
        // An empty title stops the submit with an "Enter Title" dialog. A description of only a
        // space counts as missing too.
        submit(add, "", "Dropped calls");
        assertEquals("Enter Title", dialogText());
        submit(add, "Calls drop", " ");
        assertEquals("Enter Description", dialogText());
        submit(add, "Calls drop", "Calls drop after a minute.");
        // A successful add opens View Tickets. The server appends new tickets to its table, so the
        // new ticket is fifth in the list, at index 4.
        ViewTicket screen = open(next(add));
        ListView list = list(screen);
        assertEquals(5, list.getAdapter().getCount());
        Ticket added = (Ticket) list.getAdapter().getItem(4);
        assertEquals("Calls drop", added.title);
        assertEquals("Open", added.status);
    }

    @Test
    public void addTicketShowsTheRefusalOrNoConnection() throws Exception {
        // AddTicket is opened without signing in, so the server finds no customer and answers
        // "Unknown customer". It checks the customer before the title and description.
        AddTicket add = open(new Intent().setClassName("com.obdetec", AddTicket.class.getName()));
        submit(add, "Calls drop", "Calls drop after a minute.");
        assertEquals("Unknown customer", dialogText());
        // With no active network the same submit gives the connection-error dialog instead of a
        // server answer.
        offline();
        submit(add, "Calls drop", "Calls drop after a minute.");
        assertEquals("Internet Connection Error", dialogText());
    }
}
