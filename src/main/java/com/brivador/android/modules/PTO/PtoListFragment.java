/*
 * Shows the logged-in user's PTO timesheets and lets the user open, delete or add one. Each
 * onStart runs repaint, which redraws the toolbar and reloads timesheets of jobcode type "pto"
 * into tableData. The adapter is created once and then handed each new list. A tap opens
 * ViewTimesheetFragment for the row's _id. A long press or the adapter's clear icon goes to
 * deletePtoTimesheet, which asks for confirmation in a dialog before deleting. The add icon starts
 * TSMModalActivity with PtoSelectJobcodeFragment's class name.
 */
package com.brivador.android.modules.PTO;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brivador.android.TSMModalActivity;
import com.brivador.android.BrivaDorFragment;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.mainFragments.ViewTimesheetFragment;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.receivers.NotificationBroadcastReceiver;
import com.brivador.android.utils.UIHelper;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PtoListFragment extends BrivaDorFragment {

    private ListView ptoList;
    /**
     * Same list object the adapter shows; deletePtoTimesheet removes from it directly and then
     * notifies the adapter.
     */
    private ArrayList tableData;
    private PtoListAdapter ptoListAdapter;
    public final String LOG_TAG = this.getClass().getName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init must follow this call because it looks up child views in the view assigned here.
        view = super.onCreateView(R.layout.fragment_pto_list, inflater, container, savedInstanceState);
        init();
        setTitle(R.string.fragment_pto_list_title);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.PTO);
        repaint();
    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();
        // Runs after the base redraw, so these two items end up visible whatever the base method
        // set.
        layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.VISIBLE);
        layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
    }

    @Override
    protected void onMenuItemSelected(@AnyRes int menuItemId) {
        switch(menuItemId) {
            case R.id.toolbar_addIcon:
                Intent profileIntent = new Intent(layout, TSMModalActivity.class);
                // make the ID align with the fragment's class name
                profileIntent.putExtra("fragmentClassnameKey", PtoSelectJobcodeFragment.class.getName());
                startActivity(profileIntent);
                break;
            default:
                // Any other menu id is only logged.
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
        }
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
        loadTimesheets();
    }

    private void init() {
        ptoList = (ListView) view.findViewById(R.id.ptoTimesheetList);

        ptoList.setOnItemClickListener(new ptoItemClick());
        ptoList.setOnItemLongClickListener(new ptoItemLongClick());
        ptoList.setHapticFeedbackEnabled(true);

        // The ListView shows this view whenever the adapter has no rows; setupEmptyState below
        // gives it its colours, image and text.
        ptoList.setEmptyView(view.findViewById(R.id.ptoTimesheetListEmptyView));

        UIHelper.setupEmptyState(view,
                R.color.lightGrayBlue,
                android.R.color.transparent,
                R.drawable.timeoff_plane,
                R.string.fragment_pto_emptystate_title,
                R.string.fragment_pto_emptystate_subtitle);
    }

    private void loadTimesheets() {
        // Fetched fresh on every repaint, so changes made elsewhere show up the next time this
        // fragment starts.
        tableData = dataHelper.getTimesheetsForJobcodeType(BrivaDorUser.getLoggedInUserId(), "pto");

        // The adapter is created on the first load only; later loads pass the new list to
        // setPtoListArray, which notifies, instead of setting a new adapter.
        if (ptoListAdapter == null) {
            ptoListAdapter = new PtoListAdapter(getActivity(), new PtoListAdapterOnClick() {
                @Override
                public void clearButtonClickHandler(View view) {
                    TLog.info(LOG_TAG, "BEGIN: ptoListFragmentClearButtonClickHandler");
                    // The adapter writes the row position into the clear icon's tag on each bind.
                    Integer position = (Integer) view.getTag();
                    deletePtoTimesheet(position);
                    TLog.info(LOG_TAG, "END: ptoListFragmentClearButtonClickHandler");
                }
            }, tableData);
            ptoList.setAdapter(ptoListAdapter);
        } else {
            ptoListAdapter.setPtoListArray(tableData);
        }
    }

    /**
     * The position is turned into a timesheet when the dialog opens, so a later change to the
     * list does not alter which timesheet is deleted.
     */
    private void deletePtoTimesheet(final int timesheetPosition) {
        final String timesheetItem = (String) ptoListAdapter.getItem(timesheetPosition);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.fragment_pto_list_item_longclick_alert_body);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                try {
                    JSONObject timesheet = new JSONObject(timesheetItem);

                    // delete timesheet once confirmed therefore configure and update
                    boolean success = dataHelper.deleteTimesheet(timesheet.getInt("_id"), null, false, false);
                    if(success){
                        // add alarm
                        NotificationBroadcastReceiver notification = new NotificationBroadcastReceiver();
                        // Passes 60 minus the current second of the minute, which lies between 1
                        // and 60; for example, at second 45 it passes 15.
                        notification.setAlarm(getActivity(), 60 - Calendar.getInstance().get(Calendar.SECOND), true);

                        // toast deleted
                        Toast.makeText(getActivity(), "Timesheet deleted successfully", Toast.LENGTH_SHORT).show();

                        // Remove from tabledata and refresh
                        tableData.remove(timesheetItem);
                        // The remove call just above drops the first equal string from the list
                        // the adapter also holds, so this notify redraws without a reload.
                        ptoListAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), "Unable to delete timesheet", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed item only prints a stack trace; nothing is deleted and no toast
                    // appears.
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });

        alertDialogHelper.showDialog(builder, layout, false);
    }

    private class ptoItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            try {
                // The _id is read with getString, so a numeric id is passed on in its text form.
                JSONObject timesheet = new JSONObject((String) ptoListAdapter.getItem(position));
                Bundle bundle = new Bundle();

                bundle.putString("timesheetId", timesheet.getString("_id"));
                layout.startFragment(ViewTimesheetFragment.class, bundle);
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "ptoItemClick - onItemClick - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    private class ptoItemLongClick implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {

            // Uses the same rule as the clear icon, so a long press opens the dialog only on rows
            // that show the icon.
            if ( ptoListAdapter.hasPermissionsToDeletePtoTimesheet(position) ) {
                ptoList.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                deletePtoTimesheet(position);
                // Returning true consumes the long press; rows that can't be deleted return false
                // and leave it unhandled.
                return true;
            }
            else {
                return false;
            }


        }
    }
}
