/*
 * Hosts the payroll agent chat screen in a fragment. onCreateView sets the activity title,
 * refreshes the intro-experience state and returns a compose view that renders PayrollAgentScreen
 * from the view model. onViewCreated puts an info button into the activity toolbar's compose
 * container; tapping it tracks the click and opens the intro bottom sheet. Between onStart and
 * onStop the fragment listens on the event bus and reloads the chat when a push-notification event
 * arrives.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.fragment.app.viewModels
import com.intuit.payroll.payrollAgent.ui.PayrollAgentScreen
import com.intuit.payroll.payrollAgent.ui.PayrollAgentViewModel
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppTheme
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.payrollIntegration.PayrollAgentNotificationReceivedEvent
import com.brivador.android.rtb.modules.notification.EventBusUtils
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint
class PayrollAgentIntegrationFragment : Hilt_PayrollAgentIntegrationFragment() {

    /**
     * viewModels() scopes this view model to the fragment, so the screen content and the toolbar
     * button share one instance.
     */
    private val viewModel: PayrollAgentViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        activity?.setTitle(R.string.payroll_agent_fragment_title)
        // This runs each time the view is created, before the compose content is built.
        viewModel.updateIntroExperiencesStates()

        return AppComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    PayrollAgentScreen(viewModel)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Info button hosted in the activity toolbar's compose container
        val toolbar = activity?.findViewById<Toolbar>(com.intuit.time.R.id.toolbar)
        // Either lookup can return null if the activity has no such toolbar or container, and the
        // safe calls then skip adding the button.
        val appComposeView = toolbar?.findViewById<AppComposeView>(R.id.toolbar_compose_container)

        appComposeView?.setContent {
            val onClickAction = {
                viewModel.trackInfoToolbarClick()
                viewModel.showIntroBottomSheet()
            }

            val learnMore = stringResource(R.string.learn_more)

            IconButton(
                onClick = { onClickAction() },
                modifier = Modifier.semantics {
                    role = Role.Button
                    // This custom accessibility action carries the learn-more label and runs the
                    // same lambda as the tap handler. Returning true reports the action as
                    // handled.
                    onClick(label = learnMore) {
                        onClickAction()
                        true
                    }
                }
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_info_no_padding),
                    contentDescription = stringResource(id = R.string.view_payroll_agent_onboarding),
                    tint = MaterialTheme.colorScheme.onBackground
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // This is paired with unregister in onStop, so events reach the fragment only while it is
        // started.
        EventBusUtils.registerIfNeeded(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.unregister(this)
    }

    override fun redrawNavigationBar() {
        // Shows the toolbar compose container, which holds the info button, whenever the
        // navigation bar is redrawn.
        layout.setActionMenuItemVisibility(R.id.toolbar_compose_container, android.view.View.VISIBLE)
    }

    override fun onBackPressed(): Boolean? {
        viewModel.trackChatScreenClosed()
        return true
    }

    /**
     * Because the subscription is sticky, an event posted while the fragment was stopped is
     * delivered when onStart registers it. POSTING runs the handler on the thread that posted the
     * event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun checkForLatestMessages(pushReceivedEvent: PayrollAgentNotificationReceivedEvent) {
        WLog.info("Payroll Agent push notification received while fragment was already open, attempting to fetch latest messages")
        viewModel.initializeChatScreen()
        // Removing the sticky event stops it from being delivered again at the next onStart, which
        // would otherwise reload the chat a second time.
        EventBusUtils.removeStickyEvent(pushReceivedEvent)
    }
}
