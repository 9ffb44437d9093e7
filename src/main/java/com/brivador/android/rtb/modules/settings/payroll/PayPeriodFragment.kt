/*
 * Shows and edits payroll pay-period settings kept in PayrollViewModel.settings. The fragment
 * registers itself as the view model's callback, so onStart's load request and the Save button's
 * update request both come back through getServiceCompleted and putServiceCompleted. Taps on the
 * fields open PayPeriodBottomSheetFragment with a bundle whose "type" key names the field, and the
 * chosen row comes back through updateView, which writes it into settings, sets hasEdited and
 * redraws. End-date fields use a DatePickerDialog and write endDate directly. hasEdited makes back
 * navigation ask before discarding changes.
 */
package com.brivador.android.rtb.modules.settings.payroll

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.PayPeriodFragmentBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.settings.payroll.PayrollService.PayrollServiceError
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.utils.ReusableEmptyState
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.toYYYYMMDDFormat
import java.util.Calendar
import java.util.Date
import java.util.IllegalFormatConversionException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Passes itself to PayPeriodBottomSheetFragment as the PayPeriodDelegate, so sheet selections
 * arrive in updateView, and acts as the PayrollServiceCallback for the view model's load and save
 * results.
 */
class PayPeriodFragment : BrivaDorFragment(), PayPeriodDelegate, AnalyticsTracking, PayrollServiceCallback {
    /**
     * Scope and screen names used when AnalyticsEngine calls receive this fragment.
     */
    override val analyticsScopeArea: String get() = "settings"
    override val analyticsScreenName: String get() = "payroll_settings"

    private lateinit var binding: PayPeriodFragmentBinding
    private lateinit var viewModel: PayrollViewModel

    /**
     * Set to true by updateView and by every date-picker selection, and never reset here;
     * onBackPressed reads it to decide whether to confirm discarding.
     */
    private var hasEdited = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PayPeriodFragmentBinding.inflate(inflater, container, false)
        // The root is kept in view because setupEmptyState hands view to ReusableEmptyState.
        view = binding.root

        setTitle(R.string.settings_pay_period)

        // ViewModelProvider(this) scopes the view model to this fragment, and the callback is set
        // here so it is in place before onStart calls getSetting.
        viewModel = ViewModelProvider(this).get(PayrollViewModel::class.java)
        viewModel.callback = this

        return view
    }

    /**
     * Runs each time the fragment starts, so settings are requested again; every layout is hidden
     * first so only the progress bar or empty state shows until the result arrives.
     */
    override fun onStart() {
        super.onStart()
        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.PAYROLL_SETTINGS_VIEWED)
        hideAllLayouts()
        checkNetworkAndRedraw()
    }

    /**
     * With unsaved edits, this shows a confirmation and returns false without calling super;
     * Discard finishes the fragment and Keep editing only closes the dialog. The dialog cannot be
     * cancelled, so one of the two buttons has to be chosen.
     */
    override fun onBackPressed(): Boolean {
        return if (hasEdited) {
            val alertBuilder = AlertDialog.Builder(ContextThemeWrapper(activity, UIHelper.getAlertDialogStyle()))
            alertBuilder.setMessage(getString(R.string.discard_changes))
            alertBuilder.setPositiveButton(getString(R.string.discard)) { dialog, i ->
                layout.finishFragment()
            }
            alertBuilder.setNegativeButton(getString(R.string.keep_editing)) { dialog, id ->
                dialog.cancel()
            }
            alertBuilder.setCancelable(false)

            alertDialogHelper.showDialog(
                alertBuilder,
                activity,
                false
            )
            false
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Receives the sheet's selected position and a bundle whose "type" picks the setting to
     * change. A null args does nothing; a null position skips the write but still marks the screen
     * edited and redraws it.
     */
    override fun updateView(position: Int?, args: Bundle?) {
        args?.let { bundle ->
            when (val type = bundle.get("type") as String) {
                "start_day" -> position?.let {
                    // The position is stored as is and read back as an index into
                    // PayrollStartDay.values() by hydrateFields.
                    viewModel.settings?.weekStart = it
                }
                "frequency" -> position?.let {
                    // The position indexes PayrollSettingsType.values(); e.g. position 2 selects
                    // the third constant, and its value string decides which detail row becomes
                    // visible.
                    val freqType = PayrollSettingsType.values()[it]
                    updateLayoutVisibilityFromResults(freqType.value)

                    // Reads the current end days as PayrollMonth entries before the type changes,
                    // using entry 1 for a null first day, 16 for a null last day and 0 for a null
                    // month day, with a stored 60 mapping to entry 0. Writing them back below
                    // turns nulls into those defaults; e.g. a null firstEndDay becomes 1.
                    val oldFirstEndDay = PayrollMonth.values()[viewModel.settings?.firstEndDay ?: 1]
                    val oldLastEndDay = if(viewModel.settings?.getLastEndDay() == 60) {
                        PayrollMonth.values()[0]
                    } else {
                        PayrollMonth.values()[viewModel.settings?.getLastEndDay() ?: 16]
                    }
                    val oldMonthEndDay = if(viewModel.settings?.monthEndDay == 60) {
                        PayrollMonth.values()[0]
                    } else {
                        PayrollMonth.values()[viewModel.settings?.monthEndDay ?: 0]
                    }
                    // A null endDate becomes the first day of the current month, formatted by
                    // toYYYYMMDDFormat.
                    val oldEndDate = viewModel.settings?.endDate ?: Calendar.getInstance().apply {
                        set(Calendar.DAY_OF_MONTH, 1)
                    }.time.toYYYYMMDDFormat()

                    viewModel.settings?.payrollType = freqType
                    viewModel.settings?.firstEndDay = oldFirstEndDay.ordinal
                    viewModel.settings?.setLastEndDay(oldLastEndDay.ordinal)
                    // The first month entry is stored as 60
                    viewModel.settings?.monthEndDay = if (oldMonthEndDay.ordinal == 0) 60 else oldMonthEndDay.ordinal
                    viewModel.settings?.endDate = oldEndDate
                }
                "pay_period" -> position?.let {
                    // optionOne puts 1 and optionTwo puts 2; the monthly field puts no
                    // "pay_period", so Bundle.getInt returns 0 and the else branch runs.
                    when (val nth = bundle.getInt("pay_period")) {
                        1 -> {
                            // copyOfRange(1,17) holds entries 1 to 16, so position 0 stores
                            // ordinal 1 and position 15 stores 16.
                            viewModel.settings?.firstEndDay = PayrollMonth.values().copyOfRange(1,17)[it].ordinal
                        }
                        2 -> {
                            // copyOfRange(16,32) holds entries 16 to 31, so position 0 stores
                            // ordinal 16 and position 15 stores 31.
                            viewModel.settings?.setLastEndDay(PayrollMonth.values().copyOfRange(16,32)[it].ordinal)
                        }
                        else -> {
                            val month = PayrollMonth.values()[it]
                            // Here the position indexes the full list; position 0 is stored as 60,
                            // which hydrateFields and the monthly click listener map back to entry
                            // 0.
                            viewModel.settings?.monthEndDay = if (it == 0) 60 else month.ordinal
                        }
                    }
                }
                else -> {
                    // An unknown type changes no setting, but hasEdited is still set below.
                    WLog.info("updateView - else statement.  Should never see this message")
                }
            }
            hasEdited = true
            hydrateFields()
        }
    }

    /**
     * Result of viewModel.getSetting. Work is launched on the Main dispatcher so the views are
     * touched on the UI thread whatever thread reports the result; the progress bar is hidden in
     * every case.
     */
    override fun getServiceCompleted(success: Boolean, error: PayrollServiceError?) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.payPeriodFragmentProgress.visibility = View.GONE

            if(success) {
                // Runs after every successful load, including reloads from onStart;
                // setOnClickListener replaces earlier listeners, so they do not pile up.
                initializeViews()
                hydrateFields()
            } else {
                when(error) {
                    // Network and general failures both show the offline empty state, whose Retry
                    // calls checkNetworkAndRedraw.
                    PayrollServiceError.NoNetwork, PayrollServiceError.General -> setupEmptyState()
                    PayrollServiceError.Unsupported -> {
                        // The unsupported-settings view is filled with a model built by the view
                        // model from layout.
                        binding.payPeriodUnsupportedSettingsFragment.visibility = View.VISIBLE
                        binding.payPeriodUnsupportedSettingsFragment.bind(viewModel.getUnsupportedSettingsModel(layout))
                    }
                    // A failure without an error only hides the progress bar.
                    null -> Unit
                }
            }
        }
    }

    /**
     * Result of viewModel.updateSetting, started by Save or by Try again below.
     */
    override fun putServiceCompleted(success: Boolean, error: PayrollServiceError?) {
        lifecycleScope.launch(Dispatchers.Main) {
            // Closes the dialog held by alertDialogHelper before the outcome is handled.
            alertDialogHelper.cancelDialog()

            if(success) {
                // Before finishing, the saved settings are passed to saveTempSetting and a sync is
                // forced. The previous screen receives "pay_period_save" = true in the result
                // bundle.
                viewModel.saveTempSetting()
                WLog.info("Starting sync from changing pay period")
                BrivaDorSyncJob(context).forceSync(false, SyncSource.OTHER)

                val bundle = Bundle()
                bundle.putBoolean("pay_period_save", true)
                layout.finishFragment(bundle)
            } else {
                val alertBuilder =
                    AlertDialog.Builder(
                        ContextThemeWrapper(
                            activity,
                            UIHelper.getAlertDialogStyle()
                        )
                    )
                // The dialog's title and message depend on the error; Unsupported and null set
                // neither.
                when(error) {
                    PayrollServiceError.Unsupported, null -> Unit
                    PayrollServiceError.General -> {
                        alertBuilder.setMessage(getString(R.string.settings_payroll_save_settings_failed))
                    }
                    PayrollServiceError.NoNetwork -> {
                        alertBuilder.setTitle(getString(R.string.settings_payroll_save_settings_dialog_title_failed))
                        alertBuilder.setMessage(getString(R.string.settings_payroll_save_settings_failed_network))
                    }
                }

                // Try again repeats the Save button's online path: it shows the saving dialog and
                // calls updateSetting, whose result comes back to this method.
                alertBuilder.setPositiveButton(getString(com.intuit.time.R.string.try_again)) { dialog, i ->
                    AlertDialogHelper().createPayPeriodSavingAlertDialog(context)
                    viewModel.updateSetting()
                }
                alertBuilder.setNegativeButton(getString(com.intuit.payroll.R.string.cancel)) { dialog, i ->
                    dialog.cancel()
                }
                alertBuilder.setCancelable(false)

                alertDialogHelper.showDialog(
                    alertBuilder,
                    activity,
                    false
                )
            }
        }
    }

    /**
     * Copies settings into the text fields and does nothing while settings is null. It ends by
     * recomputing which rows are visible, so it can follow any change to payrollType.
     */
    private fun hydrateFields() {
        viewModel.settings?.let { settingResult ->
            val randomStartDayFromServer = PayrollStartDay.values()[settingResult.weekStart]
            binding.weekStartDay.setText(randomStartDayFromServer.value)
            binding.payrollFrequency.setText(settingResult.payrollType.value)

            when (viewModel.settings?.payrollType) {
                PayrollSettingsType.weekly,
                PayrollSettingsType.biweekly,
                PayrollSettingsType.quadweekly -> {
                    // All three weekly-style fields get the same end-date text;
                    // updateLayoutVisibilityFromResults shows only the one matching the type.
                    binding.payrollWeekly.setText(viewModel.userFacingEndDate())
                    binding.payrollEveryTwoWeeks.setText(viewModel.userFacingEndDate())
                    binding.payrollFourWeeks.setText(viewModel.userFacingEndDate())
                }
                PayrollSettingsType.monthly -> {
                    // A stored 60 and a null both show entry 0, matching how updateView writes the
                    // month end day.
                    val monthOption =
                        if (settingResult.monthEndDay == 60) PayrollMonth.values()[0] else PayrollMonth.values()[
                            settingResult.monthEndDay ?: 0
                        ]
                    binding.payrollMonthly.setText(monthOption.value)
                }
                PayrollSettingsType.semimonthly -> {
                    // The defaults 1 and 16 match those used when updateView switches frequency.
                    val firstDay = PayrollMonth.values()[
                        settingResult.firstEndDay ?: 1
                    ]
                    val lastDay = PayrollMonth.values()[
                        settingResult.getLastEndDay() ?: 16
                    ]
                    binding.optionOne.setText(firstDay.value)
                    binding.optionTwo.setText(lastDay.value)
                }
                PayrollSettingsType.none, PayrollSettingsType.custom -> Unit
                null -> Unit
            }

            updateLayoutVisibilityFromResults(settingResult.payrollType.value)
        } ?: return
    }

    /**
     * Also used as the empty state's Retry action. When online, it shows the progress bar and
     * requests settings, and the result arrives in getServiceCompleted. When offline, no request
     * is made and the empty state is shown.
     */
    private fun checkNetworkAndRedraw() {
        if (BrivaDorDataHelper(activity).isNetworkOnline()) {
            setEmptyStateVisibility(View.GONE)
            binding.payPeriodFragmentProgress.visibility = View.VISIBLE
            viewModel.getSetting()
        } else {
            WLog.info("No internet connection. Showing no internet state.")
            binding.payPeriodFragmentProgress.visibility = View.GONE
            setupEmptyState()
        }
    }

    /**
     * Matches on the string value of PayrollSettingsType, not the enum. Everything is hidden
     * first, then at most one detail row is shown. For none and custom no detail row appears,
     * while week start, frequency, the save button and the container are shown for every type.
     */
    private fun updateLayoutVisibilityFromResults(type: String) {
        hideAllLayouts()

        val hideSaveButton = type == PayrollSettingsType.none.value
        if(!hideSaveButton) {
            when {
                type == PayrollSettingsType.semimonthly.value -> {
                    binding.optionOneLayout.visibility = View.VISIBLE
                    binding.optionTwoLayout.visibility = View.VISIBLE
                }
                type == PayrollSettingsType.biweekly.value -> {
                    binding.payrollEveryTwoWeeksLayout.visibility = View.VISIBLE
                }
                type == PayrollSettingsType.monthly.value -> {
                    binding.payrollMonthlyLayout.visibility = View.VISIBLE
                }
                type == PayrollSettingsType.quadweekly.value -> {
                    binding.payrollFourWeeksLayout.visibility = View.VISIBLE
                }
                type == PayrollSettingsType.weekly.value -> {
                    binding.payrollWeeklyLayout.visibility = View.VISIBLE
                }
            }
        }

        binding.weekStartDayLayout.visibility = View.VISIBLE
        binding.payrollFrequencyLayout.visibility = View.VISIBLE

        showSaveAndLayout()
    }

    /**
     * Resets every row and the save button to GONE, so a later call shows only the rows chosen for
     * the current type.
     */
    private fun hideAllLayouts() {
        binding.payrollSaveButton.visibility = View.GONE
        binding.payPeriodLayout.visibility = View.GONE

        binding.weekStartDayLayout.visibility = View.GONE
        binding.payrollFrequencyLayout.visibility = View.GONE

        binding.payrollEveryTwoWeeksLayout.visibility = View.GONE
        binding.payrollWeeklyLayout.visibility = View.GONE
        binding.payrollFourWeeksLayout.visibility = View.GONE

        binding.payrollMonthlyLayout.visibility = View.GONE

        binding.optionOneLayout.visibility = View.GONE
        binding.optionTwoLayout.visibility = View.GONE
    }

    private fun showSaveAndLayout() {
        binding.payrollSaveButton.visibility = View.VISIBLE
        binding.payPeriodLayout.visibility = View.VISIBLE
    }

    /**
     * Shows the offline illustration and message in view, with a Retry button that repeats the
     * network check and load.
     */
    private fun setupEmptyState() {
        ReusableEmptyState.init(
            view,
            R.color.transparent,
            R.color.transparent,
            R.drawable.il_no_network_large,
            R.string.offline,
            R.string.settings_payroll_empty_state
        )
        ReusableEmptyState.setActionButton(
            view,
            com.intuit.time.R.string.retry,
            { checkNetworkAndRedraw() }
        )
        setEmptyStateVisibility(View.VISIBLE)
    }

    /**
     * GONE hides the empty view and any other value shows it.
     */
    private fun setEmptyStateVisibility(visibility: Int) {
        if (visibility == View.GONE) {
            binding.emptyView.visibility = View.GONE
        } else {
            binding.emptyView.visibility = View.VISIBLE
        }
    }

    /**
     * Attaches all click listeners and builds the footer text; it runs only after a successful
     * load, so the fields react to taps only once settings exist.
     */
    private fun initializeViews() {
        binding.payrollSaveButton.setOnClickListener {
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.PAY_SCHEDULE_SAVE)
            // Save checks connectivity first; offline, it shows a dialog and sends no request.
            if (BrivaDorDataHelper(activity).isNetworkOnline()) {
                AlertDialogHelper().createPayPeriodSavingAlertDialog(context)
                viewModel.updateSetting()
            } else {
                val dialogBuilder: AlertDialog.Builder =
                    AlertDialog.Builder(ContextThemeWrapper(activity, UIHelper.getAlertDialogStyle()))
                dialogBuilder.setTitle("Couldn't save")
                dialogBuilder.setMessage(getString(R.string.activity_whos_working_offline_subtitle_text))
                dialogBuilder.setNegativeButton("OK") { dialog, id -> dialog.cancel() }
                dialogBuilder.setCancelable(false)

                alertDialogHelper.showDialog(dialogBuilder, activity, false)
            }
        }

        // The picker opens on the stored endDate parsed as "yyyy-MM-dd", or on today when there is
        // none. The chosen date is written back to endDate through toYYYYMMDDFormat, and this
        // field is redrawn from userFacingEndDate.
        binding.payrollWeekly.setOnClickListener {
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.LAST_PAY_SCHEDULE_CLOSING_DATE)

            val calendar = Calendar.getInstance()
            viewModel.settings?.endDate?.let {
                calendar.time = dateTimeHelper.dateFromString(it, "yyyy-MM-dd")
            } ?: run {
                calendar.time = Date()
            }

            // If the dialog throws IllegalFormatConversionException while being built or shown,
            // the error is logged and no picker appears.
            try {
                val datePickerDialog = context?.let { context ->
                    DatePickerDialog(
                        context,
                        { _, year, monthOfYear, dayOfMonth ->
                            calendar.set(year, monthOfYear, dayOfMonth)
                            viewModel.settings?.endDate = calendar.time.toYYYYMMDDFormat()
                            binding.payrollWeekly.setText(viewModel.userFacingEndDate())
                            hasEdited = true
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                    )
                }
                datePickerDialog?.show()
            } catch (e: IllegalFormatConversionException) {
                WLog.error("Failed to get date from date picker dialog")
            }
        }

        // Same picker flow as the weekly field, but it redraws the two-week field.
        binding.payrollEveryTwoWeeks.setOnClickListener {
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.LAST_PAY_SCHEDULE_CLOSING_DATE)

            val calendar = Calendar.getInstance()
            viewModel.settings?.endDate?.let {
                calendar.time = dateTimeHelper.dateFromString(it, "yyyy-MM-dd")
            } ?: run {
                calendar.time = Date()
            }

            try {
                val datePickerDialog = context?.let { context ->
                    DatePickerDialog(
                        context,
                        { _, year, monthOfYear, dayOfMonth ->
                            calendar.set(year, monthOfYear, dayOfMonth)
                            viewModel.settings?.endDate = calendar.time.toYYYYMMDDFormat()
                            binding.payrollEveryTwoWeeks.setText(viewModel.userFacingEndDate())
                            hasEdited = true
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                    )
                }
                datePickerDialog?.show()
            } catch (e: IllegalFormatConversionException) {
                WLog.error("Failed to get date from date picker dialog")
            }
        }

        // Same picker flow as the weekly field, but it redraws the four-week field.
        binding.payrollFourWeeks.setOnClickListener {
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.LAST_PAY_SCHEDULE_CLOSING_DATE)

            val calendar = Calendar.getInstance()
            viewModel.settings?.endDate?.let {
                calendar.time = dateTimeHelper.dateFromString(it, "yyyy-MM-dd")
            } ?: run {
                calendar.time = Date()
            }

            try {
                val datePickerDialog = context?.let { context ->
                    DatePickerDialog(
                        context,
                        { _, year, monthOfYear, dayOfMonth ->
                            calendar.set(year, monthOfYear, dayOfMonth)
                            viewModel.settings?.endDate = calendar.time.toYYYYMMDDFormat()
                            binding.payrollFourWeeks.setText(viewModel.userFacingEndDate())
                            hasEdited = true
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                    )
                }
                datePickerDialog?.show()
            } catch (e: IllegalFormatConversionException) {
                WLog.error("Failed to get date from date picker dialog")
            }
        }

        // "previously_selected" carries the current day's display value, or null before settings
        // are loaded.
        binding.weekStartDay.setOnClickListener {
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.WEEK_START_DAY)
            val dialogBundle = Bundle()
            dialogBundle.putString("type", "start_day")
            viewModel.settings?.let {
                val weekStartDay = PayrollStartDay.values()[it.weekStart]
                dialogBundle.putString("previously_selected", weekStartDay.value)
            } ?: run {
                dialogBundle.putString("previously_selected", null)
            }
            showBottomSheetWithArgs(dialogBundle)
        }

        // The current frequency's value string, or null, is passed as "previously_selected".
        binding.payrollFrequency.setOnClickListener {
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.PAYROLL_SCHEDULE)
            val dialogBundle = Bundle()
            dialogBundle.putString("type", "frequency")
            val frequency = viewModel.settings?.payrollType?.value
            dialogBundle.putString("previously_selected", frequency)
            showBottomSheetWithArgs(dialogBundle)
        }

        // No "pay_period" int is put here, so updateView's getInt yields 0 and takes its monthly
        // branch; a stored 60 is shown as entry 0.
        binding.payrollMonthly.setOnClickListener {
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.PAY_SCHEDULE_ENDS)
            val dialogBundle = Bundle()
            dialogBundle.putSerializable("type", "pay_period")
            viewModel.settings?.monthEndDay?.let {
                if(it == 60) {
                    val month = PayrollMonth.values()[0]
                    dialogBundle.putString("previously_selected", month.value)
                } else {
                    val month = PayrollMonth.values()[it]
                    dialogBundle.putString("previously_selected", month.value)
                }

            } ?: run {
                dialogBundle.putString("previously_selected", null)
            }
            showBottomSheetWithArgs(dialogBundle)
        }

        // "pay_period" 1 sends the selection to firstEndDay, offset by one through
        // copyOfRange(1,17) in updateView.
        binding.optionOne.setOnClickListener {
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.FIRST_PAY_SCHEDULE_ENDS)
            val dialogBundle = Bundle()
            dialogBundle.putSerializable("type", "pay_period")
            dialogBundle.putInt("pay_period", 1)
            viewModel.settings?.firstEndDay?.let {
                val month = PayrollMonth.values()[it]
                dialogBundle.putString("previously_selected", month.value)
            } ?: run {
                dialogBundle.putString("previously_selected", null)
            }
            showBottomSheetWithArgs(dialogBundle)
        }

        // "pay_period" 2 sends the selection to setLastEndDay, offset by 16 through
        // copyOfRange(16,32) in updateView.
        binding.optionTwo.setOnClickListener {
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.SECOND_PAY_SCHEDULE_ENDS)
            val dialogBundle = Bundle()
            dialogBundle.putSerializable("type", "pay_period")
            dialogBundle.putInt("pay_period", 2)
            viewModel.settings?.getLastEndDay()?.let {
                val month = PayrollMonth.values()[it]
                dialogBundle.putString("previously_selected", month.value)
            } ?: run {
                dialogBundle.putString("previously_selected", null)
            }
            showBottomSheetWithArgs(dialogBundle)
        }

        // The footer template is formatted with the contact text. makeSpannableTextForContactUs
        // gets the same resource, LinkMovementMethod makes its spans clickable, and a transparent
        // highlight avoids a tap tint.
        val withPhoneNumber = java.lang.String.format(
            getString(R.string.settings_payroll_footer_text),
            getString(R.string.contact_brivador_support_contact_us)
        )
        val contactUsSpannable = viewModel.makeSpannableTextForContactUs(
            withPhoneNumber,
            R.string.contact_brivador_support_contact_us
        )
        with(binding.contactUs) {
            text = contactUsSpannable
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * A new sheet is made on each tap with this fragment as delegate, and the bundle as its
     * arguments; updateView reads the same "type" and "pay_period" keys.
     */
    private fun showBottomSheetWithArgs(bundle: Bundle) {
        val bottomSheet = PayPeriodBottomSheetFragment(this)
        val fragmentManager = layout.supportFragmentManager
        bottomSheet.arguments = bundle
        bottomSheet.show(fragmentManager, null)
    }
}
