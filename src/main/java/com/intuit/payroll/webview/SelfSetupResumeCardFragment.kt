/*
 * Shows a card inviting the user to continue self setup, built with Compose inside a Fragment. The
 * fragment reads two arguments, a flag that turns on an illustration and a tab access point
 * string, and passes both into the card. The view model is scoped to the host activity, so view
 * and click tracking go through the instance the activity shares. A view event is recorded once
 * the view exists, and tapping the card's action records a click before starting the flow through
 * SelfSetupManager.
 */
package com.intuit.payroll.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import com.intuit.payroll.R
import com.intuit.payroll.SelfSetupManager
import com.intuit.qbdsandroid.compose.BasicInfoActionCard
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppSurface
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SelfSetupResumeCardFragment : Hilt_SelfSetupResumeCardFragment() {

    /**
     * Scoped to the activity rather than this fragment, so the same instance survives fragment
     * recreation.
     */
    private val viewModel: SelfSetupViewModel by activityViewModels()
    /**
     * Object detail label sent with both the view event and the continue button click, which ties
     * the two events to this card.
     */
    private val resumeCardObjDetail = "employee_self_setup_continue_card"

    companion object {
        /**
         * Argument key read in onCreateView; a missing key or a missing arguments bundle both give
         * false, so the illustration is hidden by default.
         */
        const val SHOW_ILLUSTRATION = "show_illustration"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return AppComposeView(requireContext()).apply {
            setContent {
                val showIllustration = arguments?.getBoolean(SHOW_ILLUSTRATION, false) ?: false
                // A missing bundle or key falls back to "n/a", the same value onViewCreated
                // reports.
                val uiAccessPoint = arguments?.getString("tab_access_point") ?: "n/a"
                ResumeCard(showIllustration, uiAccessPoint)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val uiAccessPoint = arguments?.getString("tab_access_point") ?: "n/a"
        // Runs each time the view is created, so coming back to the fragment from the back stack
        // records another view event.
        viewModel.trackViewEvent(resumeCardObjDetail, uiAccessPoint)
    }

    // Card prompting the user to continue self setup, optionally above an illustration
    @Composable
    private fun ResumeCard(showIllustration: Boolean, uiAccessPoint: String) {
        Box(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Box stacks its children, so with the illustration on, the 352 by 394 dp image fills
            // the top and the card, aligned to the bottom centre, is drawn over its lower part;
            // without it the box is only as tall as the card.
            if (showIllustration) {
                Image(
                    painter = painterResource(id = R.drawable.il_money_tab),
                    modifier = Modifier
                        .size(width = 352.dp, height = 394.dp)
                        .align(Alignment.TopCenter),
                    contentDescription = null
                )
            }
            // The click handler tracks first and then calls showFlow, so the click is logged
            // before the flow starts.
            BasicInfoActionCard(
                modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter),
                headerText = stringResource(id = R.string.eess_resume_card_header),
                titleText = stringResource(id = R.string.eess_resume_card_title),
                messageText = stringResource(id = R.string.eess_resume_card_message),
                actionText = stringResource(id = R.string.eess_resume_card_button),
                onActionClick = {
                    viewModel.trackClickEvent(resumeCardObjDetail, "continue_button", uiAccessPoint)
                    SelfSetupManager.showFlow()
                },
                image = R.drawable.il_circle_employee
            )
        }
    }

    /**
     * Draws both variants 12 dp apart, without and then with the illustration, using an empty
     * access point.
     */
    @Composable
    private fun Preview_ResumeCard() {
        AppSurface {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                ResumeCard(showIllustration = false, uiAccessPoint = "")
                ResumeCard(showIllustration = true, uiAccessPoint = "")
            }
        }
    }
}
