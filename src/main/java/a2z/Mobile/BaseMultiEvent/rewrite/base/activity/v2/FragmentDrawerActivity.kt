/*
 * Hosts a single fragment chosen by the integer "key_fragment_type" intent extra through
 * fragmentFor and tags it "current_fragment". Back presses go to that tagged fragment first when
 * it implements BackHandler.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.AbsDrawerActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import a2z.Mobile.BaseMultiEvent.rewrite.login.LoginListener
import a2z.Mobile.BaseMultiEvent.utils.v2.BackHandler
import a2z.Mobile.BaseMultiEvent.utils.v2.fragmentFor
import a2z.Mobile.BaseMultiEvent.utils.v2.getIntentExtra
import a2z.Mobile.Event5845.R
import android.os.Bundle
import android.support.v4.app.Fragment

class FragmentDrawerActivity : AbsDrawerActivity(), LoginListener {

  companion object {}

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    (getIntentExtra(this@FragmentDrawerActivity, "key_fragment_type") as Int?)?.also {
      supportFragmentManager.beginTransaction()
          .replace(if (intent.getBooleanExtra("key_appbar_scrollable", true)) R.id.fragmentHolder else R.id.parent_coordinator,
              fragmentFor(it, intent), "current_fragment")
          .commit()
    }
  }

  override fun onBackPressed() {
    val fragment: Fragment? = supportFragmentManager.findFragmentByTag("current_fragment")
    // Falls back to the default back behaviour unless the fragment is a BackHandler that reports
    // it consumed the press.
    if (fragment !is BackHandler || !fragment.handleBackPressed()) {
      super.onBackPressed()
    }
  }

  override fun configureToolbar() {
    parentToolbar.apply {
      // Private events drop the toolbar's navigation icon.
      if (AppConfig.getInstance().getBoolean("PrivateEvent")) {
        navigationIcon = null
      }
    }
  }

}
