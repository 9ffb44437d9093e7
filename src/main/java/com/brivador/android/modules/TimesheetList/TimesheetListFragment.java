/*
 * Shows a sticky-header list of timesheets from a JSONArray and routes taps and long presses to
 * viewing, editing or deleting them. Callers may put data and a scroll position in public fields
 * before the view exists; init applies them once onCreateView has found the list, then clears
 * them. A tap opens a read-only view, or switches tab for the signed-in user's active timesheet. A
 * long press builds an options dialog whose entries depend on edit rights, submission and approval
 * state, and whether the timesheet is active. Successful deletes reset a notification alarm and
 * send a local reload_timesheets broadcast.
 */
package com.brivador.android.modules.TimesheetList;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.stickylistheaders.StickyListHeadersListView;
import com.brivador.android.TSMModalActivity;
import com.brivador.android.adapters.TimesheetListAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.listeners.EndlessScrollListener;
import com.brivador.android.mainFragments.EditManualTimesheetFragment;
import com.brivador.android.mainFragments.EditRegularTimesheetFragment;
import com.brivador.android.mainFragments.ViewCurrentTimesheetFragment;
import com.brivador.android.mainFragments.ViewTimesheetFragment;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.nestedFragments.BrivaDorNestedFragment;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.receivers.NotificationBroadcastReceiver;
import com.brivador.android.utils.UIHelper;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimesheetListFragment extends BrivaDorNestedFragment {

    public final String LOG_TAG = this.getClass().getName();

    public StickyListHeadersListView timesheetList;
    /**
     * Data handed over before the view exists; init pushes it into the adapter and sets this to
     * null so it is applied only once.
     */
    public JSONArray timesheetsToLoad;
    /**
     * Scroll position waiting to be applied, where -1 means none; init applies it after the
     * adapter is attached, then resets it to -1.
     */
    public int scrollPositionToLoad = -1;
    /**
     * Must be assigned before onCreateView, since init attaches whatever this holds; null leaves
     * the list without a scroll listener.
     */
    public EndlessScrollListener scrollListener;

    private TimesheetListAdapter timesheetListAdapter;
    private LinearLayout view;
    /**
     * Read by init and by every updateTimesheetDisplay, and passed to the view screens as
     * showUserName.
     */
    private Boolean shouldDisplayUserNameForTimesheets = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // timesheetList is looked up only when the base class returned a view.
        this.view = (LinearLayout) super.onCreateView(R.layout.fragment_timesheet_list, inflater, container, savedInstanceState);

        if (view != null) {
            this.timesheetList = (StickyListHeadersListView) this.view.findViewById(R.id.timesheetList);
        }

        // init runs on every view creation and builds a fresh adapter each time, so data shown
        // earlier must be supplied again through timesheetsToLoad or updateTimesheetDisplay.
        init();

        return view;
    }

    private void init() {

        timesheetListAdapter = new TimesheetListAdapter(getActivity());
        timesheetListAdapter.setDisplayUsername(shouldDisplayUserNameForTimesheets);

        if (timesheetsToLoad != null) {
            // The data goes into the adapter before the adapter is set on the list, so the list
            // starts with these rows.
            updateTimesheetDisplay(timesheetsToLoad);
            timesheetsToLoad = null;
        }

        timesheetList.setAdapter(timesheetListAdapter);

        if (scrollPositionToLoad != -1) {
            // Applied only after setAdapter, so the position refers to rows that are already
            // loaded.
            this.setSelection(scrollPositionToLoad);
            scrollPositionToLoad = -1;
        }
        timesheetList.setOnItemClickListener(new TimesheetItemClick());
        timesheetList.setOnItemLongClickListener(new TimesheetItemLongClick());
        timesheetList.setHapticFeedbackEnabled(true);

        // attaching empty state view, scroll listener
        timesheetList.setEmptyView(view.findViewById(R.id.timesheetListEmptyView));
        // Empty view and scroll listener are attached after the adapter and click handlers.
        timesheetList.setOnScrollListener(this.scrollListener);

        UIHelper.setupEmptyState(view, R.color.lightGrayBlue, android.R.color.transparent, R.drawable.coffee_cup,
                R.string.activity_timesheet_emptystate_title, R.string.activity_timesheet_emptystate_subtitle);

        // The empty-state view starts hidden; callers show it through setEmptyStateVisibility.
        this.setEmptyStateVisibility(View.GONE);
    }

    /**
     * Needs init to have run, because the adapter is created there. The username flag is applied
     * again so that a change made through setShouldDisplayUserNameForTimesheets takes effect with
     * the new data.
     */
    public void updateTimesheetDisplay(JSONArray timesheetJSONArray) {
        timesheetListAdapter.setDisplayUsername(shouldDisplayUserNameForTimesheets);
        timesheetListAdapter.setJSONArray(timesheetJSONArray);
    }

    public void setShouldDisplayUserNameForTimesheets(Boolean shouldDisplayUserNameForTimesheets) {
        this.shouldDisplayUserNameForTimesheets = shouldDisplayUserNameForTimesheets;
    }

    public Boolean getShouldDisplayUserNameForTimesheets() { return this.shouldDisplayUserNameForTimesheets; }

    public void setSelection(Integer selection) {
        timesheetList.setSelection(selection);
    }

    public Integer getFirstVisiblePosition() { return timesheetList.getFirstVisiblePosition(); }

    public Integer getPositionOfFirstTodayTimesheet() {
        return timesheetListAdapter.getPositionOfFirstTodayTimesheet();
    }

    public Integer getTimesheetCount() {
        return this.timesheetListAdapter.getCount();
    }

    /**
     * Looks the empty view up in the layout on each call, so the view must already be created.
     */
    public void setEmptyStateVisibility(int visibility) {
        this.view.findViewById(R.id.timesheetListEmptyView).setVisibility(visibility);
    }

    /**
     * Long-press handler that opens an options dialog for one timesheet; the actions chosen there
     * run from the nested click listener.
     */
    private class TimesheetItemLongClick implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // trigger haptic feedback
            timesheetList.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

            // Adapter items are JSONObjects. If _id, type, active or user_id is missing, a
            // JSONException is caught below, no dialog is shown and the press still counts as
            // handled.
            JSONObject timesheetItem = (JSONObject) timesheetListAdapter.getItem(position);

            try {
                String timesheetId = timesheetItem.getString("_id");
                String timesheetType = timesheetItem.getString("type");
                int active = timesheetItem.getInt("active");
                int userId = timesheetItem.getInt("user_id");

                // While an options dialog is already open, returning false leaves this press
                // unhandled and keeps a second dialog from stacking.
                if (alertDialogHelper.isDialogShowing()) {
                    return false;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getContext().getString(R.string.activity_timesheet_timesheet_label));

                ArrayAdapter<String> adapter;

                // Edit and delete are offered only when the user can edit timesheets and this one
                // is neither submitted nor approved for its owner; otherwise only View is listed.
                if ((dataHelper.canEditTimesheets()) && !dataHelper.isTimesheetSubmittedForUser(userId, timesheetItem) &&
                        !dataHelper.isTimesheetApprovedForUser(userId, timesheetItem)) {
                    String[] list;
                    // Delete is added only for inactive timesheets (active == 0); an active one
                    // gets View and Edit.
                    if (active == 0) {
                        String[] options = {getContext().getString(R.string.activity_timesheet_view),
                                getContext().getString(R.string.activity_timesheet_edit),
                                getContext().getString(R.string.activity_timesheet_delete)};
                        list = options;
                    }
                    else {
                        String[] options = {getContext().getString(R.string.activity_timesheet_view),
                                getContext().getString(R.string.activity_timesheet_edit)};
                        list = options;
                    }

                    // Every list keeps the order View, Edit, Delete, so the switch below maps
                    // positions 0, 1 and 2 directly; the read-only list has only position 0.
                    adapter = new ArrayAdapter<>(
                            view.getContext(),
                            android.R.layout.simple_list_item_1,
                            list
                    );
                } else {
                    String[] list = {getString(R.string.activity_timesheet_view)};

                    adapter = new ArrayAdapter<>(
                            view.getContext(),
                            android.R.layout.simple_list_item_1,
                            list
                    );
                }

                ListView modeList = new ListView(view.getContext());

                modeList.setAdapter(adapter);
                modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Bundle bundle = new Bundle();
                        // position is the row tapped in the options list, not the row of the
                        // timesheet list.
                        switch (position) {
                            // view timesheet
                            case 0:
                                bundle.putString("timesheetId", timesheetId);
                                // trying to view their current timesheet--redirect them there
                                if (userId == BrivaDorUser.getLoggedInUserId() && active == 1) {
                                    layout.startFragment(ViewCurrentTimesheetFragment.class, bundle);
                                } else {
                                    // Timesheets of other users, and finished ones, open in the
                                    // read-only view, which gets the username flag.
                                    bundle.putBoolean("showUserName", shouldDisplayUserNameForTimesheets);
                                    layout.startFragment(ViewTimesheetFragment.class, bundle);
                                }
                                alertDialogHelper.dismissDialog();
                                break;

                            // edit timesheet
                            case 1:
                                bundle.putString("timesheetId", timesheetId);
                                // trying to edit their current timesheet--redirect them there
                                if (userId == BrivaDorUser.getLoggedInUserId() && active == 1) {
                                    layout.startFragment(ViewCurrentTimesheetFragment.class, bundle);
                                } else {
                                    bundle.putBoolean("showUserName", shouldDisplayUserNameForTimesheets);

                                    // Edit opens in TSMModalActivity. fragmentClassnameKey picks
                                    // the regular or manual edit fragment by type; any other type
                                    // gets no key.
                                    Intent profileIntent = new Intent(layout, TSMModalActivity.class);
                                    profileIntent.putExtras(bundle);

                                    if (timesheetType.equals("regular")) {
                                        profileIntent.putExtra("fragmentClassnameKey", EditRegularTimesheetFragment.class.getName());
                                    } else if (timesheetType.equals("manual")) {
                                        profileIntent.putExtra("fragmentClassnameKey", EditManualTimesheetFragment.class.getName());
                                    }

                                    startActivity(profileIntent);
                                }
                                // The options dialog is dismissed once navigation has started.
                                alertDialogHelper.dismissDialog();
                                break;

                            // delete timesheet
                            case 2:
                                try {
                                    // canDeleteTimesheet refuses by throwing. Its title and
                                    // message are shown in an alert, and break skips the confirm
                                    // dialog.
                                    dataHelper.canDeleteTimesheet(Integer.valueOf(timesheetId));
                                } catch (TimesheetInvalidException e) {
                                    alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
                                    break;
                                }

                                AlertDialog.Builder deleteAlert = new AlertDialog.Builder(getActivity());

                                // Decided once and captured as final, so every button handler
                                // below sees the same choice between a plain delete and a break
                                // delete.
                                final boolean deletingBreakFromShift = dataHelper.isTimesheetBreakPartOfShift(timesheetItem);

                                if (!deletingBreakFromShift) {
                                    deleteAlert.setTitle("Delete this timesheet?");
                                } else {
                                    deleteAlert.setTitle("Delete break and merge timesheets?");
                                    deleteAlert.setMessage("There are timesheets before and after this break. Do you want to merge the adjacent timesheets?");
                                }

                                deleteAlert.setPositiveButton(deletingBreakFromShift ? "Delete & Merge" : "Delete", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        boolean success;

                                        // On the merge path, any result of 0 or more from
                                        // removeBreakFromShift counts as success and -1 counts as
                                        // failure.
                                        if (deletingBreakFromShift) {
                                            // Delete break timesheet and merge the adjacent ones
                                            success = dataHelper.removeBreakFromShift(timesheetItem) >= 0;
                                        } else {
                                            success = dataHelper.deleteTimesheet(Integer.valueOf(timesheetId), null, false, false);
                                        }

                                        if (success) {
                                            NotificationBroadcastReceiver notificationReceiver = new NotificationBroadcastReceiver();
                                            // The delay argument is 60 minus the current clock
                                            // second, e.g. 15 when the clock reads second 45.
                                            notificationReceiver.setAlarm(getActivity(), (60 - Calendar.getInstance().get(Calendar.SECOND)), true);

                                            Toast.makeText(getActivity(), "Timesheet deleted successfully", Toast.LENGTH_SHORT).show();
                                            // The local broadcast reload_timesheets asks
                                            // registered receivers to reload; this list is not
                                            // refreshed directly here.
                                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent().setAction("reload_timesheets"));
                                        } else {
                                            Toast.makeText(getActivity(), "Unable to delete timesheet", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });

                                if (deletingBreakFromShift) {
                                    // Offered only for a break inside a shift: it deletes just the
                                    // break timesheet and does not merge its neighbours.
                                    deleteAlert.setNeutralButton("Delete Only", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            boolean success = dataHelper.deleteTimesheet(Integer.valueOf(timesheetId), null, false, false);

                                            if (success) {
                                                NotificationBroadcastReceiver notificationReceiver = new NotificationBroadcastReceiver();
                                                notificationReceiver.setAlarm(getActivity(), (60 - Calendar.getInstance().get(Calendar.SECOND)), true);

                                                Toast.makeText(getActivity(), "Break deleted successfully", Toast.LENGTH_SHORT).show();
                                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent().setAction("reload_timesheets"));
                                            } else {
                                                Toast.makeText(getActivity(), "Unable to delete break", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }

                                deleteAlert.setNegativeButton(getContext().getString(R.string.cancel_string), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {}
                                });
                                // Not cancelable, so back presses and outside taps do not close
                                // it; the user must pick one of the buttons.
                                deleteAlert.setCancelable(false);
                                deleteAlert.show();

                                // Tracked when the confirm dialog is shown, before the user
                                // confirms or cancels.
                                AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.TIMESHEETLIST_DELETETIMESHEET, null);

                                // Only the options dialog closes here; the confirm dialog stays
                                // open.
                                alertDialogHelper.dismissDialog();
                                break;

                            default:
                                TLog.error(LOG_TAG, "ERROR: Unknown item selected");
                                break;
                        }
                    }
                });

                builder.setView(modeList);
                // Shown through alertDialogHelper, the same helper queried by isDialogShowing
                // above and dismissed in each option.
                alertDialogHelper.showDialog(builder, getActivity(), false);
            }
            catch (Exception e) {
                TLog.error(LOG_TAG, "TimesheetListMainFragment - onItemClick - stackTrace: \n" + Log.getStackTraceString(e));
            }
            // Returns true so the long press counts as handled, even when reading the item failed.
            return true;
        }
    }


    /**
     * Tap handler: it opens the read-only view, or switches tab when the signed-in user taps their
     * own active timesheet.
     */
    private class TimesheetItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            JSONObject timesheetItem = (JSONObject) timesheetListAdapter.getItem(position);

            // Fallbacks for a failed JSON read. Since active defaults to 0, a broken item always
            // takes the read-only branch, keeping any field that was read before the failure.
            String timesheetId = "";
            int active = 0;
            int userId = -1;

            try {
                timesheetId = timesheetItem.getString("_id");
                userId = timesheetItem.getInt("user_id");
                active = timesheetItem.getInt("active");
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "TimesheetListMainFragment - onItemClick - stackTrace: \n" + Log.getStackTraceString(e));
            }

            // trying to view their current timesheet--redirect them there
            if (userId == BrivaDorUser.getLoggedInUserId() && active == 1) {
                // For the user's own active timesheet, the host switches to tab 2 instead of
                // starting a new fragment.
                layout.setTab(2);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("timesheetId", timesheetId);
                bundle.putBoolean("showUserName", shouldDisplayUserNameForTimesheets);

                layout.startFragment(ViewTimesheetFragment.class, bundle);
            }
        }
    }
}
