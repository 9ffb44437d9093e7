/*
 * Shows the waiting screen of the request-for-access flow and polls until the user has access to
 * the target realm. onCreateView wires the retry button, starts pollForRealms and hides the left
 * toolbar icon. pollForRealms fetches all realms and then either binds the matching realm and
 * proceeds into the app, or hands off to repollForRealms. repollForRealms schedules another poll
 * with growing delays and, after six retries, swaps in the error layout. The retry button clears
 * the error and polls again, while back navigation and the no-network alert return the flow to
 * code entry.
 */
package com.brivador.android.rtb.modules.requestForAccess

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.intuit.payroll.data.repository.dataSources.remote.GetWorkerSourceType
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.AwaitingGrantFragmentBinding
import com.brivador.android.modules.auth.SignOutService
import com.brivador.android.modules.realm.RealmService
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.login.LoginNavigationController
import com.brivador.android.rtb.modules.users.SignOutReasons
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.setSafeOnClickListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.pow

class RFAWaitingFragment : RequestForAccessFragment(), AnalyticsTracking {

    override val analyticsScopeArea: String = "RFAWaitingFragment"
    override val analyticsScreenName: String = "RFAWaitingFragment"
    /**
     * The step this screen represents; in onCreate the base class compares it with the stored
     * state and navigates away if they differ.
     */
    override val step: RequestForAccessState = RequestForAccessState.STEP_3_AWAITING_GRANT

    private lateinit var viewModel: RFAViewModel
    private lateinit var binding: AwaitingGrantFragmentBinding

    /**
     * Counts the retries scheduled since the last reset. repollForRealms reads and increments it,
     * and sets it back to 0 only when the error layout appears, so a retry from the error screen
     * starts the backoff over.
     */
    var attempts = 0

    /**
     * Null when the hosting layout is not a LoginNavigationController; in that case a successfully
     * bound realm is only logged and the app is not entered.
     */
    val loginNavController: LoginNavigationController?
        get() = layout as? LoginNavigationController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so targetRealmId and code come from the same instance that the
        // other request-for-access screens of that activity use.
        viewModel = ViewModelProvider(requireActivity())[RFAViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AwaitingGrantFragmentBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        view = binding.root

        setButtonHandlers()
        pollForRealms()
        redrawNavigationBar()

        return view
    }

    override fun onBackPressed(): Boolean? {
        super.onBackPressed()
        // Clears the entered code and moves the stored state back to STEP_2_ENTER_CODE so the flow
        // resumes at code entry; returning true marks the back press as handled.
        viewModel.code.postValue("")
        RequestForAccessService.setRequestForAccessState(RequestForAccessState.STEP_2_ENTER_CODE)
        return true
    }

    override fun onStop() {
        super.onStop()
        // Restores the left toolbar icon that redrawNavigationBar hides while this screen is in
        // use.
        layout.setLeftToolbarItemIconVisibility(View.VISIBLE)
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        layout.setLeftToolbarItemIconVisibility(View.INVISIBLE)
    }

    private fun setButtonHandlers() {
        binding.rfaWaitingStartOverButton.setSafeOnClickListener {
            updateErrorState(false)
            pollForRealms()
        }
    }

    private fun pollForRealms() {
        // With no network, only an alert is shown and no retry is scheduled; dismissing the alert
        // goes back to code entry through onBackPressed.
        if (!NetworkUtil.isNetworkOnline()) {
            showNoInternetAlert()
            return
        }

        // A poll runs only while the stored state is still awaiting grant, so a retry that fires
        // after the user has backed out does nothing.
        if (RequestForAccessService.getRequestForAccessState() == RequestForAccessState.STEP_3_AWAITING_GRANT) {
            lifecycleScope.launch {
                // A thrown exception is retried with backoff, like a Failure result; a missing
                // context ends this poll without any retry.
                val result = try {
                    RealmService.getAllRealms(
                        context ?: return@launch,
                        GetWorkerSourceType.CAPABILITY_CHECK
                    )
                } catch (exception: Exception) {
                    repollForRealms()
                    return@launch
                }

                // Result types other than Success and Failure are ignored and end polling without
                // showing the error layout.
                when (result) {
                    is RealmService.GetRealmsResult.Success -> {
                        // A realm matches only if it is the target and the user has BrivaDor access
                        // there. A listed realm without access counts as not found.
                        val foundRealm = result.realmList.firstOrNull {
                            // A realm with the target id but without BrivaDor access does not
                            // match, so the poll falls through to repollForRealms.
                            it.realmId == viewModel.targetRealmId &&
                                    it.userHasBrivaDorAccess
                        }
                        foundRealm?.let {
                            val bindResult = RealmService.bindRealmAndSyncVitals(it)
                            if(bindResult is RealmService.RealmBindingResult.Success) {
                                loginNavController?.proceedToApplication(true)
                                    ?: WLog.info("Cannot proceed to application as the loginNavController is null!")

                                AnalyticsEngine.shared.trackScreen(
                                    this@RFAWaitingFragment,
                                    AnalyticsLabel.REQUEST_FOR_ACCESS_SUCCESS
                                )
                            } else {
                                // A realm that was found but cannot be bound is not retried; the
                                // user is signed out instead.
                                TLog.crit("Unable to bind to a realm after finding it from RFA")
                                SignOutService.signOut(SignOutReasons.BIND_TO_REALM_ERROR)
                            }
                        } ?: repollForRealms()
                    }
                    is RealmService.GetRealmsResult.Failure -> repollForRealms()
                    else -> {}
                }
            }
        }
    }

    private fun repollForRealms() {
        TLog.info("Company target realm not found. Attempt #${attempts + 1}")
        // With attempts starting at 0, the retries wait 2, 4, 8, 16, 32 and 64 seconds as attempts
        // goes from 1 to 6. The next failure, with attempts at 6, shows the error layout instead
        // of waiting.
        if (attempts <= 5) {
            attempts++
            // exponential backoff
            val waitMillis = 2.0.pow(attempts).toLong() * 1000
            lifecycleScope.launch {
                delay(waitMillis)
                pollForRealms()
            }
        } else {
            updateErrorState(true)
            attempts = 0

            AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.REQUEST_FOR_ACCESS_BINDING_FAILED)
        }
    }

    private fun showNoInternetAlert() {
        val context = context ?: return
        AlertDialogHelper().createAlertDialogWithDismissAction(
            context,
            context.getString(R.string.no_internet_error_title),
            context.getString(R.string.no_internet_error_message)
        ) { _, _ ->
            onBackPressed()
        }
    }

    /**
     * Shows exactly one of the error and main layouts; true selects the error layout.
     */
    private fun updateErrorState(shouldShow: Boolean) {
        if(shouldShow) {
            binding.rfaWaitingErrorLayout.visibility = View.VISIBLE
            binding.rfaWaitingMainLayout.visibility = View.GONE
        } else {
            binding.rfaWaitingErrorLayout.visibility = View.GONE
            binding.rfaWaitingMainLayout.visibility = View.VISIBLE
        }
    }
}
