package com.brivador.android.modules.PTO;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brivador.android.BrivaDorFragment;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.api.BrivaDorSyncJob;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.HelperLibrary;
import com.brivador.android.utils.UIHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.IllegalFormatConversionException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PtoCreateFragment extends BrivaDorFragment {
    // Tag used for logging purposes
    public final String LOG_TAG = getClass().getName();

    /* Class variables */
    private ListView ptoList;
    private PtoCreateAdapter ptoCreateAdapter;

    private JSONObject currentPtoJobcode;
    private ArrayList<PtoEntry> tableData;

    /* LIFE CYCLE FUNCTIONS */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores unsaved entries across recreation; without the key the list starts empty and
        // gets one default entry once a jobcode is selected.
        if (savedInstanceState != null && savedInstanceState.containsKey("tableData")) {
            tableData = savedInstanceState.getParcelableArrayList("tableData");
        } else {
            tableData = new ArrayList<PtoEntry>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate/create the view from the fragment_pto_create.xml file
        view = super.onCreateView(R.layout.fragment_pto_create,inflater, container, savedInstanceState);
        init();

        // Set title of fragment
        setTitle(R.string.fragment_pto_create_title);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.PTO_CREATE);
        // Arguments must be non-null. The selected jobcode is re-applied on every start, including
        // after returning from the jobcode screen; didSelectPtoJobcode adds a default entry only
        // when the list is empty, so repeated starts add no rows.
        if (getArguments().containsKey("selectedPtoJobcode")) {
            this.didSelectPtoJobcode(getArguments().getString("selectedPtoJobcode"));
        }

        repaint();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Entries exist only in memory until saved, so they are written here to survive
        // recreation.
        outState.putParcelableArrayList("tableData", tableData);
    }

    /* REPAINTING/REFRESHING FUNCTIONS */

    @Override
    protected void onFragmentResult(Bundle bundle) {
        super.onFragmentResult(bundle);

        // check to see what page return results are for
        // check for type of data in bundle...
        if (bundle.containsKey("selectedPtoJobcode")) {
            /* add parameter to arguments for later access */
            getArguments().putString("selectedPtoJobcode", bundle.getString("selectedPtoJobcode"));
            // The arguments updated above are what onStart re-applies, so this jobcode, not an
            // older one, is used on the next start.
            didSelectPtoJobcode(bundle.getString("selectedPtoJobcode"));
        }
    }

    @Override
    protected void redrawNavigationBar() {
        super.redrawNavigationBar();

        // saving
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
        layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
        // Locale.US keeps the uppercase label independent of the device locale's casing rules.
        layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.save_string).toUpperCase(Locale.US));
    }

    @Override
    protected void onMenuItemSelected(@AnyRes int menuItemId) {
        switch (menuItemId) {
            case R.id.toolbar_textIcon:
                savePtoTimesheetButtonAction();
                break;
        }
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
    }

    /* HELPER/SUPPORT FUNCTIONS */

    /**
     * Function that initializes variables, objects that are used on the fragment
     */
    private void init() {
        // Find UI elements and initialize them
        ptoList = (ListView) view.findViewById(R.id.ptoCreateList);
        // List rows: 0 is the jobcode header, 1..size are the entries, size + 1 is the add row,
        // then the footer. The click, long-click and adapter handlers all subtract 1 to index
        // tableData.
        ptoList.setOnItemClickListener(new ptoItemClick());
        ptoList.setOnItemLongClickListener(new ptoItemLongClick());
        ptoList.setHapticFeedbackEnabled(true);


        // invoke the layout inflater
        LayoutInflater inflater = (LayoutInflater) layout.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // add footer onto list
        View footerView = inflater.inflate(R.layout.footer_gradient_card_elevation, null, false);
        // The footer is added before setAdapter; older platform versions reject addFooterView once
        // an adapter is set.
        ptoList.addFooterView(footerView);

        // Check if the table data already initialized
        if (ptoCreateAdapter == null) {
            // Create the PTO create adapter - pass in reference to this fragment so can communicate to it
            ptoCreateAdapter = new PtoCreateAdapter(getActivity(), new PtoCreateAdapterOnClick() {
                @Override
                public void clearButtonClickHandler(View v) {
                    TLog.info(LOG_TAG, "BEGIN: ptoCreateFragmentClearButtonClickHandler");
                    Integer position = (Integer) v.getTag();

                    // Position is our 1 index implementation so need to iterate down since actual list starts at the zero index
                    deletePtoEntry(position - 1);

                    TLog.info(LOG_TAG, "END: ptoCreateFragmentClearButtonClickHandler");
                }

                @Override
                public void editDateClickHandler(View v) {
                    TLog.info(LOG_TAG, "BEGIN: ptoCreateFragmentEditDateButtonClickHandler");
                    Integer position = (Integer) v.getTag();

                    // Position is our 1 index implementation so need to iterate down since actual list starts at the zero index
                    showDateDialog(position - 1);

                    TLog.info(LOG_TAG, "END: ptoCreateFragmentEditDateButtonClickHandler");
                }

                @Override
                public void editTimeClickHandler(View v) {
                    TLog.info(LOG_TAG, "BEGIN: ptoCreateFragmentEditTimeButtonClickHandler");
                    Integer position = (Integer) v.getTag();

                    // Position is our 1 index implementation so need to iterate down since actual list starts at the zero index
                    showTimeDialog(position - 1);

                    TLog.info(LOG_TAG, "END: ptoCreateFragmentEditTimeButtonClickHandler");
                }
            }, tableData);

            // Set the adapter to the list
            ptoList.setAdapter(ptoCreateAdapter);
        } else {
            // Table already initialized so simply update raw data
            ptoCreateAdapter.setPtoListArray(tableData);
        }
    }

    private void didSelectPtoJobcode(String ptoJobcode) {
        try {
            // Save the selected PTO jobcode in our class shared variable
            currentPtoJobcode = new JSONObject(ptoJobcode);
            // A malformed jobcode string is only logged and leaves both the previous selection and
            // the list unchanged.
            ptoCreateAdapter.setCurrentlySelectedJobcode(currentPtoJobcode);

            // If there are currently no immediate PTO entries intended to be saved, add a temporary one to the UI list
            if (tableData.size() == 0) {
                tableData.add(new PtoEntry(new Date()));
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "PtoCreateFragment - onFragmentResult - stacktrace:\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Function invoked on clicking Save button on navbar of the PTO screen
     * Saves PTO timesheet with data from PTO entry row
     */
    private void savePtoTimesheetButtonAction() {
        TLog.info(LOG_TAG, "BUTTON CLICK: Save timesheets from PTO screen");
        // Create an ArrayList that will store PTO entries that have been successfully saved
        ArrayList<PtoEntry> successfulTimesheetsSaved = new ArrayList<PtoEntry>();

        // Save any error messages that (will) show when saving time sheets
        HashMap<String, String> saveTimesheetErrorMessages = new HashMap<String, String>();

        // Add up the total hours the user PTO'd in their current selections - should be < available pto balance
        int totalSeconds = 0;
        for (PtoEntry entry : tableData) {
            // Same conversion as the save loop: 7 h 30 min gives 27000 s.
            totalSeconds += (entry.durationHours * 60 * 60) + (entry.durationMinutes * 60);
        }

        BrivaDorUser user = BrivaDorUser.getLoggedInUser();
        JSONObject ptoBalances = user.getPtoBalances();

        try {
            // Balances are keyed by the jobcode's server id as a string, while currentPtoJobcode
            // holds the local _id, hence the conversion.
            String tsJobcodeId = String.valueOf(dataHelper.getTsIdFromLocalId("jobcodes", currentPtoJobcode.getInt("_id")));

            // Only a nonzero balance smaller than the requested total blocks the save; a balance
            // of exactly 0 never does. E.g. a balance of 28800 s against two 8 h entries (57600 s)
            // shows "16.00 hrs out of a total 8.00 hrs available".
            if (ptoBalances.getInt(tsJobcodeId) < totalSeconds && ptoBalances.getInt(tsJobcodeId) != 0) {
                String alertMsg = getResources().getString(R.string.fragment_pto_create_item_insufficient_hours_message) + " " + "You are attempting to use " + String.format(Locale.US, "%.2f", ((float)totalSeconds / 60 / 60)) + " hrs out of a total " + String.format(Locale.US, "%.2f",  ((float)ptoBalances.getInt(tsJobcodeId) / 60 / 60)) + " hrs available.";

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.fragment_pto_create_item_insufficient_hours_title);
                builder.setMessage(alertMsg);
                builder.setPositiveButton("Ok", null);
                builder.show();

                TLog.info(LOG_TAG, "Showing alert message: " + alertMsg);

                return;
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "PtoCreateFragment - savePtoTimesheetButtonAction - stacktrace:\n" + Log.getStackTraceString(e));
        }

        // Loop through every PTO entry in the current list and save a timesheet object
        for (PtoEntry entry : tableData) {
            try {
                // Calculate duration by converting both hours and minutes to seconds
                int durationSeconds = (entry.durationHours * 60 * 60) + (entry.durationMinutes * 60);
                String date = dateTimeHelper.stringFromDate(entry.date, "yyyy-MM-dd");

                JSONObject currentPtoJSONObject = new JSONObject();

                // Save timesheet using BrivaDorDataHelper.saveManualTimesheet
                Boolean timesheetSaved;
                try {
                    // Saves under the local jobcode _id with the entry's day and its duration in
                    // seconds; the JSON argument is always an empty object.
                    timesheetSaved = dataHelper.saveManualTimesheet(0, BrivaDorUser.getLoggedInUserId(), currentPtoJobcode.getInt("_id"), date, new HashMap<Integer, String>(0), durationSeconds, "", currentPtoJSONObject.toString(), Flags.FLAG_SAVE_TIMESHEET_ACTION_CREATE);
                } catch (TimesheetInvalidException e) {
                    TLog.error(LOG_TAG, "Problem saving timesheet: " + e.getMessage());

                    // Compile date string needed in order to store information about this PTO timesheet attempting to be saved, as well as the reason it did not save
                    String key = dateTimeHelper.stringFromDate(entry.date, "EEE, MMM d") + " " + String.format(Locale.US, "(%.2f hrs)", ((double) durationSeconds / 60 / 60));
                    saveTimesheetErrorMessages.put(key, e.getMessage());
                    continue;
                }

                // If successful save of this PTO timesheet - keep track of this PTO entry so later on in this save process we can remove them from the list of PTO entries
                if (timesheetSaved) {
                    successfulTimesheetsSaved.add(entry);
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "PtoCreateFragment - savePtoTimesheetButtonAction - stacktrace:\n" + Log.getStackTraceString(e));
            }
        }

        // Remove PTO entries that were added successfully from the main list
        tableData.removeAll(successfulTimesheetsSaved);
        ptoCreateAdapter.setPtoListArray(tableData);

        // If there were failures in saving the PTO timesheet(s), notify the users and show error message(s)
        if (!saveTimesheetErrorMessages.isEmpty()) {
            String errMsg = "";

            // HashMap iteration order is unspecified, so messages may not appear in list order.
            for (String ptoDateKey : saveTimesheetErrorMessages.keySet()) {
                String failReason = saveTimesheetErrorMessages.get(ptoDateKey);

                // Prior appending add separation between elements
                if (errMsg.length() != 0) {
                    errMsg += "\n\n";
                }

                // Append date information and reason for failure to string to be displayed
                errMsg += ptoDateKey + " : " + failReason;
            }

            // Create/show an alert dialog
            alertDialogHelper.createAlertDialog("Unable to create timesheets", errMsg, layout);
        } else {

            // Sync is forced and the screen closed only when no entry reported an error; otherwise
            // the fragment stays open with the unsaved entries.
            BrivaDorSyncJob syncJob = new BrivaDorSyncJob(BrivaDorMobile.getContext());
            syncJob.forceSync(true);

            // If no errors saving PTO timesheet(s), finish current fragment as all entries have been saved
            layout.finishFragment();
        }

    }

    /**
     * Deletes a particular PTO entry, modifies the arraylist that holds the entries and updates the adapter
     * @param position - index in arraylist of selected entry
     */
    private void deletePtoEntry(final int position) {
        // Prompt the user in order to confirm they would like to delete this PTO entry
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.fragment_pto_create_item_longclick_alert_body);

        // If yes : delete/remove PTO entry from the list
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                TLog.info(LOG_TAG, "User selected to delete Pto entry (temporary entry)");
                // The index is captured when the dialog opens; the entry is removed only after
                // Delete is confirmed.
                tableData.remove(position);
                ptoCreateAdapter.setPtoListArray(tableData);
            }
        });

        // If no : do nothing
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TLog.info(LOG_TAG, "User selected cancel on alert dialog.");
            }
        });

        // Display the alert dialog on the page
        alertDialogHelper.showDialog(builder, layout, false);
    }

    /**
     * Function that shows time dialog picker that enables users to set the time that their particular PTO entry is for
     * @param position - index in arraylist of selected entry
     */
    private void showTimeDialog(int position) {
        // The picker uses 24-hour mode, so a duration ranges from 0 to 23 h and 0 to 59 min; the
        // picked time of day is stored as the duration.
        final PtoEntry ptoEntry = tableData.get(position);
        TimePickerDialog manualTimeEntryTimePickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                ptoEntry.durationHours = hourOfDay;
                ptoEntry.durationMinutes = minute;
                TLog.info(LOG_TAG, "User selected done on alert dialog. Updating Pto Entry to: " + ptoEntry.toString());
                ptoCreateAdapter.setPtoListArray(tableData);
            }
        }, ptoEntry.durationHours, ptoEntry.durationMinutes, true);

        manualTimeEntryTimePickerDialog.show();
    }

    /**
     * Function that shows a date picker dialog that enables users to set the date of their particular PTO entry,
     * falling back to the alternative date picker if the dialog cannot be created
     * @param position - index in arraylist of selected entry
     */
    private void showDateDialog(int position) {
        final PtoEntry ptoEntry = tableData.get(position);
        // Set up a calendar object and initialize with the date of this entry
        Calendar cal = Calendar.getInstance();
        // The entry date is passed through a date-only string so the calendar holds that day.
        // Calendar.MONTH is 0-based, as the dialog's month argument expects.
        cal.setTime(dateTimeHelper.dateFromString(DateTimeHelper.getInstance().dateToISO8601String(ptoEntry.date), "yyyy-MM-dd"));

        try {
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // This logs the entry before the new date is applied; the date is read from
                    // the picker view, not from the callback arguments.
                    TLog.info(LOG_TAG, "User selected done on alert dialog. Updating Pto Entry to: " + ptoEntry.toString());
                    setManualTimeEntryDate(view, ptoEntry);
                    ptoCreateAdapter.setPtoListArray(tableData);
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.show();
        } catch (IllegalFormatConversionException e) {
            TLog.error(LOG_TAG, "PtoCreateFragment - showTimeEntryDialog - stacktrace: \n" + Log.getStackTraceString(e));
            editDateHoloTheme(position);
        }
    }

    /**
     * Alternative date picker shown in an alert dialog, used when the date picker dialog fails to show
     * @param position - index in arraylist of selected entry
     */
    private void editDateHoloTheme(final int position) {
        final PtoEntry ptoEntry = tableData.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater factory = getActivity().getLayoutInflater();
        View manualTimeLayout = factory.inflate(R.layout.date_picker, null);

        // Create and get UIHelper object setup the date picker
        View datePickerLayout = manualTimeLayout.findViewById(R.id.datePickerLayout);
        final DatePicker manualTimeEntryDatePicker = UIHelper.setDatePicker(datePickerLayout);

        HelperLibrary.formatDatePicker(manualTimeEntryDatePicker, dateTimeHelper.stringFromDate(ptoEntry.date, "yyyy-MM-dd"), false, (TextView) manualTimeLayout.findViewById(R.id.datePickerText));

        // Add the layout to the dialog box
        builder.setView(datePickerLayout);

        // On accepting changes:
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        setManualTimeEntryDate(manualTimeEntryDatePicker, ptoEntry);
                        TLog.info(LOG_TAG, "User selected done on alert dialog. Updating Pto Entry to: " + ptoEntry.toString());
                        ptoCreateAdapter.setPtoListArray(tableData);
                    }
                }
        );

        //cancelling changes
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        TLog.info(LOG_TAG, "User selected cancel on alert dialog. Not saving PTO entry changes.");
                    }
                }
        );

        // set dialog preferences
        builder.setCancelable(false);

        alertDialogHelper.showDialog(builder, layout, false);
    }

    /**
     * Sets the date of the particular PTO entry based on the entries current values and new values selected when Date is changed
     * @param datePicker - DatePicker object for the date picker that's shown
     * @param ptoEntry - PtoEntry object corresponding to the current PTO entry selected on the list
     */
    private void setManualTimeEntryDate(DatePicker datePicker, PtoEntry ptoEntry) {
        String dateStr = "";
        dateStr += String.valueOf(datePicker.getYear());
        // Parts are not zero-padded: March 5 gives "<year>-3-5", so the yyyy-MM-dd parse has to
        // accept a single-digit month and day.
        dateStr += "-" + String.valueOf(datePicker.getMonth() + 1); // also remember to add one because .getMonth() 0 indexes starting in January
        dateStr += "-" + String.valueOf(datePicker.getDayOfMonth());

        ptoEntry.date = dateTimeHelper.dateFromString(dateStr, "yyyy-MM-dd");
    }

    // ==================== Inner Classes ==================== //

    /**
     * Private inner class that is an item long click listener that is used when user long-presses a row
     */
    private class ptoItemLongClick implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores the header row and anything past the last entry (add row, footer). Returning
            // true consumes the press, so no item click follows.
            if (position != 0 && position <= tableData.size()) {
                TLog.info(LOG_TAG, "LONG CLICK: Time Entry row start");
                ptoList.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                deletePtoEntry(position - 1);
                TLog.info(LOG_TAG, "LONG CLICK: Time Entry row end");
            }
            return true;
        }
    }

    /**
     * Private inner class that is an item click listener used to respond to when user clicks on an item in the edit Pto Entry screen
     * e.g. user clicks on a row, have option of adding a PTO entry or clicking a Pto entry and being able to modify its duration
     */
    private class ptoItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            // Check the position of item that user clicked on
            // If position 0 - clicked on jobcode so navigate to the Pto select jobcode screen
            if (position == 0) {
                try {
                    TLog.info(LOG_TAG, "User selected to change jobcode");
                    Bundle bundle = new Bundle();
                    // Tells the selection screen which jobcode is current; a jobcode without _id
                    // only prints the stack trace and does not navigate.
                    bundle.putInt("currentlySelectedJobcodeId", currentPtoJobcode.getInt("_id"));
                    layout.startFragment(PtoSelectJobcodeFragment.class, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (position == tableData.size() + 1) {
                // create a new PTO entry
                TLog.info(LOG_TAG, "User selected to add new time entry row");
                Date date = new Date();
                // On the add row (position size + 1), index position - 2 is the last entry, so the
                // new entry gets the day after it. With an empty list the add row is position 1,
                // so today's date is used.
                if(position - 2 >= 0){
                    PtoEntry previousPtoEntry = tableData.get(position - 2);
                    if(previousPtoEntry != null){
                        // now add 1 day to the previous entry's date
                        Date previousDate = previousPtoEntry.date;
                        date = dateTimeHelper.addDaysToDate(previousDate, 1, false);
                    }
                }
                // add the object to the array list
                tableData.add(new PtoEntry(date));
                // now we need to update the adapter with the new array list
                ptoCreateAdapter.setPtoListArray(tableData);
            } else if (position <= tableData.size()) {
                // Entry rows open the duration picker for index position - 1.
                showTimeDialog(position - 1);
            }
        }
    }

}
