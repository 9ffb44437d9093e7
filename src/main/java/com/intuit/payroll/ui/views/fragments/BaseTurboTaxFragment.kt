/*
 * Base fragment whose screens render Compose content inside an AppComposeView, wrapped in
 * MaterialTheme, with subclasses supplying Content and optionally opening the TurboTax web view.
 */
package com.intuit.payroll.ui.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.intuit.payroll.ui.viewModels.TurboTaxViewModel
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.navigation.Navigation

abstract class BaseTurboTaxFragment : Fragment() {

    /**
     * Scoped to the host activity, so fragments in the same activity share one TurboTaxViewModel.
     */
    protected val viewModel: TurboTaxViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Falls back to "N/A" when arguments or the key are absent, so Content always receives a
        // non-null value.
        val accessPoint = arguments?.getString("tab_access_point") ?: "N/A"

        return AppComposeView(requireContext()).apply {
            setContent {
                MaterialTheme {
                    Content(accessPoint = accessPoint)
                }
            }
        }
    }

    @Composable
    abstract fun Content(accessPoint: String)

    /**
     * Opens the given URL in the TurboTax web view through the navigation delegate, if one is set.
     */
    fun loadTurboTaxWebView(url: String, @StringRes navTitleRes: Int) {
        // Does nothing when no delegate is set; when the fragment is detached, the title passed is
        // null.
        Navigation.delegate?.launchTurboTaxWebView(url, context?.getString(navTitleRes))
    }
}
