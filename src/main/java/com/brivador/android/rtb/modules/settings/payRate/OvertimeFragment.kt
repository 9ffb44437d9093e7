/*
 * Shows and edits a pay rate policy's overtime rules: weekly, daily and daily double-time
 * thresholds, plus a California preset. If the view model reports the overtime add-on, getPolicy
 * loads on an IO dispatcher and stores the policy, assignments and parsed rules in the view model.
 * getPoliciesServiceCompleted then fills the form through initializeUI, while load errors reach
 * setErrorObservers through viewModel.serviceError. Saving either creates and assigns a policy
 * first or goes straight to updateRules, and editPayRateRulesCompleted reports the result. The
 * switch listeners keep a chain: weekly gates daily, daily gates double time, and turning double
 * time off clears California.
 */
package com.brivador.android.rtb.modules.settings.payRate

import android.animation.LayoutTransition
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentOvertimeLayoutBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.utils.ReusableEmptyState
import com.brivador.android.utils.SnackBarManager
import com.brivador.android.utils.extensions.onTextChange
import com.brivador.android.utils.extensions.toLinkableText
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Views live in binding and policy state lives in viewModel, which ViewModelProvider keeps across
 * configuration changes; binding is set only in onCreateView, so every other method must run after
 * it.
 */
class OvertimeFragment : BrivaDorFragment(), AnalyticsTracking {

    private lateinit var binding: FragmentOvertimeLayoutBinding
    /**
     * Internal visibility lets code in the same module read the loaded policy and rules.
     */
    internal lateinit var viewModel: OvertimeViewModel

    override val analyticsScopeArea = "settings"
    override val analyticsScreenName = "overtime"

    /**
     * Defaults are strings because they are written straight into the text fields and compared as
     * text in fulfillsCaliforniaRules; the three together also form the California preset.
     */
    private val DEFAULT_WEEKLY_HOURS = "40"
    private val DEFAULT_DAILY_HOURS = "8"
    private val DEFAULT_DAILY_DOUBLE_HOURS = "12"

    /**
     * Bounds for the live field validation: 168 is the hours in a week (7 × 24) and 24 the hours
     * in a day. Exceeding one only sets error text on that field.
     */
    private val MAX_WEEKLY_HOURS = 168
    private val MAX_DAILY_HOURS = 24

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentOvertimeLayoutBinding.inflate(inflater, container, false)
        view = binding.root

        setTitle(R.string.settings_overtime)
        // The spinner stays on until loading finishes or an error or offline state hides it.
        saveButtonProgressBehavior(inProgress = View.VISIBLE)

        viewModel = ViewModelProvider(this)[OvertimeViewModel::class.java]

        // Listeners and the error observer are registered before any load starts, so a reply from
        // getPolicy always finds them in place.
        addListeners()
        setErrorObservers()

        // Without the overtime add-on no policy is loaded here and initializeUI is not reached
        // from this path.
        if (viewModel.checkOvertimeAddon()) lifecycleScope.launch { getPolicy() }

        return view
    }

    /**
     * Checks connectivity on every start, so an offline device gets the empty state with a retry
     * button instead of the form.
     */
    override fun onStart() {
        super.onStart()
        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.OVERTIME_SETTINGS_VIEWED)
        redrawNavigationBar()
        connectedToInternetOnView()
    }

    override fun repaint() {
        super.repaint()
        connectedToInternetOnView()
    }

    private fun setErrorObservers() {
        // The view model posts errors from getPolicy on the main thread; the runOnUiThread block
        // is skipped when the fragment has no activity.
        viewModel.serviceError.observe(layout, Observer { error ->
            activity?.runOnUiThread {
                when(error) {
                    // These two replace the whole form with the unsupported-settings panel and
                    // hide the save button.
                    PayRateServiceError.Unavailable, PayRateServiceError.Unsupported -> setErrorView(errorType = error, show = true)
                    // Both errors re-check connectivity. When online, the spinner and save button are hidden and a message is shown.
                    PayRateServiceError.NoNetwork, PayRateServiceError.General -> if (connectedToInternetOnView()) {
                        saveButtonProgressBehavior(visibility = View.GONE, inProgress = View.GONE)
                        SnackBarManager.showSnack(view, "Failed to load overtime policy")
                    }
                    else -> { }
                }
            }
        })
    }

    /**
     * The rules arrive as a Triple of weekly, daily and double-time strings, where null means that
     * rule is off. A null still writes the default hours into the field and leaves its switch
     * unchanged, so switching it on later shows a usable number.
     */
    private fun initializeUI() {
        saveButtonProgressBehavior(inProgress = View.GONE)
        viewModel.getOvertimeRuleValues().let { overtimeValues ->
            overtimeValues.first?.let {
                // Checking the switch fires its listener, which shows the dependent sections and
                // records an analytics tap.
                binding.weeklyOvertimeTextField.setText(it)
                binding.weeklyOvertimeSwitch.isChecked = true
            } ?: run {
                binding.weeklyOvertimeTextField.setText(DEFAULT_WEEKLY_HOURS)
            }

            overtimeValues.second?.let {
                binding.dailyOvertimeTextField.setText(it)
                binding.dailyOvertimeSwitch.isChecked = true
            } ?: run {
                binding.dailyOvertimeTextField.setText(DEFAULT_DAILY_HOURS)
                // Daily double time can only be on while daily overtime is on
                if (!binding.dailyOvertimeSwitch.isChecked) {
                    binding.dailyDoubleOvertimeSwitch.isChecked = false
                }
            }

            overtimeValues.third?.let {
                binding.dailyDoubleTimeTextField.setText(it)
                // Double time is turned on only when daily is already on; for example weekly 40,
                // daily null and double 12 leaves double time off.
                binding.dailyDoubleOvertimeSwitch.isChecked = binding.dailyOvertimeSwitch.isChecked
            } ?: run {
                binding.dailyDoubleTimeTextField.setText(DEFAULT_DAILY_DOUBLE_HOURS)
                // Copies the daily field's visibility, so the double-time block is hidden whenever
                // the daily field is.
                binding.dailyDoubleConstraintLayout.visibility = binding.dailyOvertimeTextLayout.visibility
            }
        }

        // Builds the footer text with the link label inserted, then marks that label as linkable;
        // the click itself is handled by the text view's listener in addListeners.
        val footerString = String.format(resources.getString(R.string.settings_overtime_footer), resources.getString(R.string.settings_overtime_footer_link))
        binding.overtimeFooterTextView.text = footerString.toLinkableText(resources.getString(R.string.settings_overtime_footer_link)) {}
        binding.overtimeFooterTextView.visibility = View.VISIBLE

        // Must run after the fields are filled, because fulfillsCaliforniaRules compares their
        // text; checking it fires the California listener, which locks the switches and fields.
        binding.californiaSwitch.isChecked = fulfillsCaliforniaRules()
        // animate layout changes
        binding.overtimeConstraintContainer.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
    }

    private fun addListeners() {
        // Turning weekly off unchecks daily, whose listener unchecks double time, whose listener
        // clears California, so one tap cascades down the whole chain.
        binding.weeklyOvertimeSwitch.setOnCheckedChangeListener { _, found ->
            if (found) {
                binding.weeklyOvertimeTextLayout.visibility = View.VISIBLE
                binding.dailyConstraintLayout.visibility = View.VISIBLE
                binding.californiaConstraintLayout.visibility = View.VISIBLE
            } else {
                binding.dailyOvertimeSwitch.isChecked = false
                binding.weeklyOvertimeTextLayout.visibility = View.GONE
                binding.dailyConstraintLayout.visibility = View.GONE
                binding.californiaConstraintLayout.visibility = View.GONE
            }
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.OVERTIME_SETTINGS_WEEKLY, if (found) "enabled" else "disabled")
        }

        binding.dailyOvertimeSwitch.setOnCheckedChangeListener { _, found ->
            if (found) {
                binding.dailyDoubleConstraintLayout.visibility = View.VISIBLE
                binding.dailyOvertimeTextLayout.visibility = View.VISIBLE
            } else {
                binding.dailyDoubleOvertimeSwitch.isChecked = false
                binding.dailyDoubleConstraintLayout.visibility = View.GONE
                binding.dailyOvertimeTextLayout.visibility = View.GONE
            }
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.OVERTIME_SETTINGS_DAILY, if (found) "enabled" else "disabled")
        }

        binding.dailyDoubleOvertimeSwitch.setOnCheckedChangeListener { _, found ->
            if (found) {
                binding.dailyDoubleTimeTextLayout.visibility = View.VISIBLE
            } else {
                // Leaving double time off drops the California preset, since the preset requires
                // all three rules.
                binding.californiaSwitch.isChecked = false
                binding.dailyDoubleTimeTextLayout.visibility = View.GONE
            }
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.OVERTIME_SETTINGS_DAILY_DOUBLE, if (found) "enabled" else "disabled")
        }

        // The preset writes 40/8/12 and checks all three switches, which fires their listeners. It
        // then disables the switches and fields until California is turned off; turning it off
        // only re-enables them and keeps the current values.
        binding.californiaSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.weeklyOvertimeTextField.setText(DEFAULT_WEEKLY_HOURS)
                binding.dailyOvertimeTextField.setText(DEFAULT_DAILY_HOURS)
                binding.dailyDoubleTimeTextField.setText(DEFAULT_DAILY_DOUBLE_HOURS)

                binding.weeklyOvertimeSwitch.isChecked = true
                binding.dailyOvertimeSwitch.isChecked = true
                binding.dailyDoubleOvertimeSwitch.isChecked = true

                binding.weeklyOvertimeSwitch.isEnabled = false
                binding.dailyOvertimeSwitch.isEnabled = false
                binding.dailyDoubleOvertimeSwitch.isEnabled = false

                binding.weeklyOvertimeTextField.isEnabled = false
                binding.dailyOvertimeTextField.isEnabled = false
                binding.dailyDoubleTimeTextField.isEnabled = false
            } else {
                binding.weeklyOvertimeSwitch.isEnabled = true
                binding.dailyOvertimeSwitch.isEnabled = true
                binding.dailyDoubleOvertimeSwitch.isEnabled = true

                binding.weeklyOvertimeTextField.isEnabled = true
                binding.dailyOvertimeTextField.isEnabled = true
                binding.dailyDoubleTimeTextField.isEnabled = true
            }
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.OVERTIME_SETTINGS_CALIFORNIA, if (isChecked) "enabled" else "disabled")
        }

        binding.overtimeSaveButton.setOnClickListener {
            WLog.info("Saving overtime settings with following follows:\n\t\t " +
                    "Weekly: ${if (binding.weeklyOvertimeSwitch.isChecked) binding.weeklyOvertimeTextField.text else "disabled"}\n\t\t " +
                    "Daily: ${if (binding.dailyOvertimeSwitch.isChecked) binding.dailyOvertimeTextField.text else "disabled"}\n\t\t " +
                    "Daily Doubletime: ${if (binding.dailyDoubleOvertimeSwitch.isChecked) binding.dailyDoubleTimeTextField.text else "disabled"}")
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.OVERTIME_SETTINGS_SAVE)
            // The button stays disabled with the spinner on until a completion handler re-enables
            // it or the fragment closes.
            saveButtonProgressBehavior(inProgress = View.VISIBLE, isEnabled = false)
            // policy is null when the load found none, so a policy must be created and assigned
            // before rules can be attached to it.
            if (viewModel.policy == null) {
                // No pay rate policy exists

                lifecycleScope.launch {
                    // Create a new pay rate policy
                    PayrateService.createPolicy {
                        if (it.isSuccessful) {
                            // created successfully so keep the new policy as the current one
                            viewModel.policy = it.successObjects.first()
                            val policyId = viewModel.policy?.brivadorId

                            // Assign the policy we just created
                            PayrateService.createAssignment(policyId) { complete ->
                                if (complete) {
                                    // This branch only runs when it.isSuccessful is true, so it
                                    // always continues to updateRules.
                                    createPoliciesServiceCompleted(isSuccessful = it.isSuccessful)
                                } else {
                                    activity?.runOnUiThread {
                                        saveButtonProgressBehavior(isEnabled = true, inProgress = View.GONE)
                                        SnackBarManager.showSnack(view, "Failed to assign overtime settings")
                                    }
                                }
                            }
                        } else {
                            createPoliciesServiceCompleted(isSuccessful = false)
                        }
                    }
                }
            } else {
                // An existing policy only needs its rules updated.
                updateRules()
            }
        }

        // Opens the state wage law page through the app's current activity; nothing opens if that
        // activity is null.
        binding.overtimeFooterTextView.setOnClickListener {
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.OVERTIME_SETTINGS_OVERTIME_LAW)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://www.dol.gov/agencies/whd/minimum-wage/state")
            BrivaDorMobile.activity?.startActivity(intent)
        }

        // toInt runs only on non-empty text, and an empty field clears the error; for example 170
        // shows the invalid value error while 168 clears it.
        binding.weeklyOvertimeTextField.onTextChange {
            if (it.isNotEmpty() && it.toInt() > MAX_WEEKLY_HOURS) {
                binding.weeklyOvertimeTextLayout.error = resources.getString(R.string.invalid_value)
            } else {
                binding.weeklyOvertimeTextLayout.error = null
            }
        }

        // Same check as weekly, capped at 24; for example 25 shows the error.
        binding.dailyOvertimeTextField.onTextChange {
            if (it.isNotEmpty() && it.toInt() > MAX_DAILY_HOURS) {
                binding.dailyOvertimeTextLayout.error = resources.getString(R.string.invalid_value)
            } else {
                binding.dailyOvertimeTextLayout.error = null
            }
        }

        // Double time uses the same daily cap of 24.
        binding.dailyDoubleTimeTextField.onTextChange {
            if (it.isNotEmpty() && it.toInt() > MAX_DAILY_HOURS) {
                binding.dailyDoubleTimeTextLayout.error = resources.getString(R.string.invalid_value)
            } else {
                binding.dailyDoubleTimeTextLayout.error = null
            }
        }
    }

    /**
     * True only when all three fields hold the preset text and the stored preference is set. For
     * example, 40/8/12 with the preference false gives false, so matching numbers alone do not
     * turn the switch on.
     */
    private fun fulfillsCaliforniaRules() : Boolean {
        return (binding.weeklyOvertimeTextField.text.toString() == DEFAULT_WEEKLY_HOURS
                && binding.dailyOvertimeTextField.text.toString() == DEFAULT_DAILY_HOURS
                && binding.dailyDoubleTimeTextField.text.toString() == DEFAULT_DAILY_DOUBLE_HOURS
                && PreferenceService.getBoolean("CaliforniaOvertimePreference", false))
    }

    /**
     * Each rule is sent with its text and an enabled flag. Daily counts as on only when weekly is
     * also on, and double time only when daily is on, mirroring the switch chain. The California
     * flag is stored locally before the network update, so it is kept even if that update fails.
     */
    private fun updateRules() {
        viewModel.apply {
            updateRule(RuleType.WEEKLY, binding.weeklyOvertimeTextField.text?.toString(), binding.weeklyOvertimeSwitch.isChecked)
            updateRule(RuleType.DAILY,  binding.dailyOvertimeTextField.text?.toString(), binding.dailyOvertimeSwitch.isChecked && binding.weeklyOvertimeSwitch.isChecked)
            updateRule(RuleType.DOUBLE, binding.dailyDoubleTimeTextField.text?.toString(), binding.dailyDoubleOvertimeSwitch.isChecked && binding.dailyOvertimeSwitch.isChecked)

            // California preference flag
            PreferenceService.set("CaliforniaOvertimePreference", binding.californiaSwitch.isChecked)

            // The Boolean result decides the snackbar and, on success, closes the screen.
            updateCreateRules {
                editPayRateRulesCompleted(it)
            }
        }
    }

    /**
     * Returns false when offline, after swapping the form for an empty state whose retry button
     * runs getPolicy again. Error handlers use the result to show their own message only when
     * online.
     */
    private fun connectedToInternetOnView(): Boolean {
        if (!BrivaDorDataHelper(context).isNetworkOnline()) {
            WLog.info("No internet connection. Showing no internet state.")
            saveButtonProgressBehavior(inProgress = View.GONE)
            view?.apply {
                ReusableEmptyState.init(this, R.color.lightGrayBlue, android.R.color.transparent, R.drawable.il_no_network_large, R.string.no_internet_error_title, R.string.no_internet_error_message)
                ReusableEmptyState.setActionButton(view, com.intuit.time.R.string.retry) {
                    lifecycleScope.launch {
                        getPolicy()
                    }
                }
            }
            setEmptyStateVisibility(View.VISIBLE)
            return false
        }
        return true
    }

    /**
     * Fetches on IO and applies the results in a block launched on Main, whose Job is returned.
     * The error and the response are handled independently, so both are applied when both are
     * present.
     */
    internal suspend fun getPolicy(): Job = withContext(Dispatchers.IO) {
        val (error, response) = PayrateService.getPolicy()
        launch(Dispatchers.Main) {
            error?.let {
                viewModel.serviceError.value = it
            }
            response?.let {
                viewModel.apply {
                    // Takes the first policy; an empty list leaves policy null, so the next save
                    // creates one.
                    policy = response.results.data.firstOrNull()
                    assignments = response.supplementalData.assignment
                    parseOvertimeRules(response.supplementalData.payrateRules)
                }
                getPoliciesServiceCompleted()
            }
        }
    }

    private fun setEmptyStateVisibility(visibility: Int) {
        view.findViewById<View>(R.id.overtimeEmptyStateView)?.visibility = visibility
        // Only GONE and VISIBLE are handled. The save button's visibility is passed positionally,
        // so the other arguments fall back to an enabled button with no spinner.
        when (visibility) {
            View.GONE -> {
                binding.overtimeScrollview.visibility = View.VISIBLE
                saveButtonProgressBehavior(View.VISIBLE)
            }
            View.VISIBLE -> {
                binding.overtimeScrollview.visibility = View.GONE
                saveButtonProgressBehavior(View.GONE)
            }
        }
    }

    /**
     * Unsupported also records a screen view tagged with whether the add-on is on; both error
     * kinds bind the panel to a model the view model picks for that error type.
     */
    private fun setErrorView(errorType: PayRateServiceError? = null, show: Boolean) {
        viewModel.apply {
            if (show) {
                if (errorType == PayRateServiceError.Unsupported) {
                    AnalyticsEngine.shared.trackScreen(this@OvertimeFragment, AnalyticsLabel.OVERTIME_CUSTOM_SETTINGS_VIEWED, if (checkOvertimeAddon()) "enabled" else "disabled")
                }

                saveButtonProgressBehavior(visibility = View.GONE, inProgress = View.GONE)
                binding.overtimeScrollview.visibility = View.GONE
                binding.payRateUnsupportedSettingsFragment.visibility = View.VISIBLE
                binding.payRateUnsupportedSettingsFragment.bind(getUnsupportedSettingsModel(errorType))
            } else {
                saveButtonProgressBehavior(visibility = View.VISIBLE)
                binding.overtimeScrollview.visibility = View.VISIBLE
                binding.payRateUnsupportedSettingsFragment.visibility = View.GONE
            }
        }
    }

    /**
     * Order matters: the error panel and empty state are cleared and the form is shown before
     * initializeUI fills it.
     */
    internal fun getPoliciesServiceCompleted() {
        activity?.runOnUiThread {
            saveButtonProgressBehavior(inProgress = View.GONE)
            setErrorView(show = false)
            setEmptyStateVisibility(View.GONE)
            initializeUI()
        }
    }

    /**
     * On success the settings are saved in the view model before the fragment closes.
     */
    private fun editPayRateRulesCompleted(success: Boolean) {
        activity?.runOnUiThread {
            saveButtonProgressBehavior(isEnabled = true, inProgress = View.GONE)

            if (success) {
                SnackBarManager.showSnack(view, "Successfully edited overtime policy")
                viewModel.saveTempOvertimeSettings()
                layout.finishFragment()
            } else {
                SnackBarManager.showSnack(view, "Failed to edit overtime policy")
            }
        }
    }

    /**
     * Success continues the save by sending the rules to the newly stored policy; the button stays
     * disabled until editPayRateRulesCompleted re-enables it.
     */
    internal fun createPoliciesServiceCompleted(isSuccessful: Boolean) {
        activity?.runOnUiThread {
            if (isSuccessful) {
                updateRules()
            } else {
                saveButtonProgressBehavior(isEnabled = true, inProgress = View.GONE)
                SnackBarManager.showSnack(view, "Failed to create overtime policy")
            }
        }
    }

    /**
     * Defaults give a visible, enabled button with no spinner, so each caller names only what
     * differs.
     */
    private fun saveButtonProgressBehavior(visibility: Int = View.VISIBLE, isEnabled: Boolean = true, inProgress: Int = View.GONE) {
        binding.overtimeSaveButton.visibility = visibility
        binding.overtimeSaveButton.isEnabled = isEnabled
        binding.overtimeFragmentProgress.visibility = inProgress
    }
}
