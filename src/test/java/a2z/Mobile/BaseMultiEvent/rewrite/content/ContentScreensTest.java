/*
 * Drives the event's content screens through Robolectric: a native HTML page, the press release
 * list, the buzz feed and the beacon message inbox. Screens are opened through the drawer helpers
 * of the session and drawer tests. Rows are read back with rowTexts after a forced layout. Clicks
 * are checked through the next Intent the activity started, and that detail activity is sometimes
 * launched as well. The beacon tests put BeaconMessageLog rows and the read set in the event's
 * SharedPreferences before they open the list.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.content;

import static a2z.Mobile.BaseMultiEvent.rewrite.session.SessionScreensTest.openNavigationItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.DrawerScreensTest;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.beacon.detail.BeaconDetailActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.beacon.list.BeaconListActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.beacon.list.BeaconListFragment;
import a2z.Mobile.BaseMultiEvent.rewrite.buzz.detail.BuzzDetailActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.Buzz;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.BeaconMessage;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.BeaconMessageLog;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager;
import a2z.Mobile.BaseMultiEvent.rewrite.pressrelease.detail.PressReleaseDetailActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.pressrelease.list.PressReleaseListFragment;
import a2z.Mobile.BaseMultiEvent.rewrite.ui.adapter.BaseListAdapter;
import a2z.Mobile.BaseMultiEvent.utils.EventIntents;
import a2z.Mobile.Event5845.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.sqlbrite2.BriteDatabase;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void openEvent() {
        // Each screen reads the current event's data, so the id is set before every test to select
        // the 5845 database.
        EventIntents.setEventId("5845");
    }

    /**
     * Returns the text of one view in each laid-out row. The main looper is idled first so that
     * pending adapter updates land. The list is then measured and laid out at a fixed 1080 by
     * 1920, because without that it has no child rows to read. Only rows that fit that height are
     * returned, so a long list is cut off.
     */
    private static List<String> rowTexts(Activity activity, int listId, int textId) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * A child's index matches its adapter position only while the list is unscrolled. Call this
     * after rowTexts, so that the children exist.
     */
    private static View row(Activity activity, int listId, int position) {
        return ((RecyclerView) activity.findViewById(listId)).getChildAt(position);
    }

    @Test
    public void aNativeContentPageShowsItsHtml() {
        FragmentDrawerActivity activity = openNavigationItem(11);

        WebView webView = activity.findViewById(R.id.webView);
        // The page is loaded as data with a base URL, so the HTML is checked on the shadow's last
        // loadDataWithBaseURL call rather than on a fetched URL.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<h1>About the Show</h1>"));
        assertEquals("About the Show", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void pressReleasesAreListedSearchedSortedAndOpened() {
        FragmentDrawerActivity activity = openNavigationItem(7);
        // The default order gives these two titles in this order, and the date sort below reverses
        // them, which shows the two orders differ for this data.
        assertEquals(List.of("Acme launches the X2 drill", "Cobalt Software opens a Chicago office"),
                rowTexts(activity, R.id.recyclerView, R.id.title));
        assertEquals("Location: 1204", rowTexts(activity, R.id.recyclerView, R.id.location).get(0));

        // Simulates choosing the date sort from the options menu. The action bar title then names
        // the active sort.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_sort_date));
        assertEquals(List.of("Cobalt Software opens a Chicago office", "Acme launches the X2 drill"),
                rowTexts(activity, R.id.recyclerView, R.id.title));
        assertEquals("Date", activity.getSupportActionBar().getTitle().toString());

        PressReleaseListFragment fragment = (PressReleaseListFragment)
                activity.getSupportFragmentManager().findFragmentByTag("current_fragment");
        // The query goes straight to the fragment. The looper is then advanced 500 ms so that any
        // filtering the fragment posted with a delay has run before the rows are read.
        fragment.onQueryTextChange("acme");
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(List.of("Acme launches the X2 drill"), rowTexts(activity, R.id.recyclerView, R.id.title));

        // After the filter, row 0 is the only row, so the click opens its detail. The started
        // Intent is then given to a fresh detail activity so its subtitle can be read.
        row(activity, R.id.recyclerView, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PressReleaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PressReleaseDetailActivity.class, detail).setup().get();
        assertEquals("Acme Tools", ((TextView) page.findViewById(R.id.detail_subtitle)).getText().toString());
    }

    @Test
    public void theBuzzFeedIsListedAndAnItemOpensItsDetail() {
        FragmentDrawerActivity activity = openNavigationItem(8);
        // The feed's order isn't asserted, so the wanted row is found by its index in the list of
        // titles.
        List<String> titles = rowTexts(activity, R.id.recyclerView, R.id.title);
        assertEquals(2, titles.size());
        assertTrue(titles.contains("Happy hour in Hall B"));

        row(activity, R.id.recyclerView, titles.indexOf("Happy hour in Hall B")).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuzzDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The Buzz is passed whole as a Serializable extra, so its fields can be checked without
        // starting the detail screen.
        Buzz buzz = (Buzz) detail.getSerializableExtra(BuzzDetailActivity.EXTRA_BUZZ);
        assertEquals("From 5 PM on Tuesday.", buzz.getDescription());
        // The date stays in the /Date(digits)/ form and is not turned into readable text.
        assertTrue(buzz.getDate().matches("/Date\\(\\d+\\)/"));
    }

    @Test
    public void beaconMessagesAreListedWithUnreadOnesMarkedSearchedAndOpened() throws Exception {
        // Two messages received from the event's beacons, the first one already read.
        BriteDatabase db = DatabaseManager.getInstance(context).getDatabase("5845");
        // The columns are LogID, MessageID and Timestamp. The timestamps are text, and log 2 has
        // the larger one.
        db.execute("INSERT INTO BeaconMessageLog VALUES (1, 601, '1772550000'), (2, 602, '1772553600')");
        // Marks log 1 as read. commit writes synchronously, so the list sees the read set when it
        // opens.
        context.getSharedPreferences("5845", Context.MODE_PRIVATE).edit()
                .putStringSet("read_beacon_notifications", java.util.Collections.singleton("1")).commit();
        BeaconListActivity activity = (BeaconListActivity) DrawerScreensTest.fromDrawer(9);
        int[] row = new int[2];
        row(activity, R.id.generic_list, 0).getLocationInWindow(row);
        int[] bar = new int[2];
        activity.findViewById(R.id.parent_appbar).getLocationInWindow(bar);
        // The first row's top must be at or below the bottom edge of the app bar, that is, the
        // list is not drawn underneath it.
        assertTrue(row[1] >= bar[1] + activity.findViewById(R.id.parent_appbar).getHeight());

        // Log 2 comes first and is bold, and log 1 is second and normal. Rows run from the larger
        // timestamp down, and unread rows are bold.
        assertEquals(List.of("Keynote soon", "Welcome to the show"),
                rowTexts(activity, R.id.generic_list, R.id.notification_title));
        assertEquals("The keynote starts in Hall A in 15 minutes.",
                rowTexts(activity, R.id.generic_list, R.id.notification_text).get(0));
        assertEquals(Typeface.BOLD, titleStyle(activity, 0));
        assertEquals(Typeface.NORMAL, titleStyle(activity, 1));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("welcome", false);
        assertEquals(List.of("Welcome to the show"), rowTexts(activity, R.id.generic_list, R.id.notification_title));

        row(activity, R.id.generic_list, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeaconDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void aBeaconRowWithoutItsMessageShowsNoOtherRowsTitle() throws Exception {
        BriteDatabase db = DatabaseManager.getInstance(context).getDatabase("5845");
        // A log is inserted so that the list has a row, then deleted. The fragment is then given
        // that same log paired with a null message, so the row has no message to take a title
        // from.
        db.execute("INSERT INTO BeaconMessageLog VALUES (3, 601, '1772560000')");
        BeaconListActivity activity = (BeaconListActivity) DrawerScreensTest.fromDrawer(9);
        db.execute("DELETE FROM BeaconMessageLog WHERE LogID = 3");
        RecyclerView list = activity.findViewById(R.id.generic_list);
        // The unchecked cast reads the log back from the adapter's first item, so the pair uses
        // the same log object the list already shows.
        BeaconMessageLog log = ((BaseListAdapter<Pair<BeaconMessageLog, BeaconMessage>, ?>) list.getAdapter()).getItem(0).first;
        ((BeaconListFragment) activity.getSupportFragmentManager().findFragmentByTag(BeaconListFragment.FRAGMENT_TAG))
                .showMessages(List.of(Pair.create(log, (BeaconMessage) null)));
        // A row whose message is missing must show an empty title, not text belonging to another
        // row.
        assertEquals(List.of(""), rowTexts(activity, R.id.generic_list, R.id.notification_title));
    }

    @Test
    public void anEmptyMessageListShowsItsIconInThePackagedIconFont() throws Exception {
        // Removing every log leaves the list empty, so its empty-state icon is shown.
        DatabaseManager.getInstance(context).getDatabase("5845").execute("DELETE FROM BeaconMessageLog");
        FragmentDrawerActivity activity = openNavigationItem(9);

        ImageView icon = activity.findViewById(R.id.empty_image);
        assertTrue(icon.isShown());
        // The font comes from the icon library's assets; without it the glyph has no typeface.
        assertNotNull(((IconicsDrawable) icon.getDrawable()).getIcon().getTypeface().getTypeface(context));
    }

    /**
     * Reads the style of a row's title. A null typeface counts as NORMAL, since getStyle can't be
     * called on it.
     */
    private static int titleStyle(Activity activity, int position) {
        Typeface typeface = ((TextView) row(activity, R.id.generic_list, position)
                .findViewById(R.id.notification_title)).getTypeface();
        return typeface == null ? Typeface.NORMAL : typeface.getStyle();
    }
}
