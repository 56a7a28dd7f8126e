package a2z.Mobile.BaseMultiEvent.utils.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.data.manager.NavigationManager;
import a2z.Mobile.BaseMultiEvent.rewrite.other.WebviewFragment;
import a2z.Mobile.Event5845.R;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HostScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theDrawerScreenOpensTheNavigationItemsPageAndLetsItHandleBackFirst() {
        NavigationManager navigation = NavigationManager.getInstance();
        Intent intent = navigation.intentFor(context, navigation.getNavigationMap().get(10));

        FragmentDrawerActivity activity = Robolectric.buildActivity(FragmentDrawerActivity.class, intent).setup().get();

        assertEquals("Visitor Info", activity.getSupportActionBar().getTitle().toString());
        assertPageHandlesBackFirst(activity, "current_fragment", "file:///android_asset/visitor_info.html");
    }

    @Test
    public void theOverlayScreenOpensAPageWithItsTitleAndLetsItHandleBackFirst() {
        Intent intent = new OverlayActivity.Builder(15).withTitle("Rate this session").createIntent(context)
                .putExtra("config", new WebviewFragment.Config("https://example.org/rate", false, true, true));

        OverlayActivity activity = Robolectric.buildActivity(OverlayActivity.class, intent).setup().get();

        assertEquals("Rate this session", activity.getSupportActionBar().getTitle().toString());
        assertPageHandlesBackFirst(activity, "overlay_frag_tag", "https://example.org/rate");
    }

    @Test
    public void aPageWhoseConfigLeavesJavascriptOffRunsNone() {
        Intent intent = new OverlayActivity.Builder(15).createIntent(context)
                .putExtra("config", new WebviewFragment.Config("https://example.org/rate", false, true, false));

        OverlayActivity activity = Robolectric.buildActivity(OverlayActivity.class, intent).setup().get();

        assertFalse(((android.webkit.WebView) activity.findViewById(R.id.webView)).getSettings().getJavaScriptEnabled());
    }

    private void assertPageHandlesBackFirst(AppCompatActivity activity, String tag, String url) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(fragment instanceof WebviewFragment);
        ShadowWebView webView = shadowOf((android.webkit.WebView) fragment.getView().findViewById(R.id.webView));
        assertEquals(url, webView.getLastLoadedUrl());

        webView.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        webView.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
