/*
 * Tests the notification hub under Robolectric against the local CRM server: opening it from the
 * dashboard, loading more rows on scroll, marking rows read by tap, and falling back to cached
 * preferences when offline. hub() signs in as asha and opens the hub through the dashboard card.
 * The assertions read Notification's static lists, the list adapter and the preference files the
 * hub writes. Seeded data is expected to give asha 12 notifications, newest first with id 12,
 * loaded ten to a page.
 */
package com.obdetec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 10: the notification hub, online and offline. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends WithCrm {

    /**
     * Opens the hub directly by class name without going through the dashboard, which the offline
     * tests need.
     */
    private static final Intent HUB = new Intent().setClassName("com.obdetec", Notification.class.getName());

    private Notification hub() throws Exception {
        MainActivityNew dashboard = signIn("asha", "asha123");
        dashboard.findViewById(R.id.notification_layout).performClick();
        return open(next(dashboard));
    }

    private static ListView list(Notification hub) {
        return (ListView) hub.findViewById(R.id.notification_list);
    }

    /** Lays every row out, so the last is on screen, and lets the list come to rest. */
    private static void scrollToTheEnd(ListView list) {
        // An exact 100000-pixel height lays out every row, so the last one counts as visible, and
        // the idle scroll state then triggers the hub's end-of-list check.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100000);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void hubShowsTheFirstPageAndClearsPostedNotifications() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted first, so the test can see that opening the hub cancels every
        // posted notification.
        manager.notify(1, new android.app.Notification());
        Notification hub = hub();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertEquals(10, list(hub).getAdapter().getCount());
        assertEquals("12", Notification.id.get(0));
        // The cached count in the notification preferences matches the first page of 10.
        assertEquals(10, prefs("notification").getInt("notification_size", 0));

        hub.onBackPressed();
        assertEquals(MainActivityNew.class.getName(), next(hub).getComponent().getClassName());
    }

    @Test
    public void tapMarksReadOnTheServerAndRefreshesTheCount() throws Exception {
        Notification hub = hub();
        // Tapping row 0 (notification id 12) sets the 12th server row (index 11) to read and
        // reloads 12 rows, leaving 7 of the original 8 unread in note_cnt101.
        tap(list(hub), 0);
        assertEquals("1", crm.table("notification").get(11).get("Status"));
        assertEquals("1", Notification.Status.get(0));
        assertEquals(12, list(hub).getAdapter().getCount());
        assertEquals("7", prefs("note_cnt101").getString("note_cnt", ""));
    }

    @Test
    public void theShownListChangesOnlyOnTheMainThread() throws Exception {
        ListView list = list(hub());
        // performItemClick runs the tap on this thread; the static lists must stay at 10 until the
        // main looper is idled, which shows the refreshed data is applied there.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(10, Notification.type.size());
        idle();
        assertEquals(12, Notification.type.size());
    }

    @Test
    public void scrollingToTheEndLoadsPagesUntilOneIsEmpty() throws Exception {
        Notification hub = hub();
        ListView list = list(hub);
        for (int i = 0; i < 3; i++) {
            scrollToTheEnd(list);
            idle();
            // The first scroll brings rows 11 and 12 and the second returns an empty page; only
            // then is the extra row inserted, so a third fetch would make the count 13.
            if (i == 1) {
                // once a page came back empty, a newer row on the server is not asked for
                crm.table("notification").add(new HashMap<>(Map.of("ID", "0",
                        "STUDENT_ID", "101", "Status", "0", "NOTIFICATION_TYPE", "Offer",
                        "notification_date", "2026-12-17", "NOTIFICATION_DESCRIPTION", "Late")));
            }
        }
        assertEquals(12, list.getAdapter().getCount());
        // The last row has id 1, so the pages run newest first, from 12 down to 1.
        assertEquals("1", Notification.id.get(11));
        assertEquals(12, prefs("notification").getInt("notification_size", 0));
    }

    @Test
    public void aSecondScrollWhileAPageLoadsAsksNothing() throws Exception {
        ListView list = list(hub());
        scrollToTheEnd(list);
        // The second scroll comes before the first page has loaded, so it must not request another
        // one; the count staying at 12 shows only one page was added.
        scrollToTheEnd(list);
        idle();
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void offlineShowsTheCacheAndQueuesReadMarks() throws Exception {
        hub();
        offline();
        // The first hub() call filled the cache, so when offline the hub shows those 10 cached
        // rows after the connection-error dialog.
        Notification hub = open(HUB);
        assertEquals("Internet Connection Error", dialogText());
        assertEquals(10, list(hub).getAdapter().getCount());

        // Offline taps mark rows read in the cache and queue their ids with the user in
        // offline_id; row 1 is id 11, stored as the second queued entry, at index 1.
        tap(list(hub), 0);
        tap(list(hub), 1);
        assertEquals("1", Notification.Status.get(0));
        assertEquals("1", prefs("notification").getString("Status0", ""));
        SharedPreferences queued = prefs("offline_id");
        assertEquals(2, queued.getInt("offline_id_size", 0));
        assertEquals("11", queued.getString("offline_id1", ""));
        assertEquals("101", queued.getString("sip1", ""));

        // Reopening while still offline reads the read marks from the cache and loads the two
        // queued ids into Notification.offline_id.
        hub = open(HUB);
        assertEquals("1", Notification.Status.get(1));
        assertEquals(2, Notification.offline_id.size());
    }

    @Test
    public void offlineWithAnEmptyCacheHidesTheList() throws Exception {
        offline();
        // Only a user id is saved and there are no cached rows, so the list is expected to be
        // hidden.
        prefs("user").edit().putString("id", "101").commit();
        assertEquals(View.GONE, list(open(HUB)).getVisibility());
    }
}
