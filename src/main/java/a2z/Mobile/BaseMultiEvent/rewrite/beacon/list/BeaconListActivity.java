/*
 * Hosts the beacon message list screen. On creation it styles the toolbar subtitle and places a
 * BeaconListFragment for the current event id into the parent coordinator. It also reports a
 * "Load" screen view for the "Beacon" category to analytics.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.beacon.list;

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.AbsDrawerActivity;
import a2z.Mobile.Event5845.R;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class BeaconListActivity extends AbsDrawerActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // parentToolbar comes from the drawer base class and can be null, in which case the subtitle
    // style is not applied.
    if (null != parentToolbar) {
      parentToolbar.setSubtitleTextAppearance(this, R.style.ToolBarSubtitle);
    }

    BeaconListFragment beaconListFragment = BeaconListFragment.newInstance(getEventId());
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    // When the activity is recreated, the restored fragment is already registered under this tag,
    // so the replace is skipped and the screen does not get a second list stacked on top.
    if (fragmentManager.findFragmentByTag(BeaconListFragment.FRAGMENT_TAG) == null) {
      fragmentTransaction.replace(R.id.parent_coordinator, beaconListFragment, BeaconListFragment.FRAGMENT_TAG);
      fragmentTransaction.commit();
    }
  }

    @Override
    protected void trackScreenView() {
        // The referrer is taken from the launching intent's "referrer" extra, or is an empty
        // string when the intent has no such extra.
        AnalyticsTracker.getInstance(this).track(AnalyticsEventBuilder
                .create()
                .action("Load")
                .category("Beacon")
                .screenName("BeaconListView")
                .referrer(getIntent().hasExtra("referrer") ?
                        getIntent().getStringExtra("referrer") :
                        "")
                .build());
    }
}
