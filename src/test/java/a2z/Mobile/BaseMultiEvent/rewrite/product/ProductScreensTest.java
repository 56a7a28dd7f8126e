/*
 * Checks the product list and its search, the product detail, a keyword's product list and the
 * product-type list. ExhibitorScreensTest's openTab, rows and texts helpers open drawer tabs and
 * read row texts. After each onQueryTextChange, the tests advance the main looper 500 ms before
 * reading rows, so the narrowing shows only once that time has passed. Each click is followed by
 * building the started intent's activity and checking what it shows.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.product;

import static a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.ExhibitorScreensTest.openTab;
import static a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.ExhibitorScreensTest.rows;
import static a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.ExhibitorScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager;
import a2z.Mobile.BaseMultiEvent.rewrite.product.detail.ProductDetailActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.product.list.v2.ProductListFragment;
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity;
import a2z.Mobile.Event5845.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {

    @Before
    public void freshEventData() {
        // Drops the cached DatabaseManager, so each test reads event data through an instance made
        // for it and not one another test left behind.
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
    }

    @Test
    public void theProductsAreListedNarrowedBySearchAndOpenTheirDetail() {
        ProductListFragment list = (ProductListFragment) openTab(2, 0);
        // The full list has three products, in the order shown.
        assertEquals(Arrays.asList("Cordless Drill X2", "Crew Planner", "Panel Light 600"),
                texts(list.getView(), R.id.productTitle));

        list.onQueryTextChange("panel");
        // idleFor moves the looper clock forward 500 ms, running anything the query change
        // scheduled within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Collections.singletonList("Panel Light 600"), texts(list.getView(), R.id.productTitle));

        // The only row left is the searched product, so its click opens that product's detail. The
        // company field there shows its exhibitor.
        rows(list.getView()).get(0).performClick();
        Intent intent = shadowOf(list.getActivity()).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        assertEquals("Panel Light 600", ((TextView) detail.findViewById(R.id.productTitle)).getText().toString());
        assertEquals("Bright Lighting", ((TextView) detail.findViewById(R.id.productCompany)).getText().toString());
    }

    @Test
    public void aKeywordsProductsNarrowBySearch() {
        // With the keyword extra set, the overlay's list holds two of the three products from the
        // full list.
        Intent intent = new OverlayActivity.Builder(4).createIntent(RuntimeEnvironment.getApplication()).putExtra("keyword", "r");
        OverlayActivity overlay = Robolectric.buildActivity(OverlayActivity.class, intent).setup().get();
        // The overlay hosts its fragment under the overlay_frag_tag tag, which is how the list
        // fragment is found.
        ProductListFragment list = (ProductListFragment) overlay.getSupportFragmentManager().findFragmentByTag("overlay_frag_tag");
        assertEquals(Arrays.asList("Cordless Drill X2", "Crew Planner"), texts(list.getView(), R.id.productTitle));

        // The search narrows within the keyword's products, not the full list.
        list.onQueryTextChange("crew");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Collections.singletonList("Crew Planner"), texts(list.getView(), R.id.productTitle));
    }

    @Test
    public void aProductTypeOpensOnlyItsProducts() {
        Fragment types = openTab(2, 1);
        assertEquals(Arrays.asList("Featured", "New Product"), texts(types.getView(), R.id.productType));

        // The second type row opens an overlay that lists only that type's products. They are read
        // from the fragment holder view.
        rows(types.getView()).get(1).performClick();
        Intent intent = shadowOf(types.getActivity()).getNextStartedActivity();
        Activity overlay = Robolectric.buildActivity(OverlayActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("Cordless Drill X2", "Crew Planner"),
                texts(overlay.findViewById(R.id.fragmentHolder), R.id.productTitle));
    }
}
