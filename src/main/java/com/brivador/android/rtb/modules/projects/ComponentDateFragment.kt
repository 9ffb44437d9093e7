package com.brivador.android.rtb.modules.projects

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView

import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.UIHelper

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Date picker field. It reports user-picked dates through onDateChanged as "yyyy-MM-dd" strings.
 */
class ComponentDateFragment: BrivaDorFragment() {
    private var headerTextView: TextView? = null
    private var mainTextView: TextView? = null

    private var headerText: String? = null
    private var hintText: String? = null
    private var mainText: String? = null

    private val SAVEINSTANCEKEY_DATE_HEADERTEXT = "headerText"
    private val SAVEINSTANCEKEY_DATE_SELECTEDDATE = "selectedDate"
    private val SAVEINSTANCEKEY_DATE_HINTTEXT = "hintText"

    /**
     * Null means no date has been chosen, and the field then shows the no-date hint.
     */
    private var currentlySelectedDate: Date? = null

    /**
     * Invoked only when the user picks a date in the dialog, not when setDate is called directly.
     */
    var onDateChanged: ((date: String) -> Unit)? = null

    //region BrivaDorFragment Overrides
    //<editor-fold desc="BrivaDorFragment Overrides">
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        view = super.onCreateView(R.layout.component_date_fragment, inflater, container)

        //restore any state information saved during an orientation change
        if(savedInstanceState != null) {
            localRestoreInstanceState(savedInstanceState)
        }

        //get references to the views
        headerTextView = view.findViewById(R.id.componentDateFragmentHeaderTextView)
        mainTextView = view.findViewById(R.id.componentDateFragmentMainTextView)

        //set the views' text and hints
        headerTextView?.text = headerText
        mainTextView?.hint = hintText

        //set up the main text button
        setUpButtons()

        return view
    }

    override fun onStart() {
        super.onStart()
        // Re-applies the header and date once the views exist, so values set before onCreateView
        // still appear.
        setHeaderText(headerText ?: "")
        setDate(currentlySelectedDate)
    }

    private fun localRestoreInstanceState(savedInstanceState: Bundle?) {
        headerText = savedInstanceState?.getString(SAVEINSTANCEKEY_DATE_HEADERTEXT)
        hintText = savedInstanceState?.getString(SAVEINSTANCEKEY_DATE_HINTTEXT)

        val dateWrapper = savedInstanceState?.getString(SAVEINSTANCEKEY_DATE_SELECTEDDATE)
        // An empty string is the saved marker for "no date", so it restores to null rather than
        // being parsed.
        currentlySelectedDate = if (dateWrapper != "") DateTimeHelper.getInstance()!!.dateFromString(dateWrapper, "yyyy-MM-dd") else null
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)

        //save the header text and hint
        savedInstanceState.putString(SAVEINSTANCEKEY_DATE_HEADERTEXT, headerText)
        savedInstanceState.putString(SAVEINSTANCEKEY_DATE_HINTTEXT, hintText)

        //if the date has yet to be set, set the date value in the savedInstance to empty
        if(currentlySelectedDate == null) {
            // An empty string is stored instead of null so localRestoreInstanceState can tell that
            // no date was set.
            savedInstanceState.putString(SAVEINSTANCEKEY_DATE_SELECTEDDATE, "")
        } else {
            //convert the date into a string and store it in the savedInstance bundle.
            val dateWrapper = DateTimeHelper.getInstance()!!.stringFromDate(currentlySelectedDate, "yyyy-MM-dd")
            savedInstanceState.putString(SAVEINSTANCEKEY_DATE_SELECTEDDATE, dateWrapper)
        }
    }

    private fun setUpButtons() {
        mainTextView?.setOnClickListener {
            showDatePicker()
        }
    }

    //endregion
    //region Getters & Setters
    //<editor-fold desc="Getters & Setters">
    //set the text shown at the header
    fun setHeaderText(text: String) {
        headerText = text
        headerTextView?.text = text
    }

    //set the hint shown at the main text field
    fun setHintText(text: String) {
        hintText = text
        mainTextView?.hint = text
    }

    //set the main text shown at the main text field
    private fun setMainText(text: String) {
        mainText = text
        mainTextView?.text = text
    }

    //set the selected date and show it in the main text field, or show the no-date hint when null
    fun setDate(date: Date?) {
        currentlySelectedDate = date
        if(date == null) {
            val noDateString = context?.resources?.getString(R.string.no_date) ?: ""
            setHintText(noDateString)
            setMainText("")
            return
        }
        // Only the main text is set here; the hint stays as it was.
        setMainText(DateTimeHelper.getInstance()!!.getPrettyShortDateString(date,
                true))
    }

    //</editor-fold>

    //region User Action Method Implementations
    //<editor-fold desc="User Action Method Implementations">

    //shows the DatePicker dialog when the main text field is clicked
    private fun showDatePicker() {
        //check to make sure the DateTimeHelper was initialized
        val dateTimeHelper = DateTimeHelper.getInstance() ?: return

        //get the current date object
        val calendar = Calendar.getInstance()
        // A missing selection opens the dialog on today's date. Calendar.MONTH is zero-based,
        // which is what DatePickerDialog expects.
        calendar.timeZone = TimeZone.getDefault()
        calendar.time = currentlySelectedDate ?: Date()

        //set the current date as the default
        try {
            // Returns without showing the dialog if the fragment is no longer attached.
            val context = this.context ?: return
            DatePickerDialog(context, UIHelper.getDialogStyle(), object : DatePickerDialog.OnDateSetListener {
                // monthOfYear is zero-based, hence the +1. Picking 5 March 2024 gives "2024-3-5",
                // which is reformatted to "2024-03-05" before it is parsed and reported.
                override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    //get the date retrieved from the DatePicker formatted based on the DateTimeHelper
                    val date = dateTimeHelper.stringFromDateString((year.toString() + "-" + (monthOfYear + 1) + "-" + dayOfMonth), "yyyy-MM-dd", "yyyy-MM-dd")

                    //set the main text field text with the returned date
                    setDate(DateTimeHelper.getInstance()!!.dateFromString(date, "yyyy-MM-dd"))

                    //send a callback with the updated date
                    onDateChanged?.invoke(date)
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show()
        } catch (e: Exception) {
            TLog.error("There was a problem when opening up the Date Fragment dialog.\n Error: $e")
        }
    }

    fun getSelectedDate(): Date? {
        return currentlySelectedDate
    }

    //</editor-fold>
}
