package com.brivador.android.rtb.components.time

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.intuit.workforcecommons.extensions.registerReceiverWithApiCheck
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.DateTimeFragmentBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.utils.getHourMinuteString
import com.brivador.android.utils.toCal
import com.brivador.android.utils.helpers.PickerHelper
import java.util.Calendar
import java.util.Date

/*
    Instructions for adding this fragment:

    1. Instantiate the fragment within the onViewCreated() method of the parent:

      private fun setupDateTimeFragment(initialTime: Date) {
        val fragment = DateTimeFragment.newInstance(
            initialTime,
            maxTime = viewModel.timesheetEntry.value!!.endTime.toDate()
        )
      }

      Please see newInstance() for more details about the possible arguments.

    2. Use a FragmentTransaction to add the DateTimeFragment to the Parent's view:

      supportFragmentManager.beginTransaction().replace(R.id.date_time_fragment, dateTimeFragment).commit()

      The fragment in the above code is instantiated in step 1, and R.id.date_time_fragment is the id of
      the xml placeholder View. You can change this value to another view if you would like.

    3. Initialize the timeChangeCallback function within the parent:

      private fun setupTimeCallbacks() {
        dateTimeFragment.timeChangeListener { dateTime: Date ->
          WLog.info("DateTimeFragment updated time to $dateTime")
        }
      }

      Additional code can be added to the lambda to update local variables, perform other calculations,
      etc.

    4. Each time the parent's timesheetEntry.endTime or timesheetEntry.startTime variables are updated,
       call the updateDisplayTime() method to keep the UI synchronized:

      timesheetEntry.startTime.observe(lifecycleOwner) {
        dateTimeFragment.updateDisplayTime(timesheetEntry.startTime.value!!.toDate())
      }

 */
class DateTimeFragment : Fragment() {
    private lateinit var viewModel: DateTimeViewModel
    private lateinit var binding: DateTimeFragmentBinding

    private var minTime: Date? = null

    private var maxTime: Date? = null

    private var broadcastReceiver: BroadcastReceiver? = null

    /**
     * This is overwritten from the arguments in onCreateView, so a value set before the view is
     * created is lost.
     */
    var keepTimeCurrent: Boolean = false

    /*
     * Whenever a parent wants to have a callback for the field when the time is updated, they can
     * set the callback with the timeChangeListener method.
     */
    lateinit var timeChangeCallback: (Date) -> Unit

    /**
     * These constants should be used to set the appropriate arguments when using
     * newInstance() to create a DateTimeFragment.
     */
    companion object {
        // These are the values stored in the arg map within newInstance()
        const val DATE_TIME_FRAGMENT_INITIAL_TIME = "date_time_fragment_initial_time"
        const val DATE_TIME_FRAGMENT_MIN_TIME = "date_time_fragment_min_time"
        const val DATE_TIME_FRAGMENT_MAX_TIME = "date_time_fragment_max_time"
        const val DATE_TIME_FRAGMENT_MIN_TIME_ERROR_MESSAGE = "date_time_fragment_min_time_error_message"
        const val DATE_TIME_FRAGMENT_MAX_TIME_ERROR_MESSAGE = "date_time_fragment_max_time_error_message"
        const val DATE_TIME_FRAGMENT_LABEL_TEXT = "date_time_fragment_label_text"
        const val DATE_TIME_FRAGMENT_KEEP_TIME_CURRENT = "date_time_fragment_keep_time_current"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param initTime Required: this is the time value set within the field at its creation
         * @param minTime Optional: the earliest time selectable by the user within the field. If null, no min limit is used
         * @param maxTime Optional: the latest time selectable by the user within the field. If null, no max limit is used
         * @param minTimeErrorMessage Optional: this should be used if a parent wants to set a custom message when the DateTimeFragment's min time bound is violated
         * @param maxTimeErrorMessage Optional: this should be used if a parent wants to set a custom message when the DateTimeFragment's max time bound is violated
         * @param labelText Optional: the label text of the field if a custom value is required
         * @param keepTimeCurrent Optional: this should be set if the displayed time should automatically update to the system time every minute.
         * @return Returns a DateTimeFragment according to the provided parameters. If a parameter is not provided, the default for that field will be used.
         */

        @JvmStatic
        fun newInstance(
            initTime: Date,
            minTime: Date? = null,
            maxTime: Date? = null,
            minTimeErrorMessage: String? = null,
            maxTimeErrorMessage: String? = null,
            labelText: String? = null,
            keepTimeCurrent: Boolean = false
        ): DateTimeFragment {
            val fragment = DateTimeFragment()
            val args = Bundle().apply {
                putSerializable(DATE_TIME_FRAGMENT_INITIAL_TIME, initTime)
                putSerializable(DATE_TIME_FRAGMENT_MIN_TIME, minTime)
                putSerializable(DATE_TIME_FRAGMENT_MAX_TIME, maxTime)
                putString(DATE_TIME_FRAGMENT_MIN_TIME_ERROR_MESSAGE, minTimeErrorMessage)
                putString(DATE_TIME_FRAGMENT_MAX_TIME_ERROR_MESSAGE, maxTimeErrorMessage)
                putString(DATE_TIME_FRAGMENT_LABEL_TEXT, labelText)
                putBoolean(DATE_TIME_FRAGMENT_KEEP_TIME_CURRENT, keepTimeCurrent)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // A missing or non-Date initial time falls back to the current moment.
        val startTime = arguments?.getSerializable(DATE_TIME_FRAGMENT_INITIAL_TIME) as? Date ?: Date()

        minTime = arguments?.getSerializable(DATE_TIME_FRAGMENT_MIN_TIME) as? Date
        maxTime = arguments?.getSerializable(DATE_TIME_FRAGMENT_MAX_TIME) as? Date
        // getBoolean returns false for a missing key, so the elvis fallback only covers null
        // arguments.
        keepTimeCurrent = arguments?.getBoolean(DATE_TIME_FRAGMENT_KEEP_TIME_CURRENT) ?: false

        val viewModelFactory = DateTimeViewModelFactory(
            dt = startTime
        )
        // The ViewModel is scoped to this fragment. The factory only runs when no instance exists
        // yet, so after recreation the existing dateTime is kept and startTime is ignored.
        viewModel = ViewModelProvider(this, viewModelFactory).get(DateTimeViewModel::class.java)
        binding = DateTimeFragmentBinding.inflate(inflater)
        binding.lifecycleOwner = this
        binding.vm = viewModel

        binding.dateTimeFragmentTimeText.text = arguments?.getString(DATE_TIME_FRAGMENT_LABEL_TEXT) ?: getString(
            R.string.start_time_sentence_case
        )

        setupClickListeners()
        setupObservers()

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // The receiver exists only between onStart and onStop. ACTION_TIME_TICK arrives once a
        // minute while registered, so a hidden fragment is not refreshed.
        broadcastReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if(keepTimeCurrent) {
                    // if the user has changed the time via the UI picker, we don't want to update the time automatically
                    if(!timeEdited) {
                        updateDisplayTime()
                    }
                    // The max bound moves to now on every tick even after a user edit, so later
                    // picks cannot go past the current time.
                    updateMaxTime()
                }
            }
        }

        activity?.apply {
            registerReceiverWithApiCheck(broadcastReceiver, IntentFilter(Intent.ACTION_TIME_TICK))
        }
    }

    override fun onStop() {
        super.onStop()

        // Clearing the reference after unregistering keeps a repeated onStop from unregistering
        // the same receiver twice.
        broadcastReceiver?.let {
            activity?.unregisterReceiver(it)
            broadcastReceiver = null
        }

    }

    private fun setupClickListeners() {
        binding.dateTimeFragmentDate.setOnClickListener {
            openDateDialog()
        }

        binding.dateTimeFragmentTime.setOnClickListener {
            openTimeDialog()
        }
    }

    private fun setupObservers() {
        // The flag is reset to false after handling, so each user edit fires the callback once and
        // the false emission is skipped.
        viewModel.userUpdatedDateTime.observe(viewLifecycleOwner) { userUpdated ->
            WLog.info("Date time observer")
            if(userUpdated) {
                // Once set, minute ticks stop overwriting the displayed time until
                // setIsTimeEdited(false) is called.
                timeEdited = true
                // This block invokes the callback that is passed in by the parent to the DateTimeField
                if (::timeChangeCallback.isInitialized) {
                    WLog.info("Callback is initialized")
                    timeChangeCallback.invoke(viewModel.dateTime.value)
                } else {
                    WLog.crit("timeChangeCallback was not initialized before trying to invoke it with date ${viewModel.dateTime.value}")
                }

                viewModel.userUpdatedDateTime.postValue(false)
            }
        }
    }

    /**
     * This leaves userUpdatedDateTime alone, so programmatic updates never reach
     * timeChangeCallback.
     */
    fun updateDisplayTime(time: Date = Date()) {
        WLog.debug("Updating display time")
        viewModel.dateTime.postValue(time)
    }

    /**
     * Passing null removes the lower bound; calling with no argument sets it to now.
     */
    fun updateMinTime(minTime: Date? = Date()) {
        this.minTime = minTime
    }

    /**
     * This takes a non-null Date, so the upper bound can be moved but not cleared here.
     */
    fun updateMaxTime(maxTime: Date = Date()) {
        this.maxTime = maxTime
    }

    fun setIsTimeEdited(isEdited: Boolean) {
        timeEdited = isEdited
    }

    /*
     * Date Dialog Picker Helpers
     */

    private fun openDateDialog() {
        WLog.info("Date dialog opened")
        val calendar = viewModel.dateTime.value.toCal()

        val minDateMillis = minTime?.time
        val maxDateMillis = maxTime?.time

        PickerHelper.openDatePickerDialog(
            calendar,
            minDateMillis,
            maxDateMillis
        ) { selectedDate ->
            // Keep the hour and minute of the current field value and take only the date
            // from the picker
            val updatedCalendar = Calendar.getInstance()
            updatedCalendar.time = viewModel.dateTime.value
            // Only hour and minute are carried over. For example, a field at 14:30 on the 3rd with
            // the 5th picked becomes 14:30 on the 5th.
            selectedDate.set(Calendar.HOUR_OF_DAY, updatedCalendar.get(Calendar.HOUR_OF_DAY))
            selectedDate.set(Calendar.MINUTE, updatedCalendar.get(Calendar.MINUTE))
            maxTime?.let { if (selectedDate.time.after(it)) selectedDate.time = it }
            minTime?.let { if (selectedDate.time.before(it)) selectedDate.time = it }
            WLog.info("Updating date to ${selectedDate.time}")
            // dateTime is posted before the flag, so the observer reads the new value when the
            // flag arrives.
            viewModel.dateTime.postValue(selectedDate.time)
            viewModel.userUpdatedDateTime.postValue(true)
        }
    }

    /**
     * This is set by any user edit through either picker, and the parent can reset it through
     * setIsTimeEdited.
     */
    private var timeEdited = false

    private fun openTimeDialog() {
        WLog.info("Time dialog opened")
        // Starting from the current value keeps the date part; only hour and minute are replaced
        // on a valid pick.
        val updatedCalendar = Calendar.getInstance()
        updatedCalendar.time = viewModel.dateTime.value

        // A null bound stays null, which leaves that side of the picker unlimited.
        val minDateCal = minTime?.let {
            Calendar.getInstance()?.apply {
                this.time = it
            }
        }

        val maxDateCal = maxTime?.let {
            Calendar.getInstance()?.apply {
                this.time = it
            }
        }

        PickerHelper.openTimePickerDialogWithBounds(
            context ?: BrivaDorMobile.getContext(),
            updatedCalendar,
            minDateCal,
            maxDateCal,
            SettingService.getTimeFormat() != 12
        ) { hourOfDay: Int, minute: Int, selectedTimeValidation: PickerHelper.TimePickerValidation ->
            when(selectedTimeValidation) {
                PickerHelper.TimePickerValidation.INVALID_AFTER_MAX -> {
                    WLog.info("Invalid selection after maximum")
                    // A custom message from the arguments wins. The default max message takes no
                    // time argument, while the min default embeds minTime as hour and minute.
                    val errorResId = arguments?.getString(DATE_TIME_FRAGMENT_MAX_TIME_ERROR_MESSAGE) ?: resources.getString(
                        R.string.timesheet_invalid_start_time_max
                    )
                    // On a rejected pick dateTime and the edited flag stay unchanged.
                    Toast.makeText(context, errorResId, Toast.LENGTH_SHORT).show()
                }
                PickerHelper.TimePickerValidation.INVALID_BEFORE_MIN -> {
                    WLog.info("Invalid selection before minimum")
                    val errorResId = arguments?.getString(DATE_TIME_FRAGMENT_MIN_TIME_ERROR_MESSAGE) ?: resources.getString(
                        R.string.timesheet_invalid_start_time_min,
                        minTime?.getHourMinuteString()
                    )
                    Toast.makeText(context, errorResId, Toast.LENGTH_SHORT).show()
                }
                PickerHelper.TimePickerValidation.VALID -> {
                    WLog.info("Updating time to $hourOfDay : $minute")
                    updatedCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                    updatedCalendar.set(Calendar.MINUTE, minute)
                    viewModel.dateTime.postValue(updatedCalendar.time)
                    viewModel.userUpdatedDateTime.postValue(true)
                }
            }
        }
    }

    fun timeChangeListener(callback: (Date) -> Unit) {
        // Only one callback is held; a second call replaces the first.
        val setOrUpdate = if(::timeChangeCallback.isInitialized) "Updating" else "Setting"

        WLog.debug("$setOrUpdate timeChangeCallback")
        timeChangeCallback = callback
    }
}
