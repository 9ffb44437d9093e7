/*
 * Shows the benefits screen in Compose, using state from a view model shared with the hosting
 * activity. On first composition the screen calls setup. Until uiState holds BenefitsV2Data it
 * shows a full-screen spinner. Once data arrives it records a success view event and renders the
 * content with click callbacks. Each callback logs, sends a tracking event through the view model,
 * then opens a URL through an ACTION_VIEW intent or the navigation delegate's web view.
 */
package com.intuit.payroll.ui.views.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.fragment.app.activityViewModels
import com.intuit.payroll.R
import com.intuit.payroll.api.PayrollFailureReason
import com.intuit.payroll.ui.models.BenefitsCardData
import com.intuit.payroll.ui.viewModels.BenefitsV2Data
import com.intuit.payroll.ui.viewModels.BenefitsV2ViewModel
import com.intuit.payroll.ui.viewModels.DataState
import com.intuit.payroll.ui.views.composables.benefits.BenefitsV2Content
import com.intuit.payroll.utils.BenefitsURLWorkflow
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.FullScreenCircularProgressIndicator
import com.intuit.workforcecommons.i4e.LearningLink
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.navigation.Navigation
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class BenefitsV2Fragment : Hilt_BenefitsV2Fragment() {

    /**
     * Scoped to the activity, so the instance and its uiState outlive this fragment's view and are
     * shared with other fragments in that activity.
     */
    private val viewModel: BenefitsV2ViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = AppComposeView(requireContext()).apply {
        setContent {
            // A constant key runs setup once each time this content enters composition, not on
            // every recomposition.
            LaunchedEffect(null) {
                viewModel.setup()
            }
            when (val state = viewModel.uiState.observeAsState().value) {
                is BenefitsV2Data -> {
                    // The effect lives inside this branch, so it fires each time the state becomes
                    // BenefitsV2Data after being anything else.
                    LaunchedEffect(null) {
                        viewModel.trackViewEvent(dataState = DataState.Success)
                    }
                    BenefitsV2Content(
                        data = state,
                        onInsuranceCardClicked = { onBenefitsCardClicked(it) },
                        onLinkLearningClicked = { learning, index -> onLinkLearningClicked(learning, index) },
                        onVideoLearningClicked = { learning, index -> onVideoLearningClicked(learning, index) },
                        onPersonalFinanceViewAllClicked = { onPersonalFinanceViewAllClicked(it) },
                    )
                }
                else -> FullScreenCircularProgressIndicator()
            }
        }
    }

    /**
     * For example, -1 gives null, 0 gives the ends-today text, 1 gives the one-day text, and 5
     * formats days_left with 5.
     */
    private fun getEnrollmentDaysRemainingText(enrollmentDays: Int): String? {
        return when (enrollmentDays) {
            -1 -> null
            0 -> getString(R.string.ends_today)
            1 -> getString(R.string.one_day_left)
            else -> getString(R.string.days_left, enrollmentDays)
        }
    }


    private fun onBenefitsCardClicked(benefitsCard: BenefitsCardData) {
        // Without a trackingId, the card's title string resource is used as the key for both the
        // engagement event and the workflow metadata.
        val trackingKey = benefitsCard.trackingId ?: getString(benefitsCard.title)
        viewModel.trackEngagedEvent(viewModel.widgetName, "explore_plans", mapOf("trackingKey" to trackingKey))

        val urlMetaData = mapOf("trackingKey" to trackingKey)
        // The workflow starts before URL formatting and then ends or fails on wasSuccessful, with
        // the same metadata map.
        BenefitsURLWorkflow.start(urlMetaData)
        val externalUrlResult = viewModel.getFormattedExternalUrl(benefitsCard)
        if (externalUrlResult.wasSuccessful) {
            BenefitsURLWorkflow.end(urlMetaData)
        } else {
            BenefitsURLWorkflow.fail(PayrollFailureReason.MISSING_URL_DATA.message, urlMetaData)
        }
        val url = externalUrlResult.formattedUrl
        // The browser intent is started in both outcomes, with whatever formattedUrl holds.
        Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)).let(::startActivity)
    }

    private fun onVideoLearningClicked(learning: LearningLink, index: Int) {
        WLog.info("Video learning clicked: ${learning.title}, index: $index")
        viewModel.trackVideoCardClick(learning, index)
        // With no delegate set, nothing opens, though the click has already been tracked.
        Navigation.delegate?.launchWebView(learning.article_url)
    }

    private fun onLinkLearningClicked(learning: LearningLink, index: Int) {
        WLog.info("Link learning clicked: ${learning.title}, index: $index")
        viewModel.trackLinkCardClick(learning, index)
        Navigation.delegate?.launchWebView(learning.article_url)
    }

    private fun onPersonalFinanceViewAllClicked(url: String) {
        WLog.info("Personal finance view all topics clicked")
        viewModel.trackPersonalFinancesViewAllClick()
        Navigation.delegate?.launchWebView(url)
    }
}
