/*
 * Hosts the per-event settings screen inside the drawer layout. It shows the event id as the
 * toolbar subtitle, reveals the scroll container and adds a SettingsFragment for that event unless
 * one is already present.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.meta;

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.AbsDrawerActivity;
import a2z.Mobile.Event5845.R;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

public class SettingsActivity extends AbsDrawerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentToolbar.setSubtitle(getEventId());

        NestedScrollView content = findViewById(R.id.parent_nested_scroll);
        content.setVisibility(View.VISIBLE);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // The tag check keeps a fragment restored after recreation instead of stacking a second
        // copy on top of it.
        if (fragmentManager.findFragmentByTag("preference_fragment") == null) {

            SettingsFragment fragment = SettingsFragment.newInstance(getEventId());
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.fragmentHolder, fragment, "preference_fragment")
                    .commit();
        }
    }
}
