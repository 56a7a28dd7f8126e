/*
 * WebView that installs its own Client at construction and hands it out through getWebViewClient,
 * so callers set listeners on that client instead of replacing it. The client reports finished
 * pages to an optional listener. For each link it decides whether the listener takes it, the view
 * loads it, or the system opens it with an ACTION_VIEW intent.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A WebView whose client tells when a page has finished and lets links load in place or go to
 * a listener.
 */
class BaseWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    private val client = Client()

    init {
        // client is already initialized here because its property is declared above this block.
        super.setWebViewClient(client)
    }

    override fun getWebViewClient(): Client = client

    class Client : WebViewClient() {
        /** Links load in this view; otherwise they open in the device's browser. */
        var navigateInPlace = false
        private var onPageFinished: ((String?) -> Unit)? = null
        private var onUrlOverride: ((Uri) -> Boolean)? = null

        fun setOnPageFinished(listener: (String?) -> Unit) {
            onPageFinished = listener
        }

        /** The listener returns true when it has handled the link itself. */
        fun setOnUrlOverride(listener: (Uri) -> Boolean) {
            onUrlOverride = listener
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            onPageFinished?.invoke(url)
        }

        @Suppress("OverridingDeprecatedMember")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // The listener gets the first say; when it returns false or is unset, navigateInPlace
            // decides.
            if (onUrlOverride?.invoke(Uri.parse(url)) == true) return true
            // Returning false tells the WebView to load the link itself.
            if (navigateInPlace) return false
            // Strings.launch starts the intent from the application context with
            // FLAG_ACTIVITY_NEW_TASK. Returning true stops the WebView from loading the link.
            Strings.launch(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            return true
        }
    }
}
