package com.brivador.android.rtb.components.composables.webView

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppSurface

/**
 * The web view for the tax partner's pages (opened by the commons navigation delegate with
 * "startingUrl" and "navigatedFrom"). Unlike [WebViewFragment] it sends no QuickBooks
 * authorization header to the partner's site.
 */
class TurboTaxWebViewFragment : WebViewFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        arguments?.let {
            startingUrl = it.getString("startingUrl") ?: startingUrl
            navigatedFrom = it.getString("navigatedFrom")
        }
        navigatedFrom?.let { setTitle(it) }

        return AppComposeView(requireContext()).apply {
            setContent {
                AppSurface {
                    Column(modifier = Modifier.fillMaxSize()) {
                        WebViewToolbar()
                        AndroidView(
                            factory = { webView.apply { loadUrl(startingUrl) } },
                            modifier = Modifier.fillMaxSize()
                        )
                    }
                }
            }
        }
    }
}
