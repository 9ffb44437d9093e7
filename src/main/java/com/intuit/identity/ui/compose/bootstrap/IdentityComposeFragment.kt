package com.intuit.identity.ui.compose.bootstrap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.intuit.identity.AppToken
import com.intuit.identity.IdentityClient
import com.intuit.identity.getIdentityClient
import com.intuit.identity.ui.compose.IdentityTheme

/**
 * A fragment whose view is the Compose content of [ComposeContent], for the client of the app token
 * given to [init].
 */
abstract class IdentityComposeFragment : Fragment() {

    internal val identityClient: IdentityClient by lazy {
        getIdentityClient(AppToken(requireArguments().getString(ARG_APP_TOKEN)!!))
    }

    /**
     * Sets the fragment's arguments: the app token and what [block] adds.
     */
    fun init(appToken: AppToken, block: Bundle.() -> Unit = {}) {
        arguments = Bundle().apply {
            putString(ARG_APP_TOKEN, appToken.value)
            block()
        }
    }

    @Composable
    abstract fun ComposeContent()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                IdentityTheme {
                    ComposeContent()
                }
            }
        }

    private companion object {
        const val ARG_APP_TOKEN = "ARG_APP_TOKEN"
    }
}
