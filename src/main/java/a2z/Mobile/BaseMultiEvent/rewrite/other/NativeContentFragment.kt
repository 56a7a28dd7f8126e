/*
 * Shows HTML content for a numeric content id in a web view, with the HTML supplied by a view
 * model. When the view is created, the loose "menuid" and "title" arguments are first folded into
 * a parcelable Config under "config". The config is then read again to request the content and to
 * set the action bar title. When a page finishes, the progress bar is hidden and a page-load
 * analytics event labelled with the content id is sent. Each view-state update pushes its HTML
 * into the web view, and back presses walk the web view history first.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.other

import a2z.Mobile.BaseMultiEvent.R as BaseR
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.BaseMultiEvent.utils.v2.BackHandler
import a2z.Mobile.BaseMultiEvent.utils.v2.BaseWebView
import a2z.Mobile.BaseMultiEvent.utils.v2.getArgumentExtra
import a2z.Mobile.BaseMultiEvent.utils.v2.observe
import a2z.Mobile.BaseMultiEvent.utils.v2.visible
import a2z.Mobile.Event5845.R
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

class NativeContentFragment: Fragment(), BackHandler {

    private lateinit var viewModel: NativeContentViewModel
    private val analytics = AppContainer.get().analytics

    /**
     * The parcel layout is the title string, then an int presence flag, then the id only when the
     * flag is 1, and createFromParcel must read fields in exactly this order.
     */
    data class Config(
        val title: String? = null,
        val contentId: Int? = null
    ): Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
            writeString(title)
            // Presence flag first, then the value itself
            if (contentId != null) {
                writeInt(1)
                writeInt(contentId)
            } else {
                writeInt(0)
            }
        }

        companion object CREATOR : Parcelable.Creator<Config> {
            /**
             * For example, the sequence "About", 1, 42 gives Config("About", 42), while "About", 0
             * gives a null id without reading a further int.
             */
            override fun createFromParcel(parcel: Parcel): Config = with(parcel) {
                Config(
                        readString(),
                        if (readInt() != 0) readInt() else null)
            }

            override fun newArray(size: Int): Array<Config?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Without a "config" argument this returns an empty Config, so no content is requested and the
     * title is left alone.
     */
    private fun loadConfig() : Config {
        return getArgumentExtra("config") ?: Config()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view model is scoped to this fragment and is fetched here so that onViewCreated can
        // observe it.
        viewModel = ViewModelProviders.of(this).get(NativeContentViewModel::class.java)
        return inflater.inflate(R.layout.component_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Merge id into bundle
        updateArguments()

        // This depends on updateArguments having run, so an id passed only as "menuid" is already
        // inside the config.
        loadConfig().contentId?.let {
            viewModel.loadContent(it)
        }

        loadConfig().title?.let {
            if (activity is AppCompatActivity) {
                (activity as AppCompatActivity).supportActionBar?.title = it
            }
        }

        // The label is built from the content id, so an id of 42 is tracked as "/42.html".
        this.view!!.findViewById<BaseWebView>(BaseR.id.webView).webViewClient.setOnPageFinished {
            this.view!!.findViewById<ProgressBar>(BaseR.id.progressBar).visible { false }

            analytics.track(AnalyticsEventBuilder.create()
                    .action("Load")
                    .category("Page")
                    .label("/${loadConfig().contentId}.html")
                    .build())
        }

        // Webview specific configuration
        this.view!!.findViewById<BaseWebView>(BaseR.id.webView).settings.javaScriptEnabled = true
        this.view!!.findViewById<BaseWebView>(BaseR.id.webView).settings.setSupportZoom(true)
        this.view!!.findViewById<BaseWebView>(BaseR.id.webView).settings.builtInZoomControls = true

        // Observe view state changes
        viewModel.viewState.observe(this) {
            // Update html in the webview
            it.html?.let {
                // The HTML is loaded with a null base URL, so relative links in the content have
                // no page to resolve against.
                this.view!!.findViewById<BaseWebView>(BaseR.id.webView).loadDataWithBaseURL(null, it, "text/html", "utf-8", null)
            }
        }
    }

    /**
     * Returns true when the web view used the press to go back in its history, and false to let
     * the caller handle it.
     */
    override fun handleBackPressed(): Boolean {
        return if (view!!.findViewById<BaseWebView>(BaseR.id.webView).canGoBack()) {
            view!!.findViewById<BaseWebView>(BaseR.id.webView).goBack()
            true
        } else {
            false
        }
    }

    /**
     * Explicit "menuid" and "title" arguments override the stored config, so Config("A", 1) plus
     * menuid 7 becomes Config("A", 7), and nothing is stored if the fragment has no arguments
     * bundle.
     */
    private fun updateArguments() {
        var config: Config = getArgumentExtra("config") ?: Config()
        getArgumentExtra<Int>("menuid")?.let {
            config = config.copy(contentId = it)
        }
        getArgumentExtra<String>("title")?.let {
            config = config.copy(title = it)
        }
        arguments?.putParcelable("config", config)
    }
}
