/*
 * Loads the map image chosen by "mapid" for the current event, captions it with a booth when one
 * is passed, and places a marker at a session's coordinates. Leaving through the up button goes
 * through finish, which can swap in an exit animation.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.map.detail

import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Booth
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.ImageUrls
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.BaseMultiEvent.utils.v2.ImageLoader
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.Event5845.R
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * The event's floor map of one map id (extra "mapid"), with the booth (extra "booth") or the
 * session's place (extras "session_x", "session_y") named under it.
 */
class MapActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = Strings[6011]
        // Without the extra the id is 0, so the image suffix is "_0"; a mapid of 12 gives "_12".
        val mapId = intent.getIntExtra("mapid", 0)
        val eventId = AppContainer.get().localStorage.currentEventId
        ImageLoader.load(ImageUrls.getInstance().getUrl(eventId, "Map", "_$mapId"))
                .into(findViewById<ImageView>(R.id.mapImage))
        val booth = intent.getParcelableExtra<Booth>("booth")
        if (booth != null) {
            findViewById<TextView>(R.id.mapCaption).text = "${booth.name} - ${Strings[6013]} ${booth.boothNumber}"
        }
        // A session's place is marked at its point on the map.
        val x = intent.getStringExtra("session_x")?.toFloatOrNull()
        val y = intent.getStringExtra("session_y")?.toFloatOrNull()
        // A missing or unparsable coordinate leaves the marker hidden.
        if (x != null && y != null) {
            val density = resources.displayMetrics.density
            findViewById<View>(R.id.mapMarker).apply {
                visibility = View.VISIBLE
                // Coordinates are taken as dp: an x of "100" on a density-2 screen moves the
                // marker 200 px from its laid-out position.
                translationX = x * density
                translationY = y * density
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun finish() {
        super.finish()
        // The transition override has to follow finish to apply to this exit.
        if (intent.getBooleanExtra("animate_exit", false)) overridePendingTransition(0, R.anim.activity_open_exit)
    }
}
