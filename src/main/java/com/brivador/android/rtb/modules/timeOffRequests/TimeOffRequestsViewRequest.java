/*
 * Displays a single stored time off request, found by the "timeOffRequestId" fragment argument, as
 * a read-only screen, and lets the user cancel it from a toolbar popup. onCreateView loads the
 * request into the shared brivaDorTimeOffRequest field and sets the title and status label.
 * onStart then fills the total, employee, notes, request type and breakdown views from that same
 * field, and marks response notifications read. Cancelling sets the status in memory, pushes it
 * through TimeOffService, and on success forces a sync and closes the fragment with a flag; on
 * failure it puts the old status back.
 */
package com.brivador.android.rtb.modules.timeOffRequests;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.notes.BrivaDorNote;
import com.brivador.android.rtb.modules.notification.BrivaDorNotification;
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.UserIconView;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.Date;
import java.util.List;

import kotlin.Unit;

public class TimeOffRequestsViewRequest extends BrivaDorFragment implements TimeOffRequestRequestDetailsAdapter.RequestDetailsAdapterDelegate {
    /**
     * Null until onCreateView loads it, and stays null when the argument is missing or loading
     * throws; onStart then skips all view updates and redrawNavigationBar hides the more icon.
     */
    private BrivaDorTimeOffRequest brivaDorTimeOffRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the given layout; the result can be null, which the check below
        // guards before any view lookups.
        View view = super.onCreateView(R.layout.time_off_requests_fragment_view_request, inflater, container);
        // The direct entry setting picks the title here and also the popup cancel label and
        // whether a status is shown at all.
        if(TimeOffService.INSTANCE.isTimeOffRequestsDirectEntryEnabled()) {
            this.setTitle(this.getString(R.string.time_off_requests_direct_entry_view_request_title));
        } else {
            this.setTitle(this.getString(R.string.time_off_requests_view_request_title));
        }

        if(view != null) {
            if(getArguments() != null && getArguments().containsKey("timeOffRequestId")) {
                try {
                    // The constructor can throw BrivaDorTimeOffRequestException, caught below,
                    // leaving the field null and the screen unpopulated.
                    brivaDorTimeOffRequest = new BrivaDorTimeOffRequest(getContext(), getArguments().getInt("timeOffRequestId"));
                    TextView requestStatusText = (TextView)view.findViewById(R.id.timeOffRequestsViewRequestStatusTitle);
                    // With direct entry enabled the status label is blanked instead, since the
                    // else branch sets empty text.
                    if(!TimeOffService.INSTANCE.isTimeOffRequestsDirectEntryEnabled()) {
                        // Only these four status strings change the label; any other value leaves
                        // the text and colour from the layout, and the approved and denied icons
                        // are only made visible in their own cases.
                        switch(brivaDorTimeOffRequest.getStatus()) {
                            case "pending":
                                requestStatusText.setText(getString(R.string.time_off_requests_request_pending));
                                requestStatusText.setTextColor(UIHelper.resolveColorFor(getContext(), R.attr.primaryTextColor));
                                break;
                            case "approved":
                                requestStatusText.setText(getString(R.string.time_off_requests_request_approved));
                                requestStatusText.setTextColor(UIHelper.resolveColorFor(getContext(), R.attr.trackTimeGreenButton));
                                view.findViewById(R.id.timeOffRequestsViewRequestStatusApprovedIcon).setVisibility(View.VISIBLE);
                                break;
                            case "denied":
                                requestStatusText.setText(getString(R.string.time_off_requests_request_denied));
                                requestStatusText.setTextColor(UIHelper.resolveColorFor(getContext(), R.attr.trackTimeRedButton));
                                view.findViewById(R.id.timeOffRequestsViewRequestStatusDeniedIcon).setVisibility(View.VISIBLE);
                                break;
                            case "canceled":
                                requestStatusText.setText(getString(R.string.time_off_requests_request_canceled));
                                requestStatusText.setTextColor(UIHelper.resolveColorFor(getContext(), R.attr.disabledColor));
                                break;
                        }
                    } else {
                        requestStatusText.setText("");
                    }

                } catch (BrivaDorTimeOffRequestException e) {
                    // Logs the requested id together with the full stack trace; the view is still
                    // returned so the fragment shows without data.
                    TLog.error("Unable to load time off request id: " + getArguments().getInt("timeOffRequestId") + " \n" + Log.getStackTraceString(e));
                }
            }
            // Runs whether or not loading succeeded, so the more icon visibility reflects a null
            // field as well as the status.
            redrawNavigationBar();
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guards every update method below, all of which dereference the request field without
        // their own null checks.
        if (brivaDorTimeOffRequest == null) {
            return;
        }
        updateRequestTotal();
        updateEmployeeDisplayInfo();
        updateNotes();
        updateRequestTypeDisplayInfo();
        updateRequestBreakdown();
        // Marks as read every notification of this type, not only the one tied to this request.
        BrivaDorNotification.setNotificationsRead("TSMNotificationTimeoffRequestResponse");
    }

    @Override
    public void onResume() {
        super.onResume();

        // ask for a forced refresh.
        Intent intent = new Intent();
        intent.setAction("force_refresh");
        // Sent on every resume through LocalBroadcastManager, so only receivers registered in this
        // process for the "force_refresh" action see it.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();
        // A request that failed to load, and canceled and denied ones, get no more menu, so the
        // cancel action is only reachable for pending or approved ones.
        Boolean hideMoreIcon = brivaDorTimeOffRequest == null || brivaDorTimeOffRequest.getStatus().equals("canceled") || brivaDorTimeOffRequest.getStatus().equals("denied");
        // For example a "pending" request gives hideMoreIcon false, so the icon is VISIBLE, while
        // "denied" gives GONE.
        layout.setActionMenuItemVisibility(R.id.toolbar_moreIcon, hideMoreIcon ? View.GONE : View.VISIBLE);
    }

    private void cancelTimeOffRequest() {
        // Blocking touch before the network call keeps the user from starting a second cancel
        // while the first is in flight.
        showSpinnerAndDisableScreen();

        // back up the original status before we change it in memory.
        final String originalTimeOffStatus = brivaDorTimeOffRequest.getStatus();

        // The status is changed before the push so that the object handed to pushUpTimeOffRequest
        // already carries "canceled".
        brivaDorTimeOffRequest.setStatus("canceled");
        // The callback is a Kotlin function type, so it must return Unit.INSTANCE; the spinner is
        // cleared first on both outcomes.
        TimeOffService.pushUpTimeOffRequest(getViewLifecycleOwner(), brivaDorTimeOffRequest, result -> {
            showScreenAndDisableSpinner();
            if(result.isNotSuccessful()) {
                TLog.error("Received an error attempting to submit a time off request.");
                FragmentActivity context = getActivity();
                // When the fragment has no activity, neither the status restore nor the error
                // display happens, so the in-memory status stays "canceled".
                if (context != null) {
                    // restore the update we've made to the request on error only.
                    brivaDorTimeOffRequest.setStatus(originalTimeOffStatus);
                    result.display(context);
                }
            } else {
                TLog.info("Successfully submitted a time off request. Starting a sync");
                // go ahead and force a sync here so mobile gets our changes asap.
                BrivaDorUserTimeoffBalance.haveLoadedUserTimeoffBalances = false;
                new BrivaDorSyncJob(BrivaDorMobile.getContext()).forceSync(false, SyncSource.OTHER);
                if (getActivity() != null) {
                    showScreenAndDisableSpinner();
                    TLog.info("Successfully canceled a time off request.");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("time_off_request_canceled", true);
                    // The bundle carries "time_off_request_canceled" set to true back through
                    // finishFragment, so the caller can tell a cancel from a plain back
                    // navigation.
                    layout.finishFragment(bundle);
                }
            }
            return Unit.INSTANCE;
        });
    }

    private void showSpinnerAndDisableScreen() {
        if(getView() != null) {
            ((ProgressBar) getView().findViewById(R.id.timeOffRequestsViewRequestProgressBar)).setVisibility(View.VISIBLE);
            // FLAG_NOT_TOUCHABLE on the activity window stops all touch input, not just this
            // fragment's, until showScreenAndDisableSpinner clears it; the more icon is disabled
            // as well.
            layout.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            layout.setActionMenuItemEnabled(R.id.toolbar_moreIcon, false);
        }
    }

    private void showScreenAndDisableSpinner() {
        if(getView() != null) {
            ((ProgressBar) getView().findViewById(R.id.timeOffRequestsViewRequestProgressBar)).setVisibility(View.GONE);
            ((LinearLayout) getView().findViewById(R.id.timeOffRequestsViewRequestMainLayout)).setVisibility(View.VISIBLE);
            layout.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            layout.setActionMenuItemEnabled(R.id.toolbar_moreIcon, true);
        }
    }

    @Override
    protected void onMenuItemSelected(int menuItemId) {
        switch( menuItemId ) {
            case R.id.toolbar_moreIcon:
                TLog.info("More icon selected.");
                if(getActivity() != null) {
                    // The popup anchors to the toolbar view carrying the more icon id, looked up
                    // in the activity since the toolbar lives outside this fragment's view.
                    View menu = getActivity().findViewById(R.id.toolbar_moreIcon);
                    showMoreMenuPopup(menu);
                }
                break;
            default:
                TLog.info("Unknown toolbar item selected");
                break;
        }
    }

    @Override
    public void repaint(){
        if(getView() != null) {
            ExpandableListView requestBreakdownListView = (ExpandableListView) getView().findViewById(R.id.timeOffRequestsViewRequestHistoryBreakdown);
            // Recomputes the history list height through UIHelper.setListViewHeight with group
            // position 1.
            UIHelper.setListViewHeight(requestBreakdownListView, 1);
        }
    }

    private void showMoreMenuPopup(View v) {
        // PopupMenu anchors the popup to the given view.
        PopupMenu popup = new PopupMenu(getActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch(item.getItemId()) {
                    case R.id.popupCancel:
                        TLog.info("Cancel timeoff request selected.");
                        cancelTimeOffRequest();
                        return true;
                    default:
                        // Any other item is consumed without action.
                        return true;
                }
            }
        };
        popup.setOnMenuItemClickListener(menuItemClickListener);
        Menu menu = popup.getMenu();
        inflater.inflate(R.menu.popup_timeoff_request_details_more_menu, menu);
        if(TimeOffService.INSTANCE.isTimeOffRequestsDirectEntryEnabled()) {
            // Relies on the cancel entry being the first item of the inflated menu, since it is
            // addressed by index 0.
            menu.getItem(0).setTitle(R.string.time_off_requests_direct_entry_cancel_request);
        } else {
            menu.getItem(0).setTitle(R.string.time_off_requests_cancel_request);
        }
        popup.show();
    }

    private void updateRequestBreakdown() {
        if(getView() != null) {
            ExpandableListView requestBreakdownListView = (ExpandableListView) getView().findViewById(R.id.timeOffRequestsViewRequestRequestBreakdown);
            // The adapter is created on the first call and updated on later ones, so each onStart
            // refreshes entries without replacing the adapter.
            if (requestBreakdownListView.getExpandableListAdapter() == null) {
                requestBreakdownListView.setAdapter(new TimeOffRequestsRequestBreakdownListAdapter(getContext(), brivaDorTimeOffRequest.getEntries()));
            }
            else {
                TimeOffRequestsRequestBreakdownListAdapter requestBreakdownListAdapter = (TimeOffRequestsRequestBreakdownListAdapter) requestBreakdownListView.getExpandableListAdapter();
                requestBreakdownListAdapter.setRequestBreakdownViewTimeEntries(brivaDorTimeOffRequest.getEntries());
            }
            // move the group indicator to the right.
            UIHelper.setGroupIndicatorToRight(getActivity(), requestBreakdownListView);

            // expand the height of the listview
            UIHelper.setListViewHeight(requestBreakdownListView, -1);

            // listener for group heading click
            requestBreakdownListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // resize the list view for the clicked group
                    UIHelper.setListViewHeight(parent, groupPosition);
                    // Returning false lets ExpandableListView still expand or collapse the group
                    // after the height was resized for it.
                    return false;
                }

            });
        }
    }

//    endregion

    // region update views
    private void updateRequestTotal() {
        if(getView() != null) {
            // Sums the duration of every entry; for example entries of 3600 and 1800 give 5400,
            // which is then formatted for display and for accessibility text.
            int totalTimeForRequest = 0;
            for (BrivaDorTimeOffEntry entry : brivaDorTimeOffRequest.getEntries()) {
                totalTimeForRequest += entry.getDuration();
            }
            TextView requestTotalTextView = (TextView) getView().findViewById(R.id.timeOffRequestsViewRequestRequestTotal);
            String formattedDurationString = UIHelper.getStandardTimeFormatted(totalTimeForRequest);
            requestTotalTextView.setText(formattedDurationString);
            // The content description gives screen readers a spoken hours and minutes form of the
            // same total.
            requestTotalTextView.setContentDescription(UIHelper.getStandardHoursAndMinutesContentDescription(totalTimeForRequest));
        }
    }

    private void updateEmployeeDisplayInfo() {
        // update the user information
        DbUser user = (DbUser) TimeDatabase.Companion.getUserDao().findById(brivaDorTimeOffRequest.getUserId());
        // When no local user row exists for the request's user id, only an error is logged and the
        // name and image keep their layout defaults.
        if (user != null) {
            TextView employeeName = (TextView) this.view.findViewById(R.id.timeOffRequestsViewRequestEmployeeName);
            UserIconView profileImage = (UserIconView)view.findViewById(R.id.timeOffRequestsViewRequestUserProfileImageView);

            employeeName.setText(user.getFullName());
            profileImage.setUser(user, false);
        } else {
            TLog.error("Unknown user for local user id<" + brivaDorTimeOffRequest.getUserId() + ">.");
        }
    }

    private void updateNotes() {
        // update the notes
        String notes = brivaDorTimeOffRequest.getNotesFor(BrivaDorNote.NotesType.REQUESTOR);
        // Only notes of type REQUESTOR go into this text view; the full note list feeds the
        // history list below.
        TextView notesTextView = (TextView)this.view.findViewById(R.id.timeOffRequestsViewRequestNotes);
        notesTextView.setText(notes);

        if(getView() != null) {
            ExpandableListView historyBreakdownListView = (ExpandableListView) getView().findViewById(R.id.timeOffRequestsViewRequestHistoryBreakdown);
            // Same create-or-update adapter pattern as the breakdown list; the first group is then
            // expanded, the height set, and group clicks swallowed so the history stays fixed
            // open.
            if (historyBreakdownListView.getExpandableListAdapter() == null) {
                historyBreakdownListView.setAdapter(new TimeOffRequestsHistoryBreakdownListAdapter(getContext(), brivaDorTimeOffRequest.getNotes()));
            }
            else {
                TimeOffRequestsHistoryBreakdownListAdapter historyBreakdownListAdapter = (TimeOffRequestsHistoryBreakdownListAdapter) historyBreakdownListView.getExpandableListAdapter();
                historyBreakdownListAdapter.setRequestHistoryViewEntries(brivaDorTimeOffRequest.getNotes());
            }
            // expand the first group
            historyBreakdownListView.expandGroup(0);

            // expand the height of the listview
            UIHelper.setListViewHeight(historyBreakdownListView, -1);

            // listener for group heading click
            historyBreakdownListView.setOnGroupClickListener((ExpandableListView.OnGroupClickListener) (parent, v, groupPosition, id) -> {
                // disable opening/closing the groups by returning true.
                return true;
            });
        }
    }

    private void updateRequestTypeDisplayInfo() {
        TextView requestTypeTextView = (TextView)this.view.findViewById(R.id.timeOffRequestsViewRequestJobcode);
        String jobcodeText = "";
        try {
            // The request type comes from the first entry's jobcode only; an empty entry list
            // makes get(0) throw, and the broad catch leaves the text empty.
            BrivaDorTimeOffEntry brivaDorTimeOffEntry = brivaDorTimeOffRequest.getEntries().get(0);
            BrivaDorJobcode jobcode = new BrivaDorJobcode(getContext(), brivaDorTimeOffEntry.getJobcodeId());
            jobcodeText = jobcode.getName();
        } catch (Exception e) {
            TLog.error("Error attempting to get request type.\n" + Log.getStackTraceString(e));
        }
        // Empty when the lookup failed, so the label is cleared rather than left with stale text.
        requestTypeTextView.setText(jobcodeText);
    }

    /******************************************* TimeOffRequestRequestDetailsAdapter.RequestDetailsAdapterDelegate *******************************************/
    @Override
    public Boolean canChangeEntry(Integer entryUniqueId, Date startDate, Date endDate, Boolean allDay) {
        // Returns false for every entry, so no entry can be changed from this read-only screen.
        return false;
    }
    /**
     * Left empty because no entry can change here.
     */
    @Override
    public void onEntryChanged() {

    }
    /**
     * Adding days is not offered on this screen, so the click does nothing.
     */
    @Override
    public void onAddDayClicked(List<BrivaDorTimeOffEntry> timeOffEntryList) {
    }
    /**
     * Deleting days is likewise ignored on this read-only screen.
     */
    @Override
    public void onDeleteDayClicked(List<BrivaDorTimeOffEntry> timeOffEntryList, int groupPosition) {
    }
    // endregion
}
