/*
 * Loads a URL in a web view, driven by a parcelable Config from the fragment arguments. The config
 * also controls in-place navigation, JavaScript and an optional "open in browser" menu item.
 * onCreateView inflates the layout and binds the lateinit views, then wires the client callbacks
 * and starts the load. onResume, back handling and menu actions all rely on that setup having
 * already run. Each loaded or overridden URL is shortened and shown as the action bar subtitle,
 * and URLs containing ".pdf" are opened through Google's online document viewer.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.other

import a2z.Mobile.BaseMultiEvent.utils.v2.BackHandler
import a2z.Mobile.BaseMultiEvent.utils.v2.BaseWebView
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.BaseMultiEvent.utils.v2.getArgumentExtra
import a2z.Mobile.Event5845.R
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import timber.log.Timber

class WebviewFragment : Fragment(), BackHandler {

    data class Config(
            val url: String? = null,
            val navigateInPlace: Boolean = false,
            val showOpenInBrowser: Boolean = false,
            val enableJavascript: Boolean = false): Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The URL is written first, followed by the three flags as 1 or 0 ints, and
         * createFromParcel reads them back in this same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel){
            writeString(url)
            writeInt(if (navigateInPlace) 1 else 0)
            writeInt(if (showOpenInBrowser) 1 else 0)
            writeInt(if (enableJavascript) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Config> {
            override fun createFromParcel(parcel: Parcel) = with(parcel){
                Config(readString(),
                        readInt() != 0,
                        readInt() != 0,
                        readInt() != 0)
            }

            override fun newArray(size: Int): Array<Config?> {
                return arrayOfNulls(size)
            }
        }
    }

    private lateinit var webView: BaseWebView
    private lateinit var progressBar: ProgressBar

    private fun loadConfig() : Config {
        return getArgumentExtra("config") ?: Config()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The options menu is requested only when showOpenInBrowser is set, so the browser action
        // can only be reached in that case.
        setHasOptionsMenu(loadConfig().showOpenInBrowser)

        // Inflate view
        val view = inflater.inflate(R.layout.component_webview, container, false)
        bindViews(view)
        return view
    }

    private fun bindViews(view: View) {
        webView = view.findViewById(R.id.webView)
        progressBar = view.findViewById(R.id.progressBar)

        // Configure webview
        webView.settings.javaScriptEnabled = loadConfig().enableJavascript
        webView.webViewClient.navigateInPlace = loadConfig().navigateInPlace
        webView.webViewClient.setOnPageFinished {
            progressBar.visibility = View.GONE
        }
        // When the web view navigates to another URL, this callback updates the subtitle with the
        // shortened new address and returns false.
        webView.webViewClient.setOnUrlOverride {
            setSubtitle(shortenUrlFor(it.toString()))
            false
        }

        // A null URL makes bindViews return at this point, so nothing is loaded and no subtitle is
        // set.
        loadUrl(loadConfig().url ?: return)
    }

    override fun onResume() {
        super.onResume()

        // The resume is forwarded to the web view, and the lateinit webView must already have been
        // bound in onCreateView.
        webView.onResume()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.fragment_webview, menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_open_in_browser -> {
                val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(loadConfig().url) }
                activity?.packageManager?.let {
                    // The URL is launched only when some installed activity can resolve the
                    // intent; otherwise a warning is logged.
                    if (intent.resolveActivity(it) != null) {
                        Strings.launch(intent)
                    } else {
                        Timber.w("Activity Not found to handle: ${loadConfig().url}")
                    }
                }

                // The item counts as handled whether or not a browser was found.
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun handleBackPressed(): Boolean {
        return if (webView.canGoBack()) {
            webView.goBack()
            true
        } else {
            false
        }
    }

    /**
     * The progress bar shown here is hidden again by the page-finished callback set in bindViews.
     */
    private fun loadUrl(url: String) {
        progressBar.visibility = View.VISIBLE
        webView.settings.javaScriptEnabled = loadConfig().enableJavascript

        // Insert Google Pdf viewer in front of links to PDF documents
        webView.loadUrl(if (url.contains(".pdf")) {"https://drive.google.com/viewerng/viewer?embedded=true&url=$url" } else url)

        setSubtitle(shortenUrlFor(url))
    }

    /**
     * For example, a 60-character URL becomes its first 50 characters plus "...", which is 53 in
     * all, while URLs of 50 characters or fewer are returned unchanged.
     */
    private fun shortenUrlFor(url: String) = if (url.length > 50) url.substring(0, 50) + "..." else url

    /**
     * Nothing happens when the host activity is not an AppCompatActivity or has no support action
     * bar.
     */
    private fun setSubtitle(url: String) {
        if (activity is AppCompatActivity) {
            (activity as AppCompatActivity).supportActionBar?.subtitle = url
        }
    }

}
