/*
 * Tests the two tabs behind drawer item 1, the exhibitor list and the product categories, and the
 * overlay lists those tabs lead to. The public static helpers are shared with other tests: openTab
 * opens a drawer item through SessionScreensTest and picks one ViewPager page, rows forces a
 * RecyclerView to lay out so that its row views exist, and texts reads one TextView from each row.
 * As in the profile test, the database singleton is dropped before each test so that favourites
 * starred here do not carry over.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager;
import a2z.Mobile.BaseMultiEvent.rewrite.data.provider.DataProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository;
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.exhibitor.ExhibitorListFragment;
import a2z.Mobile.BaseMultiEvent.rewrite.session.SessionScreensTest;
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity;
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings;
import a2z.Mobile.Event5845.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorScreensTest {

    @Before
    public void freshEventData() {
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
    }

    /** A tab of a drawer item's tabbed screen (1: the exhibitor list and the product categories). */
    public static Fragment openTab(int navigationItem, int position) {
        // The drawer activity holds its fragment under the tag "current_fragment", and the pager's
        // pages live in that fragment's child manager, not in the activity's.
        FragmentDrawerActivity activity = SessionScreensTest.openNavigationItem(navigationItem);
        Fragment tabs = activity.getSupportFragmentManager().findFragmentByTag("current_fragment");
        return Strings.findFragment(R.id.viewPager, tabs.getChildFragmentManager(), position);
    }

    /**
     * A RecyclerView creates child views only during layout, which Robolectric does not run on its
     * own. The method therefore idles the looper so pending adapter updates land, then measures
     * and lays the list out at 1080 by 4000 pixels. Only rows that fit in that height are
     * returned.
     */
    public static List<View> rows(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        // Every row must contain a TextView with the given id, or the cast and getText call fail
        // with an exception.
        for (View row : rows(root)) texts.add(((TextView) row.findViewById(id)).getText().toString());
        return texts;
    }

    @Test
    public void theListShowsTheEventsBoothsNarrowsBySearchAndKeepsAStarredFavourite() {
        ExhibitorListFragment list = (ExhibitorListFragment) openTab(1, 0);
        assertEquals(Arrays.asList("Acme Tools", "Bright Lighting", "Cobalt Software"),
                texts(list.getView(), R.id.exhibitorName));

        // The query is fed straight to the fragment rather than typed. Idling for 500 ms of the
        // paused looper's clock lets any delayed work the query posted run before the list is read
        // again.
        list.onQueryTextChange("cobalt");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Collections.singletonList("Cobalt Software"), texts(list.getView(), R.id.exhibitorName));

        // After the filter, row 0 is the only remaining booth, 103.
        rows(list.getView()).get(0).findViewById(R.id.exhibitorFavorite).performClick();
        assertTrue(DataProvider.getInstance().getBooth(103).isFavorite());
        // The star has to reach both the booth row in DataProvider and the current user held by
        // UserRepository.
        assertTrue(UserRepository.Companion.getINSTANCE().getCurrentUser().getFavoritedExhibitors().contains(103));
        // Kept: the planner's "my exhibitors" list shows it.
        Intent mine = new OverlayActivity.Builder(2).createIntent(RuntimeEnvironment.getApplication())
                .putExtra("config", new ExhibitorListFragment.Config(true, "My Exhibitors", "Clear", "None yet"));
        // The overlay is built with fragment type 2 and a Config whose first value is true. With
        // that Config it lists only the booth starred above.
        Activity overlay = Robolectric.buildActivity(OverlayActivity.class, mine).setup().get();
        assertEquals(Collections.singletonList("Cobalt Software"),
                texts(overlay.findViewById(R.id.fragmentHolder), R.id.exhibitorName));
    }

    @Test
    public void aProductCategoryOpensTheOverlayWithOnlyItsExhibitors() {
        Fragment categories = openTab(1, 1);
        // The row views are captured once, before any expansion. Index 0 is used for the first tap
        // and index 2 for the expand button further down.
        List<View> rows = rows(categories.getView());
        assertEquals(Arrays.asList("Lighting", "Software", "Tools"), texts(categories.getView(), R.id.categoryTitle));

        rows.get(0).performClick();
        Intent intent = shadowOf(categories.getActivity()).getNextStartedActivity();
        // A category tap starts the same overlay fragment type, 2, that the favourites list used,
        // and the overlay's subtitle is the category title.
        assertEquals(2, intent.getIntExtra("key_fragment_type", -1));
        Activity overlay = Robolectric.buildActivity(OverlayActivity.class, intent).setup().get();
        assertEquals("Lighting", ((OverlayActivity) overlay).getSupportActionBar().getSubtitle());
        assertEquals(Collections.singletonList("Bright Lighting"),
                texts(overlay.findViewById(R.id.fragmentHolder), R.id.exhibitorName));

        // A sub-category shows under its expanded category and opens its own exhibitors.
        rows.get(2).findViewById(R.id.categoryExpand).performClick();
        // The rows are read again because expanding the category at index 2 inserts its
        // sub-category directly beneath it, at index 3.
        rows(categories.getView()).get(3).performClick();
        intent = shadowOf(categories.getActivity()).getNextStartedActivity();
        overlay = Robolectric.buildActivity(OverlayActivity.class, intent).setup().get();
        assertEquals(Collections.singletonList("Acme Tools"),
                texts(overlay.findViewById(R.id.fragmentHolder), R.id.exhibitorName));
    }
}
