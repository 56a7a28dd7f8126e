/*
 * Reads the Buzz from its extra and shows its title, date and description; the extra must hold a
 * Buzz, or the cast fails. The date text must have the form "/Date(ms)/": "/Date(-5000)/" gives
 * -5000 ms, and other text or a null date leaves the subtitle empty.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.buzz.detail

import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.Buzz
import a2z.Mobile.Event5845.R
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.format.DateUtils
import android.widget.TextView

/**
 * One buzz post, handed over whole in the extra [EXTRA_BUZZ].
 */
class BuzzDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_detail)
        val buzz = intent.getSerializableExtra(EXTRA_BUZZ) as Buzz
        title = buzz.title
        findViewById<TextView>(R.id.detail_title).text = buzz.title
        findViewById<TextView>(R.id.detail_subtitle).text = buzz.date
                ?.let { Regex("/Date\\((-?\\d+)\\)/").find(it)?.groupValues?.get(1)?.toLong() }
                ?.let { DateUtils.formatDateTime(this, it, DateUtils.FORMAT_SHOW_DATE) }
        findViewById<TextView>(R.id.detail_body).text = buzz.description
    }

    companion object {
        const val EXTRA_BUZZ = "buzz"
    }
}
