/*
 * onCreate reads one row for the prid extra and fills the title bar and three text views from it.
 * A missing extra queries id 0, and when no row matches, the views keep their layout defaults.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.pressrelease.detail

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.DatabaseManager
import a2z.Mobile.Event5845.R
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.widget.TextView

/**
 * One press release, by its id in the extra "prid": its title, company and text.
 */
class PressReleaseDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_detail)
        DatabaseManager.getInstance(this).getDatabase(null).query(
                "SELECT p.Title, b.Name, p.Body FROM PressRelease p LEFT JOIN Booth b ON b.BoothID = p.BoothID" +
                        " WHERE p.PressReleaseID = ?", intent.getIntExtra("prid", 0).toString()).use {
            if (it.moveToFirst()) {
                title = it.getString(0)
                findViewById<TextView>(R.id.detail_title).text = it.getString(0)
                findViewById<TextView>(R.id.detail_subtitle).text = it.getString(1)
                // A null body is shown as empty text.
                findViewById<TextView>(R.id.detail_body).text = Html.fromHtml(it.getString(2) ?: "")
            }
        }
    }
}
