/*
 * Shows the realms passed in through the fragment arguments, lets the user pick one, and then
 * binds to it or creates it, depending on the mode. onCreateView reads the arguments and builds
 * the list with realmItemSelected as the row callback. initializeUI then sets texts for the mode
 * and wires the continue button to proceedWithRealm. proceedWithRealm blocks touches and launches
 * a coroutine that ends in showFinishedUi on success or processErrorOnLogin on failure.
 * isBindingToRealmLock is held during a sign-in or switch bind, and onBackPressed reads it in
 * Switch mode.
 */
package com.brivador.android.modules.javaLogin

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.intuit.workforcecommons.util.NetworkUtil
import com.intuit.workforcecommons.webWidgets.analytics.WidgetAnalytics
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.auth.SignOutService
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.realm.RealmModel
import com.brivador.android.rtb.modules.accountCreation.OiiAccountCreationFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.onboarding.OnboardingCoordinator
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.UIHelperKt.hideKeyboard

import java.util.concurrent.locks.ReentrantLock

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.brivador.android.hammerhead.R

class RealmListFragment : BrivaDorFragment(), AnalyticsTracking {

    private lateinit var recyclerView: RecyclerView
    private lateinit var continueButton: AppCompatButton
    private lateinit var progressBar: ProgressBar
    /**
     * Realms from the arguments, or empty when the key or list is missing. Its size decides
     * auto-navigation and preselection in initializeUI.
     */
    private var tableData: List<RealmModel> = emptyList()
    /**
     * Stays null until a row is tapped or the list has exactly one entry. While it is null, the
     * continue button does nothing.
     */
    private var selectedRealm: RealmModel? = null
    private lateinit var viewModel: RealmListViewModel
    /**
     * Falls back to SignIn when the argument is absent or not a RealmListMode.
     */
    private var mode: RealmListMode = RealmListMode.SignIn
    /**
     * Shown in the Switch subtitle and passed to bindToRealm.
     */
    private var currentRealm: RealmModel? = null
    private var analyticsContext: RealmListFragment? = null
    /**
     * Held from before bindToRealm until its result has been handled.
     */
    private var isBindingToRealmLock = ReentrantLock()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        view = super.onCreateView(R.layout.fragment_realm_list, inflater, container)

        arguments?.apply {
            tableData = if (containsKey(REALM_LIST_KEY)) {
                getParcelableArrayList<RealmModel>(REALM_LIST_KEY) ?: emptyList()
            } else {
                emptyList()
            }
            mode = getSerializable(MODE_KEY) as? RealmListMode ?: RealmListMode.SignIn
            // Read as a plain Parcelable and then cast, so any other type becomes null instead of
            // throwing.
            currentRealm = getParcelable<Parcelable>(CURRENT_REALM_KEY) as? RealmModel
        }

        viewModel = RealmListViewModel()

        continueButton = view.findViewById(R.id.realmPickerContinueButton)
        progressBar = view.findViewById(R.id.realmPickerProgressBar)

        recyclerView = view.findViewById(R.id.realmPickerScrollView)
        val recyclerViewManager = LinearLayoutManager(activity)
        // The adapter calls realmItemSelected when a row is chosen.
        val recyclerViewAdapter = RealmListAdapter(tableData, ::realmItemSelected)
        recyclerView.layoutManager = recyclerViewManager
        recyclerView.adapter = recyclerViewAdapter

        analyticsContext = this

        // Must run after the views, tableData and mode are assigned, because initializeUI reads
        // all of them.
        initializeUI()
        layout.overridePendingTransition(com.intuit.payroll.R.anim.anim_slide_in_left, com.intuit.time.R.anim.anim_slide_out_left)

        return view
    }

    override fun onStart() {
        super.onStart()
        repaint()
    }

    override fun onBackPressed(): Boolean {
        TLog.info("RealmListFragment onBackPressed()")

        viewModel.trackOnBackPressed(mode, tableData.size)
        return when {
            // A signed-in user outside Switch mode is signed out in a coroutine. The method
            // returns false without waiting for the sign-out to finish.
            AuthClient.isUserSignedIn() && mode != RealmListMode.Switch -> {
                TLog.info("Signing user out of OII!")
                lifecycleScope.launch {
                    SignOutService.signOut()
                }
                false
            }
            // In Switch mode the result is true when no bind is in progress and false while one
            // holds the lock.
            mode == RealmListMode.Switch -> !isBindingToRealmLock.isLocked
            else -> super.onBackPressed()
        }
    }

    override val analyticsScopeArea: String = "signin"

    override val analyticsScreenName: String = "oii_realm_list"

    private fun initializeUI() {
        layout?.findViewById<View>(com.intuit.time.R.id.toolbar)?.visibility = View.GONE
        val chooseOneText = view.findViewById<TextView>(R.id.realmPickerChooseOneText)
        when (mode) {
            RealmListMode.SignIn -> {
                setTitle(R.string.fragment_realm_list_title)
                view.findViewById<AppCompatButton>(R.id.realmPickerCreateCompanyButton)?.visibility = View.GONE
                chooseOneText.visibility = View.GONE
                continueButton.setText(com.intuit.time.R.string.continue_string)
            }
            RealmListMode.SignUp -> {
                viewModel.trackScreenViewedEvent()
                view.findViewById<TextView>(R.id.realmPickerChooseCompanyText).setText(R.string.fragment_realm_list_title_sign_up_sign_in)
                continueButton.setText(com.intuit.time.R.string.continue_string)
                setCreateCompanyAccountClickListeners()
            }
            RealmListMode.Switch -> {
                setTitle(R.string.fragment_realm_list_title)
                view.findViewById<AppCompatButton>(R.id.realmPickerCreateCompanyButton)?.visibility = View.GONE
                chooseOneText.text = getString(R.string.fragment_realm_list_switch_subtitle, currentRealm?.displayName)
                continueButton.setText(R.string.fragment_realm_switch_company_button)
            }
        }

        // Sends the mode name and the realm count, for example "SignIn" with 3 realms.
        WidgetAnalytics.trackRealmListViewed(mode.name, tableData.size)

        continueButton.setOnClickListener {
            selectedRealm?.let {
                WidgetAnalytics.trackRealmListEngaged("continue_button", mode.name, tableData.size)
                proceedWithRealm(realmModel = it)
            }
        }
        hideKeyboard(activity)

        // With 0 realms the fragment goes straight to account creation. With 1 realm it is
        // preselected so continue works without a tap. With 2 or more the user must pick.
        when (tableData.size) {
            0 -> {
                layout.startFragment(OiiAccountCreationFragment::class.java)
            }
            1 -> {
                selectedRealm = tableData[0]
            }
        }
    }

    fun realmItemSelected(realm: RealmModel) {
        selectedRealm = realm
        // Redraws every row after the selection changes.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    private fun setCreateCompanyAccountClickListeners() {
        view.findViewById<AppCompatButton>(R.id.realmPickerCreateCompanyButton).apply {
            setOnClickListener {
                viewModel.trackButtonTapEvent(
                    label = AnalyticsLabel.OII_Company_Create,
                    scopeArea = "oii_account_creation",
                    screenName = companyScreenName
                )

                val bundle = Bundle()
                // Lets the account creation screen know it was opened from this list.
                bundle.putBoolean(FROM_REALM_LIST, true)
                this@RealmListFragment.layout.startFragment(OiiAccountCreationFragment::class.java, bundle)
            }
        }
    }

    private fun proceedWithRealm(realmModel: RealmModel) {
        // When offline, the method returns before touches are blocked, so the screen stays usable
        // behind the alert.
        if (!NetworkUtil.isNetworkOnline()) {
            showAlertDialog(
                getString(R.string.error),
                getString(R.string.error_no_internet_error)
            )
            return
        }
        // Blocks all touches on the window. Only processErrorOnLogin clears this flag, and the
        // success path leaves it set.
        layout.window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        // Replaces the button text with the spinner and disables further taps.
        toggleSignInButton(true)
        // This catch only sees exceptions thrown while starting the coroutines. Failures inside
        // bindToRealm or createBrivaDorRealm happen later and are not caught here.
        try {
            when (mode) {
                RealmListMode.SignIn, RealmListMode.Switch -> {
                    lifecycleScope.launch {
                        // The lock is taken inside the coroutine, and the finally block releases
                        // it even if bindToRealm throws.
                        isBindingToRealmLock.lock()
                        try {
                            val response =
                                viewModel.bindToRealm(realmModel, currentRealm, mode)
                            // Any response other than Success is treated as an error and gets its
                            // dialog from the view model.
                            if (response == RealmListResponse.Success) {
                                showFinishedUi()
                            } else {
                                processErrorOnLogin(response)
                            }
                        } finally {
                            isBindingToRealmLock.unlock()
                        }
                    }
                }
                // Creating a realm does not take the lock, so back presses during sign-up are not
                // held by it.
                RealmListMode.SignUp -> {
                    lifecycleScope.launch {
                        val response = viewModel.createBrivaDorRealm(realmModel)
                        if (response == RealmListResponse.Success) {
                            showFinishedUi()
                        } else {
                            processErrorOnLogin(response)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            TLog.error(e)
            // If launching fails, the check icon is hidden and a GrantAccess error is shown. That
            // path also restores touches and the button.
            view.findViewById<ImageView>(R.id.realmPickerSignInButtonCheck).visibility = View.INVISIBLE
            processErrorOnLogin(RealmListResponse.GrantAccess)
        }
    }

    private fun toggleSignInButton(authenticating: Boolean) {
        if (authenticating) {
            // 179 of 255 is about 70% opacity. The text is cleared so the progress bar shows on
            // its own.
            continueButton.background.alpha = 179
            continueButton.isClickable = false
            continueButton.text = ""
            progressBar.visibility = View.VISIBLE
        } else {
            continueButton.background.alpha = 255
            continueButton.isClickable = true
            // Restores the mode-specific label, because the authenticating state blanked it.
            continueButton.setText(viewModel.getCtaTextByMode(mode))
            progressBar.visibility = View.INVISIBLE
        }
    }

    private fun processErrorOnLogin(errorType: RealmListResponse) {
        // Touches are re-enabled first so the user can dismiss the dialog and choose again.
        layout.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        toggleSignInButton(false)
        // The view model returns a pair, which is split into the dialog title and message.
        val (errorTitle, errorMessage) = viewModel.getErrorDialogContentByType(errorType)
        showAlertDialog(errorTitle, errorMessage)
    }

    suspend fun showFinishedUi() {
        // Switches to the main thread before touching views, since this is called from inside a
        // coroutine.
        withContext(Dispatchers.Main) {
            progressBar.visibility = View.INVISIBLE
            // The check icon replaces the spinner to show the step succeeded.
            view.findViewById<ImageView>(R.id.realmPickerSignInButtonCheck).visibility = View.VISIBLE
            OnboardingCoordinator.proceedToApplication(
                layout,
                isUserSignedIn = false
            )
        }
    }

    enum class RealmListMode { SignUp, SignIn, Switch }
    /**
     * Results of bindToRealm and createBrivaDorRealm. GrantAccess is also used when launching the
     * work throws.
     */
    enum class RealmListResponse {
        Success,
        GrantAccess,
        Generic,
        ExpiredTrial,
        ClientsCallFailed
    }

    companion object {
        /**
         * Argument keys read in onCreateView. FROM_REALM_LIST is the key written into the account
         * creation bundle.
         */
        const val REALM_LIST_KEY = "realm_model_array_list"
        const val MODE_KEY = "mode"
        const val CURRENT_REALM_KEY = "currentRealmId"
        const val FROM_REALM_LIST = "FromRealmList"

        /**
         * Screen name sent with the create-company button tap event.
         */
        private const val companyScreenName = "oii_company_selector"
    }
}
