/*
 * Shows a page in one WebView kept for the fragment's lifetime, with a Compose toolbar for back,
 * forward, share and external browser, plus a refresh icon in the base toolbar layout. The WebView
 * is built in the initializer with the default URL. onCreateView then reads arguments that may
 * replace the URL, title and analytics label, and embeds that same WebView through AndroidView,
 * loading the URL with an Authorization header from shared preferences. canGoBack and canGoForward
 * are Compose state that the chrome client refreshes when a page finishes, so the toolbar icons
 * brighten or dim on recomposition. onStart tracks analytics and restyles the navigation bar, and
 * back presses walk WebView history before deferring to the base class.
 */
package com.brivador.android.rtb.components.composables.webView

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppSurface
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.utils.helpers.UIHelperKt.resolveColorFor

/*
 * Loads a webView, by default for QuickBooks Online.
 * supports back / forward navigation, share, reload & open in external browser.
*/
open class WebViewFragment: BrivaDorFragment() {

    /**
     * Set only from the "analyticsLabel" argument by enum name; while it stays null, onStart
     * tracks nothing.
     */
    private var analyticsLabel: AnalyticsLabel? = null

    /**
     * Read by the toolbar icons for their alpha and written only at full page progress, so during
     * a load they show the previous page's history state.
     */
    protected val canGoBack: MutableState<Boolean> = mutableStateOf(false)
    protected val canGoForward: MutableState<Boolean> = mutableStateOf(false)

    /*
      startingUrl @property
        launch the webView with startingUrl
        This can be passed as a string in the "startingUrl" argument key
   */
    protected var startingUrl: String

    // The page that the user was on when initiating the webView
    protected var navigatedFrom:String? = null

    // The webView used inside this @class
    protected val webView: WebView

    // Initalize instance properties
    init {
        // Default URL from a string resource; onCreateView replaces it when a "startingUrl"
        // argument is given.
        startingUrl = BrivaDorMobile.getContext().getString(R.string.quickbooks_url)
        // Built with the application context because the fragment has no context of its own during
        // construction; the same instance is handed to every composition of LoadWebView.
        webView = WebView(BrivaDorMobile.getContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            webViewClient = WebViewClient()
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // Progress is reported many times per load; only the 100 report copies the history
            // flags, e.g. 30 and 70 are ignored and 100 sets both.
            webChromeClient = object: WebChromeClient() {
                override fun onProgressChanged(view: WebView, progress: Int) {
                    if (progress == 100) {
                        canGoBack.value = this@apply.canGoBack()
                        canGoForward.value = this@apply.canGoForward()
                    }
                }
            }
            // Loads the default URL without any header, before arguments are read; the AndroidView
            // factory later loads startingUrl again with the header.
            loadUrl(startingUrl)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Missing keys keep the current values, while a label name outside AnalyticsLabel makes
        // valueOf throw IllegalArgumentException.
        arguments?.let {
            startingUrl = it.getString("startingUrl") ?: startingUrl
            navigatedFrom = it.getString("navigatedFrom") ?: null
            analyticsLabel = it.getString("analyticsLabel")?.let {
                AnalyticsLabel.valueOf(it)
            }
        }

        // The title changes only when a "navigatedFrom" argument was passed.
        navigatedFrom?.let { setTitle(it) }

        // This button lives in the base layout, not in Compose, and reloads whatever page is
        // current, which may differ from startingUrl.
        val refresh: ImageButton = layout.findViewById<ImageButton>(R.id.toolbar_refreshIcon)
        refresh.setOnClickListener {
            this.webView.reload()
        }

        // Set the @view as a ComposeView (hypothetically we could have any View)
        view = AppComposeView(requireContext()).apply {
            setContent {
                AppSurface {
                    Column(modifier = Modifier.fillMaxSize()) {
                        WebViewToolbar()
                        // The !! throws NullPointerException when the "IS_AUTHORIZATION_HEADER"
                        // preference is absent.
                        LoadWebView(authHeader = BrivaDorMobile.sharedPreferences.getString("IS_AUTHORIZATION_HEADER", null)!!, Modifier)
                    }
                }
            }
        }

        return view
    }

    @Composable
    fun LoadWebView(authHeader: String, modifier: Modifier) {
        // Factory returns the shared WebView after loading startingUrl with the header; update
        // repeats that load each time it runs, so the URL is requested again on those passes.
        AndroidView(
            factory = {
                webView.apply {
                    this.loadUrl(startingUrl, mapOf("Authorization" to authHeader))
                }
            },
            modifier = modifier,
            update = {
                it.loadUrl(startingUrl, mapOf("Authorization" to authHeader))
            }
        )
    }

    @Composable
    fun WebViewToolbar() {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {

            // The flags only set the icon alpha (1.0 or 0.4); the click calls goBack whatever
            // their value.
            IconButton(onClick = {
                webView.goBack()
            }) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_back_grey),
                    contentDescription = stringResource(R.string.navigate_back),
                    modifier = Modifier.alpha(if (canGoBack.value) 1.0f else 0.4f)
                )
            }

            IconButton(onClick = {
                webView.goForward()
            }) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_forward_grey_24),
                    contentDescription = stringResource(R.string.navigate_forward),
                    modifier = Modifier.alpha(if (canGoForward.value) 1.0f else 0.4f)
                )
            }

            // WebView.url is null before any page has committed, so the share falls back to
            // startingUrl.
            IconButton(onClick = {
                startShareIntent(
                    webView.url ?: startingUrl
                )
            })  {
                Icon(
                    painter = painterResource(id = R.drawable.ic_share_white_24dp),
                    contentDescription = stringResource(R.string.share_url)
                )
            }

            // Uses the same current-URL-or-startingUrl choice as the share button.
            IconButton(onClick = { startBrowserIntent(webView.url ?: startingUrl) }) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_open_in_browser_24),
                    contentDescription = stringResource(R.string.open_in_external_browser)
                )
            }
        }
    }

    // Track the screen and restyle the navigation bar.
    override fun onStart() {
        super.onStart()
        // Only HELP and LOCATION_FAQ labels produce an analytics event.
        analyticsLabel?.let { this@WebViewFragment.trackSupportedScreen(it) }
        this.redrawNavigationBar()
    }

    /**
     * With history, the WebView steps back and false is returned; without history, the base class
     * decides.
     */
    override fun onBackPressed(): Boolean {
        if (this.webView.canGoBack()) {
            this.webView.goBack()
            return false
        }
        return super.onBackPressed()
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        // Runs after super.redrawNavigationBar so these title styles override whatever the base
        // class applied.
        this.layout.findViewById<TextView>(R.id.toolbar_title).apply {
            textSize = 18.0f
            setTextColor(resolveColorFor(R.attr.iconColor, requireContext()))
            typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        // Shows the refresh icon and dims it to 0.6 alpha to match the restyled title.
        this.layout.setActionMenuItemVisibility(R.id.toolbar_refreshIcon, View.VISIBLE)
        this.layout.findViewById<ImageButton>(R.id.toolbar_refreshIcon).apply {
            alpha = 0.6f
        }
    }

    private fun startShareIntent(url: String) {
        // Sends the URL as plain text through a chooser titled "Share via", so the user picks the
        // target app each time.
        Intent(Intent.ACTION_SEND).run {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, url)
            startActivity(Intent.createChooser(this, "Share via"))
        }
    }

    private fun startBrowserIntent(url: String) {
        // startActivity throws ActivityNotFoundException when no installed app handles the parsed
        // URI.
        val webpage: Uri = Uri.parse(url)
        Intent(Intent.ACTION_VIEW, webpage).also { startActivity(it) }
    }

    private fun trackSupportedScreen(label: AnalyticsLabel) {
        // HELP maps to ("support", "help") and LOCATION_FAQ to ("support", "location"); every
        // other label is ignored.
        when (label) {
            AnalyticsLabel.HELP -> {
                AnalyticsEngine.shared.trackScreen(label, "support", "help")
            }
            AnalyticsLabel.LOCATION_FAQ -> {
                AnalyticsEngine.shared.trackScreen(label, "support", "location")
            }
            else -> {
                // track nothing for unsupported screen type
            }
        }
    }
}
