/*
 * Shows the closing screen of an employee self-setup flow in Compose, using a view model scoped to
 * the host activity. It observes user info from that view model, triggers a refresh when the
 * content first composes, and shows a full-screen spinner while the state is Loading. Both actions
 * log a click and finish the activity, and the feedback action also asks the payroll UI delegate
 * to open a survey. A view event is logged after the view is created.
 */
package com.intuit.payroll.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.fragment.app.activityViewModels
import com.intuit.payroll.PayrollManager
import com.intuit.payroll.ui.views.composables.selfSetup.SelfSetupCompletionScreen
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppTheme
import com.intuit.workforcecommons.compose.FullScreenCircularProgressIndicator
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.logging.WLog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SelfSetupCompletionFragment : Hilt_SelfSetupCompletionFragment() {

    /**
     * Activity-scoped, so this fragment shares one instance and its state with other fragments in
     * the same activity.
     */
    private val viewModel: SelfSetupViewModel by activityViewModels()
    /**
     * Object detail string sent with every view and click event from this screen.
     */
    private val completionScreenObjDetail = "employee_self_setup_completion"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = AppComposeView(requireContext()).apply {
        setContent {
            // Loading is the initial value until the LiveData emits, so the spinner shows first.
            val userInfoState by viewModel.userInfoDataState.observeAsState(UserInfoState.Loading)

            // The constant key runs the refresh once when this content enters composition, not on
            // each recomposition.
            LaunchedEffect("eess-user-info") {
                viewModel.refreshInfoOnCompletion()
            }

            AppTheme {
                when (userInfoState) {
                    is UserInfoState.Loading -> {
                        FullScreenCircularProgressIndicator(
                            AppColors.backgroundPrimary.color(),
                            200
                        )
                    }

                    else -> {
                        // Any non-loading state shows the screen; the name is only known on success
                        SelfSetupCompletionScreen(
                            firstName = (userInfoState as? UserInfoState.Success)?.preferredName,
                            feedback = {
                                viewModel.trackClickEvent(completionScreenObjDetail, "feedback_link")
                                WLog.info("Feedback clicked, showing EESS survey")
                                // Launch survey
                                activity?.finish()  // Finish current fragment/activity
                                PayrollManager.uiDelegate?.navigateToEESSSurvey()
                            },
                            next = {
                                viewModel.trackClickEvent(completionScreenObjDetail, "next_button")
                                // Exit out of EESS
                                activity?.finish()
                            }
                        )
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged once per view creation, apart from the click events above.
        viewModel.trackViewEvent(completionScreenObjDetail)
    }
}
