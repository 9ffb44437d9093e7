/*
 * Shows one job code choice inside a host screen, either as a tappable selector row or as
 * read-only text, and lets the user open the job code list or clear the choice. The host sets
 * state through setters (user id, job code id, include flags, mode flags), and most of them end in
 * refreshJobcodeDisplay. That method recomputes the name and parent path, the header and type
 * labels, the accessibility text, which of the two text views is shown and whether the clear icon
 * appears. A tap on the row builds a back stack through JobcodeService and starts it on the base
 * class's layout; a tap on the clear icon resets the id, refreshes, broadcasts "force_refresh" and
 * tells the UpdateNotifier. Setters reach into jobcodeLayout, so they need onCreateView to have
 * run first, and the receiver made in onStart is removed again in onStop.
 */
package com.brivador.android.rtb.modules.jobcodeCrud;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intuit.workforcecommons.analytics.AnalyticsTracker;
import com.intuit.workforcecommons.extensions.ContextExtensionsKt;
import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.components.BrivaDorNestedFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.appPerformance.TrackTimePerformanceManager;
import com.brivador.android.rtb.modules.appPerformance.TrackTimeWorkflowType;
import com.brivador.android.rtb.modules.geofence.PendingArrival;
import com.brivador.android.rtb.modules.geofence.PendingArrivalCancelEvent;
import com.brivador.android.rtb.modules.geofence.TrackTimeClockoutMissingRequiredFieldsFragment;
import com.brivador.android.rtb.modules.geofence.TrackTimeSwitchMissingRequiredFieldsFragment;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeAssignment;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeException;
import com.brivador.android.rtb.modules.notification.EventBusUtils;
import com.brivador.android.rtb.modules.projects.CreateEditProjectFragment;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.timesheetCrud.UpdateNotifier;
import com.brivador.android.rtb.modules.trackTime.TrackTimeService;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.ArrayList;

import kotlin.Pair;

public class JobcodeFragment extends BrivaDorNestedFragment {

    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreateView; a key renamed on
     * one side alone would silently drop that value on restore.
     */
    private final String SAVEINSTANCEKEY_LOCALJOBCODEID = "localJobcodeId";
    private final String SAVEINSTANCEKEY_CHECKFORPTO = "checkForPtoJobCodes";
    private final String SAVEINSTANCEKEY_CHECKFORBREAK = "checkForBreakJobCodes";
    private final String SAVEINSTANCEKEY_CHECKFORPROJECT = "checkForProjectJobCodes";
    private final String SAVEINSTANCEKEY_CHECKFORCESHOWPARENTCLOCKIN = "checkForceShowParentClockIn";
    private final String SAVEINSTANCEKEY_LOCALUSERID = "localUserId";
    /**
     * -1 means no timesheet; refreshJobcodeDisplay compares it with the user's active timesheet's
     * local id to hide the clear icon.
     */
    public Integer localTimesheetId = -1;
    /**
     * Project of the selected job code, looked up from the BrivaDorJobcode; set to 0 when the
     * lookup throws and reset to 0 by clearJobcode.
     */
    public Integer projectId = 0;
    public BroadcastReceiver broadcastReceiver;
    /**
     * Sentinel values: -1 means nothing picked while job codes can be assigned, 0 means no job
     * code (shown as "Shift Total" when none are assignable), and a positive value is a real local
     * id.
     */
    public Integer localJobcodeId = -1;
    /**
     * -1 means unset; hasJobcodesAssigned then logs an error and returns false, which pushes the
     * field towards the "no job codes" display.
     */
    public Integer localUserId = -1;

    private RelativeLayout jobcodeLayout;

    /**
     * Counts break job codes as assignable in hasJobcodesAssigned; saved and restored with the
     * other include flags.
     */
    public Boolean includeBreakJobcodes = false;

    BrivaDorDataHelper dataHelper;
    private Boolean isSelectable = true;
    private Boolean isReadOnlyMode = false;
    private Boolean isEditingTimesheet = false;
    private Boolean isInCrewErrorMode = false;
    private Boolean shouldUseRememberTimesheetField = true;
    /**
     * Points at whichever of the read-only text and the selector button is visible, as chosen at
     * the end of determineIfJobcodeSelectorEnabled.
     */
    private TextView selectedTextView;
    private Boolean includePtoJobcodes = false;
    private Boolean includeProjectJobcodes = true;
    private Boolean shouldShowParentClockIn = false;
    /**
     * Screen that owns this flow; its simple name is compared with "TrackTimeFragment" on every
     * tap, so it must be set before the row or clear icon is used.
     */
    public Class rootClass;
    /**
     * Read from the fragment arguments; the clear icon can only become visible while this is true.
     */
    private Boolean clearButtonOverride = false;

    /**
     * Comma-terminated list of field labels still to fill, built only in crew error mode and reset
     * at the start of that step on each refresh.
     */
    private String itemsToEditFieldsText = "";

    private UpdateNotifier updateNotifier = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the helper exists when onCreateView reads the
        // persisted job code id.
        this.dataHelper = new BrivaDorDataHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The parent's class picks the layout first, but any arguments bundle overrides it: a
        // switch-missing-fields parent with arguments lacking "useNewLayout" still gets the old
        // layout, because the default false wins.
        boolean useNewLayout = false;
        if (getParentFragment() != null) {
            useNewLayout = getParentFragment().getClass().equals(TrackTimeClockoutMissingRequiredFieldsFragment.class) ||
                           getParentFragment().getClass().equals(TrackTimeSwitchMissingRequiredFieldsFragment.class);
        }
        if (this.getArguments() != null) {
            useNewLayout = this.getArguments().getBoolean("useNewLayout", false);
            this.clearButtonOverride = this.getArguments().getBoolean("clearButtonOverride", false);
        }

        // When inflation gives null, all setup below is skipped and null is returned.
        this.jobcodeLayout = (RelativeLayout)super.onCreateView(useNewLayout ? R.layout.fragment_new_jobcode : R.layout.fragment_jobcode,
               inflater, container);
        if (this.jobcodeLayout != null) {
            this.selectedTextView = jobcodeLayout.findViewById(R.id.jobcodeSelectorButton);
            // A remembered job code is taken only if it is assigned and not a parent; its project
            // id falls back to 0 when the lookup throws.
            if (this.shouldUseRememberTimesheetField && TrackTimeService.INSTANCE.isRememberTimesheetSelectionsEnabled()) {
                Integer jobcodeId = dataHelper.getPersistedJobcodeId();
                if (jobcodeId != null) {
                    boolean checkIfAssigned = BrivaDorJobcodeAssignment.isJobcodeAssigned(jobcodeId);
                    if (!JobcodeService.INSTANCE.isParent(jobcodeId) && checkIfAssigned) {
                        this.localJobcodeId = jobcodeId;
                        try {
                            this.projectId = new BrivaDorJobcode(BrivaDorMobile.getContext(), localJobcodeId).getProjectId();
                        } catch ( BrivaDorJobcodeException e ) {
                            this.projectId = 0;
                        }
                    }
                }
            }
            // Saved state is applied after the remembered selection, so a restored id overrides
            // the persisted one after a configuration change.
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey(SAVEINSTANCEKEY_LOCALJOBCODEID)) {
                    this.localJobcodeId = savedInstanceState.getInt(SAVEINSTANCEKEY_LOCALJOBCODEID);
                }

                if (savedInstanceState.containsKey(SAVEINSTANCEKEY_LOCALUSERID)) {
                    this.localUserId = savedInstanceState.getInt(SAVEINSTANCEKEY_LOCALUSERID);
                }

                if (savedInstanceState.containsKey(SAVEINSTANCEKEY_CHECKFORPTO)) {
                    this.includePtoJobcodes = savedInstanceState.getBoolean(SAVEINSTANCEKEY_CHECKFORPTO);
                }

                if (savedInstanceState.containsKey(SAVEINSTANCEKEY_CHECKFORBREAK)) {
                    this.includeBreakJobcodes = savedInstanceState.getBoolean(SAVEINSTANCEKEY_CHECKFORBREAK);
                }

                if (savedInstanceState.containsKey(SAVEINSTANCEKEY_CHECKFORPROJECT)) {
                    this.includeProjectJobcodes = savedInstanceState.getBoolean(SAVEINSTANCEKEY_CHECKFORPROJECT);
                }

                if (savedInstanceState.containsKey(SAVEINSTANCEKEY_CHECKFORCESHOWPARENTCLOCKIN)) {
                    this.shouldShowParentClockIn = savedInstanceState.getBoolean(SAVEINSTANCEKEY_CHECKFORCESHOWPARENTCLOCKIN);
                }

                if (savedInstanceState.containsKey("rootClass")) {
                    this.rootClass = (Class)savedInstanceState.getSerializable("rootClass");
                }
            }

            // The whole row, not just the button, opens the job code list.
            this.jobcodeLayout.setOnClickListener( v -> handleJobcodeClick() );

            this.addJobcodeClearClickHandler();
        }

        return this.jobcodeLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh receiver is built on each start because teardownListeners nulls the field on
        // stop.
        this.broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the "regular_sync_complete" action leads to a refresh; other actions
                // delivered here, such as the time tick, fall through, and isAdded keeps a
                // detached fragment from touching its views.
                if (intent != null && intent.getAction().equals("regular_sync_complete")) {
                    if (isAdded()) {
                        refreshJobcodeDisplay();
                    }
                }
            }
        };
 
        if (getActivity() != null) {
            // The same receiver is registered twice, with the activity for the system time tick
            // and with the local broadcast manager for sync completion, and teardownListeners
            // removes both.
            ContextExtensionsKt.registerReceiverWithApiCheck(getActivity(), broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            LocalBroadcastManager.getInstance(getActivity())
                    .registerReceiver(this.broadcastReceiver,
                            new IntentFilter("regular_sync_complete"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ends the list-performance timer that handleJobcodeClick started, so the measured time
        // runs from the tap until this screen resumes.
        TrackTimePerformanceManager.INSTANCE.stopEventTimerAndSendAnalyticIfBeingTracked(TrackTimeWorkflowType.JOBCODE_LIST_PERFORMANCE);
        // Refreshing on resume shows a job code picked in the list screens while this fragment was
        // paused.
        this.refreshJobcodeDisplay();
    }

    @Override
    public void onStop() {
        super.onStop();

        this.teardownListeners();
    }

    private void teardownListeners(){
        // Skipped when already torn down; nulling the field keeps a second call from unregistering
        // again.
        if (this.broadcastReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(this.broadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(broadcastReceiver);

            this.broadcastReceiver = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        WLog.INSTANCE.info("Saving instance state");

        // Only ids, include flags and rootClass are saved; isSelectable, isReadOnlyMode,
        // isEditingTimesheet and crew error mode are not, so the host must set them again.
        outState.putInt(SAVEINSTANCEKEY_LOCALJOBCODEID, this.localJobcodeId);
        outState.putInt(SAVEINSTANCEKEY_LOCALUSERID, this.localUserId);
        outState.putBoolean(SAVEINSTANCEKEY_CHECKFORPTO, this.includePtoJobcodes);
        outState.putBoolean(SAVEINSTANCEKEY_CHECKFORBREAK, this.includeBreakJobcodes);
        outState.putBoolean(SAVEINSTANCEKEY_CHECKFORPROJECT, this.includeProjectJobcodes);
        outState.putBoolean(SAVEINSTANCEKEY_CHECKFORCESHOWPARENTCLOCKIN, this.shouldShowParentClockIn);
        outState.putSerializable("rootClass", this.rootClass);

        super.onSaveInstanceState(outState);
    }

    public void handleJobcodeClick() {
        // On the track time screen with a pending arrival clock-in, a dialog comes first: keeping
        // only logs analytics, while cancelling turns clock-in-on-arrive off and calls this method
        // again, which then opens the list once isClockingInOnArrival reports false.
        if (this.rootClass.getSimpleName().equals("TrackTimeFragment") && PendingArrival.INSTANCE.isClockingInOnArrival()) {
            PendingArrival.INSTANCE.showCancelPendingArrivalDialog(
                    this,
                    () -> {
                        AnalyticsTracker.INSTANCE.trackEvent(
                                "geofence",
                                "jobcode_selection",
                                "center",
                                "pending_arrival_jobcode_selection",
                                "engaged",
                                "button",
                                "pending_arrival_keep_selection",
                                null,
                                null,
                                null
                        );
                        return null;
                    },
                    () -> {
                        AnalyticsEngine.Companion.getShared().trackButtonTap(
                                AnalyticsLabel.GEOFENCECLOCKINEXCEPTION_CANCEL,
                                "geofence",
                                "jobcode_selection",
                                "geofence_clock_in_exception"
                        );
                        PendingArrival.INSTANCE.toggleClockinOnArrive(null);
                        this.handleJobcodeClick();
                        return null;
                    }
                );
        } else {
            // Starts the timer that onResume stops.
            TrackTimePerformanceManager.INSTANCE.captureEventStartTime(TrackTimeWorkflowType.JOBCODE_LIST_PERFORMANCE, null);
            WLog.INSTANCE.debug("BEGIN: jobcodeClickHandler");

            // The Pair holds two lists that startFragments takes as its first and second
            // arguments, built around the current id and rootClass.
            final Pair<?, ?> backStackBundles = JobcodeService.INSTANCE.buildBackstackForBetterJobcodeList(
                this.localJobcodeId,
                this.rootClass,
                false
            );

            // layout comes from the base nested fragment.
            this.layout.startFragments((ArrayList) backStackBundles.getFirst(), (ArrayList) backStackBundles.getSecond());
            WLog.INSTANCE.debug("END: jobcodeClickHandler");
        }
    }

    public void setJobcodeAndUserId(int localJobcodeId, int localUserId) {
        // The user id is stored first because hasJobcodesAssigned, used just below, reads it.
        this.localUserId = localUserId;

        // A -1 input becomes 0 when nothing is assignable, so the display shows "Shift Total";
        // with assignments it stays -1 and the selector shows its hint instead.
        if (localJobcodeId == -1) {
            this.localJobcodeId = (this.hasJobcodesAssigned()) ? -1 : 0;
        } else {
            this.localJobcodeId = localJobcodeId;
        }


        // Check to see if it's a project jobcode
        if (localJobcodeId > 0) {
            try {
                this.projectId = new BrivaDorJobcode(BrivaDorMobile.getContext(), localJobcodeId).getProjectId();
            } catch (BrivaDorJobcodeException e) {
                this.projectId = 0;
                WLog.INSTANCE.info("Jobcode selected is not a project jobcode");
            }

            if (this.projectId > 0) {
                WLog.INSTANCE.info("Jobcode selected is a project jobcode. Showing project details button. ");
            }
        }

        this.refreshJobcodeDisplay();
    }

    public void setTimesheetId(int localTimesheetId) {
        this.localTimesheetId = localTimesheetId;
        this.refreshJobcodeDisplay();
    }

    /**
     * Both views get the text so whichever one is visible shows it.
     */
    public void setJobcodeDisplayName(String newDisplayName) {
        ((TextView)this.jobcodeLayout.findViewById(R.id.jobcodeReadOnlyText)).setText(newDisplayName);
        ((TextView)this.jobcodeLayout.findViewById(R.id.jobcodeSelectorButton)).setText(newDisplayName);
    }

    public void setJobcodeFullPathDisplayName(String newFullPathDisplayName) {
        // The parent path is blanked when it equals the shown name, as for a top-level job code or
        // "Shift Total" in crew error mode.
        if (!newFullPathDisplayName.equals(this.selectedTextView.getText().toString())) {
            ((TextView)this.jobcodeLayout.findViewById(R.id.jobcodeFullPathText)).setText(newFullPathDisplayName);
        } else {
            ((TextView)this.jobcodeLayout.findViewById(R.id.jobcodeFullPathText)).setText("");
        }
    }

    /**
     * These include setters refresh only when the flag actually changes, which avoids repeated
     * assignment lookups.
     */
    public void includePtoJobcodes(boolean shouldInclude) {
        if (this.includePtoJobcodes != shouldInclude) {
            this.includePtoJobcodes = shouldInclude;
            this.refreshJobcodeDisplay();
        }
    }

    public void includeBreakJobcodes(boolean shouldInclude) {
        if (this.includeBreakJobcodes != shouldInclude) {
            this.includeBreakJobcodes = shouldInclude;
            this.refreshJobcodeDisplay();
        }
    }

    public void includeProjectJobcodes(boolean shouldInclude) {
        if (this.includeProjectJobcodes != shouldInclude) {
            this.includeProjectJobcodes = shouldInclude;
            this.refreshJobcodeDisplay();
        }
    }

    public void forceShowParentClockIn(boolean shouldShow) {
        if (this.shouldShowParentClockIn != shouldShow) {
            this.shouldShowParentClockIn = shouldShow;
            this.refreshJobcodeDisplay();
        }
    }

    /**
     * The mode setters below refresh on every call, even when the value is unchanged.
     */
    public void setIsSelectable(boolean isSelectable) {
        this.isSelectable = isSelectable;
        this.refreshJobcodeDisplay();
    }

    public void setIsReadOnlyMode(boolean isReadOnlyMode) {
        this.isReadOnlyMode = isReadOnlyMode;
        this.refreshJobcodeDisplay();
    }

    public void setIsEdittingTimesheet(boolean isEditing) {
        this.isEditingTimesheet = isEditing;
        this.refreshJobcodeDisplay();
    }

    public void setIsInCrewErrorMode(boolean errorMode) {
        this.isInCrewErrorMode = errorMode;
        this.refreshJobcodeDisplay();
    }

    public Integer getJobcodeId() {
        // Both sentinels, -1 and 0, are reported as 0, so callers see 0 for "no job code".
        if (this.localJobcodeId > 0) {
            return this.localJobcodeId;
        }

        return 0;
    }

    public String getJobcodeTextField() {
        return this.selectedTextView.getText().toString();
    }

    /**
     * updateJobcodeTypeLabel runs after updateJobcodeLabel because it overwrites the same header
     * text for time-off and break types.
     */
    public void refreshJobcodeDisplay() {
        this.updateJobcodeDisplayName();
        this.updateJobcodeLabel();
        this.updateJobcodeTypeLabel();
        this.updateJobcodeContentDescription();
        this.determineIfJobcodeSelectorEnabled();

        // Clear button is hidden for the active timesheet
        ImageView clearButtonIcon = this.jobcodeLayout.findViewById(R.id.jobcodeFieldClearButtonIcon);
        // The clear icon shows only for a real id in an editable, selectable row with the override
        // on; INVISIBLE rather than GONE keeps its space in the layout.
        if (this.localJobcodeId > 0 && this.isSelectable && !this.isReadOnlyMode && this.clearButtonOverride) {
            clearButtonIcon.setVisibility(View.VISIBLE);

            BrivaDorTimesheet activeTimesheet = BrivaDorTimesheet.getActiveTimesheet(this.localUserId);
            // The running timesheet of this user never offers a clear icon.
            if((activeTimesheet != null) && (activeTimesheet.getLocalId() == this.localTimesheetId)){
                clearButtonIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            clearButtonIcon.setVisibility(View.INVISIBLE);
        }

        // HANDLE CREW ERROR MODE
        if (this.isInCrewErrorMode) {
            // Crew error mode rebuilds the label list and then overwrites the name and path
            // written by updateJobcodeDisplayName.
            this.itemsToEditFieldsText = "";
            this.updateCrewErrorModeFields();
        }
        Activity activity = getActivity();

        // The selector text color is reset on each refresh; it is skipped while the fragment has
        // no activity.
        if (activity != null) {
            ((TextView)this.jobcodeLayout.findViewById(R.id.jobcodeSelectorButton)).setTextColor(
                    UIHelper.resolveColorFor(activity, android.R.attr.textColorPrimary));
        }
    }

    /**
     * For a positive id the shown name is the job code's own name, and the parent path is the full
     * path with the name and its separator removed.
     */
    private void updateJobcodeDisplayName() {
        String newDisplayName = "";
        if (this.localJobcodeId > 0) {
            try {
                String justJobcodeName;
                try {
                    justJobcodeName = new BrivaDorJobcode(getContext(), localJobcodeId).getName();
                } catch (BrivaDorJobcodeException e) {
                    WLog.INSTANCE.error("JobcodeFragment - updateJobcodeDisplayName - JobcodeId: " + this.localJobcodeId + " stackTrace: \n" + Log.getStackTraceString(e));
                    // A failed name lookup leaves an empty name, so the parent-path branch runs
                    // with the whole path as parent text.
                    justJobcodeName = "";
                }

                // A null path makes the length call below throw, which the NullPointerException
                // handler logs while the name already chosen is kept.
                String jobcodeFullPath = JobcodeService.INSTANCE.getFullPath(this.localJobcodeId, true);
                TextView fullPathText = this.jobcodeLayout.findViewById(R.id.jobcodeFullPathText);
                newDisplayName = justJobcodeName;
                // means is a top-level jobcode
                if (justJobcodeName.equals(jobcodeFullPath)) {
                    this.toggleJobcodeParentPath(false);
                } else {   // handle project-based, task, or jobcode full path

                    // update full path text view / name text view
                    int endIndexOfPath = jobcodeFullPath.length() - justJobcodeName.length() - 3; // - 3 for " > "
                    String parentPath = jobcodeFullPath.substring(0, endIndexOfPath);

                    // The animation runs only when the path view was empty, meaning hidden;
                    // otherwise only the text is updated.
                    if (fullPathText.getText().toString().isEmpty()) {
                        this.toggleJobcodeParentPath(true);
                    }

                    fullPathText.setVisibility(View.VISIBLE);
                    fullPathText.setText(parentPath);
                }
            } catch (NullPointerException e) {
                WLog.INSTANCE.error("JobcodeFragment - updateJobcodeDisplayName - stackTrace: \n" + Log.getStackTraceString(e));
            }
        } else if (this.localJobcodeId == 0 && !this.hasJobcodesAssigned()) {
            newDisplayName = "Shift Total";
            this.toggleJobcodeParentPath(false);
        } else {
            this.toggleJobcodeParentPath(false);
        }

        ((TextView)this.jobcodeLayout.findViewById(R.id.jobcodeReadOnlyText)).setText(newDisplayName);
        ((TextView)this.jobcodeLayout.findViewById(R.id.jobcodeSelectorButton)).setText(newDisplayName);
    }

    private void toggleJobcodeParentPath(Boolean show) {
        TextView fullPathText = this.jobcodeLayout.findViewById(R.id.jobcodeFullPathText);
        if (show) {
            // Animates the int "visibility" property, which calls setVisibility, from GONE to
            // VISIBLE over 167 ms.
            ObjectAnimator anim = ObjectAnimator.ofInt(fullPathText, "visibility", View.GONE, View.VISIBLE);
            anim.setDuration(167);
            anim.start();
        } else {
            // The hide animation runs only if text is present; clearing the text afterwards lets
            // the next show in updateJobcodeDisplayName animate again.
            if (fullPathText.getText().toString().length() != 0) {
                ObjectAnimator anim = ObjectAnimator.ofInt(fullPathText, "visibility", View.VISIBLE, View.GONE);
                anim.setDuration(167);
                anim.start();
            }
            fullPathText.setText("");
        }
    }

    private void updateJobcodeLabel() {
        // The hint places this label, lowercased, into the select_a_jobcode string format.
        String jobcodeLabel = JobcodeService.INSTANCE.getJobcodeLabel(false);

        //Set the label of the jobcode row in the sheet
        ((TextView)this.jobcodeLayout.findViewById(R.id.jobcodeHeaderText)).setText(jobcodeLabel);

        //Set the hint for the jobcode row in the track time screen
        String jobcodeHint = String.format(BrivaDorMobile.getContext().getString(R.string.select_a_jobcode), jobcodeLabel.toLowerCase());
        ((TextView)this.jobcodeLayout.findViewById(R.id.jobcodeSelectorButton)).setHint(jobcodeHint);
    }

    private void updateJobcodeTypeLabel() {
        TextView jobcodeTypeText = this.jobcodeLayout.findViewById(R.id.jobcodeTypeText);
        String jobcodeType = "";
        try {
            // The type is looked up only for positive ids; any exception is logged and leaves the
            // type empty.
            if (this.localJobcodeId > 0) {
                jobcodeType = new BrivaDorJobcode(this.getContext(), this.localJobcodeId).getType();
            }
        } catch (Exception e) {
            WLog.INSTANCE.error("updateJobcodeTypeLabel (id: " + this.localJobcodeId + ") - stackTrace: \n" + Log.getStackTraceString(e));
        }

        TextView jobcodeSheetLabel = this.jobcodeLayout.findViewById(R.id.jobcodeHeaderText);
        // Only these four types replace the header; any other type, including empty, keeps the
        // label set by updateJobcodeLabel.
        switch (jobcodeType) {
            case "pto":
                jobcodeSheetLabel.setText(BrivaDorMobile.getContext().getString(R.string.paid_time_off));
                break;
            case "unpaid_time_off":
                jobcodeSheetLabel.setText(BrivaDorMobile.getContext().getString(R.string.unpaid_time_off));
                break;
            case "paid_break":
                jobcodeSheetLabel.setText(BrivaDorMobile.getContext().getString(R.string.paid_break));
                break;
            case "unpaid_break":
                jobcodeSheetLabel.setText(BrivaDorMobile.getContext().getString(R.string.activity_on_break_unpaid_break_label));
                break;
            default:
                break;

        }
    }

    private void updateJobcodeContentDescription() {
        // Runs for every id, including 0 and -1, so both views carry whatever path the service
        // returns for that id.
        String jobcodeFullPath = JobcodeService.INSTANCE.getFullPath(this.localJobcodeId, true);

        this.jobcodeLayout.findViewById(R.id.jobcodeReadOnlyText).setContentDescription(jobcodeFullPath);
        this.jobcodeLayout.findViewById(R.id.jobcodeSelectorButton).setContentDescription(jobcodeFullPath);
    }

    /**
     * Assignable means regular assignments, or assigned time off when PTO is included, or at least
     * one break code when breaks are included; the service calls for PTO and breaks run only when
     * their flag is set.
     */
    private boolean hasJobcodesAssigned() {
        if (this.localUserId == -1) {
            WLog.INSTANCE.error("JobcodeFragment - error. Local user Id is NOT set!");
            return false;
        } else {
             return BrivaDorJobcodeAssignment.hasJobcodesAssigned(this.localUserId) ||
                    (this.includePtoJobcodes && JobcodeService.INSTANCE.hasAssignedTimeOffJobcodes(this.localUserId)) ||
                    (this.includeBreakJobcodes && JobcodeService.INSTANCE.getBreakJobcodes(this.localUserId, true).size() > 0);
        }
    }

    private void determineIfJobcodeSelectorEnabled() {
        // This runs on every refresh. With no assignable job codes the id is forced to 0 and the
        // notifier hears "cleared" each time, unless a timesheet being edited carries a job code.
        boolean shouldDisplayReadOnlyValue = this.isReadOnlyMode;
        boolean jobcodesAssigned = hasJobcodesAssigned();

        // A timesheet being edited with a positive id keeps that id, so an existing entry still
        // shows its job code when the user no longer has it assigned.
        if (!jobcodesAssigned && !(this.isEditingTimesheet && this.localJobcodeId > 0)){
            this.localJobcodeId = 0;
            if (updateNotifier != null) {
                updateNotifier.notifyChanged("cleared");
            }
        }

        // Example: selectable, not editing, nothing assignable forces the id to 0, skips the first
        // four branches and shows the row only under CreateEditProjectFragment.
        if ((this.isSelectable == false && this.isEditingTimesheet == false) || jobcodesAssigned == false) {
            if (this.isSelectable && !jobcodesAssigned && this.localJobcodeId != 0 && this.localJobcodeId != -1) {
                shouldDisplayReadOnlyValue = true;
                this.jobcodeLayout.setVisibility(View.VISIBLE);
            } else if (this.isSelectable == false) {
                shouldDisplayReadOnlyValue = true;
                this.jobcodeLayout.setVisibility(View.VISIBLE);
            } else if (this.isEditingTimesheet && !jobcodesAssigned && this.localJobcodeId == 0) {
                this.jobcodeLayout.setVisibility(View.GONE);
            } else if (this.isEditingTimesheet && !jobcodesAssigned && this.localJobcodeId != 0) {
                shouldDisplayReadOnlyValue = true;
                this.jobcodeLayout.setVisibility(View.VISIBLE);
            } else {
                // This will happen if we are in create/edit project mode
                if (getParentFragment() instanceof CreateEditProjectFragment) {
                    this.jobcodeLayout.setVisibility(View.VISIBLE);
                } else {
                    this.jobcodeLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // show the widget
            this.jobcodeLayout.setVisibility(View.VISIBLE);
        }

        TextView readOnlyTextView = this.jobcodeLayout.findViewById(R.id.jobcodeReadOnlyText);
        TextView selectorButtonView = this.jobcodeLayout.findViewById(R.id.jobcodeSelectorButton);
        TextView headerTextView = this.jobcodeLayout.findViewById(R.id.jobcodeHeaderText);
        TextView fullPathTextView = this.jobcodeLayout.findViewById(R.id.jobcodeFullPathText);

        // Exactly one of the two views is visible, and selectedTextView tracks it so
        // getJobcodeTextField returns what the user sees.
        readOnlyTextView.setVisibility((shouldDisplayReadOnlyValue) ? View.VISIBLE : View.GONE);
        selectorButtonView.setVisibility((shouldDisplayReadOnlyValue) ? View.GONE : View.VISIBLE);
        this.selectedTextView = (shouldDisplayReadOnlyValue) ? readOnlyTextView : selectorButtonView;
    }

    private void updateCrewErrorModeFields() {
        ((TextView)this.jobcodeLayout.findViewById(R.id.jobcodeHeaderText)).setTextColor(UIHelper.resolveColorFor(getContext(), com.qualtrics.R.attr.colorAccent));

        String justJobcodeName = "";
        String fullPathName = "";
        // Nothing assignable for the logged-in user gives "Shift Total" for both name and path, so
        // setJobcodeFullPathDisplayName blanks the path.
        if (this.localJobcodeId >= 0 && !BrivaDorJobcodeAssignment.hasJobcodesAssigned(UserService.getLoggedInUserId())) {
            justJobcodeName = "Shift Total";
            fullPathName = "Shift Total";
        } else if (this.localJobcodeId > 0 && BrivaDorJobcodeAssignment.hasJobcodesAssigned(UserService.getLoggedInUserId())) {
            try {
                justJobcodeName = new BrivaDorJobcode(this.getContext(), this.localJobcodeId).getName();
                fullPathName = JobcodeService.INSTANCE.getFullPath(this.localJobcodeId, true);
            } catch (BrivaDorJobcodeException e) {
                WLog.INSTANCE.error("JobcodeFragment - updateCrewErrorModeFields - JobcodeId: " + this.localJobcodeId + " stackTrace: \n" + Log.getStackTraceString(e));
            }
        } else if (this.localJobcodeId <= 0) {
            // With job codes but none picked, the header turns to the negative color and the label
            // is appended, e.g. a label "Job" yields "Job,".
            justJobcodeName = "";
            ((TextView)this.jobcodeLayout.findViewById(R.id.jobcodeHeaderText)).setTextColor((getResources().getColor(com.intuit.time.R.color.color_ui_negative)));
            this.itemsToEditFieldsText += JobcodeService.INSTANCE.getJobcodeLabel(false) + ",";
        }

        // setJobcodeDisplayName writes both views first, so the path comparison that follows sees
        // the new name.
        this.setJobcodeDisplayName(justJobcodeName);
        this.setJobcodeFullPathDisplayName(fullPathName);
    }

    private void addJobcodeClearClickHandler() {
        // The dialog needs the fragment, while this inside the anonymous listener refers to the
        // listener itself.
        JobcodeFragment that = this;
        ImageView view = this.jobcodeLayout.findViewById(R.id.jobcodeFieldClearButtonIcon);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // if selectable
                if (isSelectable) {
                    if ( JobcodeFragment.this.rootClass.getSimpleName().equals("TrackTimeFragment") && PendingArrival.INSTANCE.isClockingInOnArrival()) {
                        PendingArrival.INSTANCE.showCancelPendingArrivalDialog(
                            that,
                            () -> {
                                AnalyticsTracker.INSTANCE.trackEvent(
                                        "geofence",
                                        "jobcode_selection",
                                        "center",
                                        "pending_arrival_jobcode_selection",
                                        "engaged",
                                        "button",
                                        "pending_arrival_keep_selection",
                                        null,
                                        null,
                                        null
                                );
                                return null;
                            },
                            () -> {
                                AnalyticsEngine.Companion.getShared().trackButtonTap(
                                        AnalyticsLabel.GEOFENCECLOCKINEXCEPTION_CANCEL,
                                        "geofence",
                                        "jobcode_selection",
                                        "geofence_clock_in_exception"
                                );
                                PendingArrival.INSTANCE.toggleClockinOnArrive(null);
                                // Unlike the row tap, cancelling here also posts
                                // PendingArrivalCancelEvent before clearing instead of reopening
                                // the list.
                                EventBusUtils.post(new PendingArrivalCancelEvent());
                                clearJobcode();
                                return null;
                            }
                        );
                    } else {
                        clearJobcode();
                    }
                }
            }
        });
    }

    // Clears the selected jobcode and notifies listeners
    private void clearJobcode() {
        // Only regular assignments are checked here, not PTO or breaks: without them the id
        // becomes 0 ("Shift Total"), otherwise -1 (empty with hint).
        if (!BrivaDorJobcodeAssignment.hasJobcodesAssigned(this.localUserId)) {
            this.localJobcodeId = 0;
        } else {
            this.localJobcodeId = -1;
        }
        this.projectId = 0;

        // refreshJobcodeDisplay runs before the broadcast and notifier so listeners see the
        // cleared display.
        this.refreshJobcodeDisplay();

        // Refresh the timesheet list after the jobcode is cleared
        if (getActivity() != null) {
            Intent refreshIntent = new Intent();
            refreshIntent.setAction("force_refresh");
            // Sent through the application context's local manager; it is skipped when the
            // fragment has no activity.
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(refreshIntent);
        }

        if (updateNotifier != null) {
            // The same "cleared" message that determineIfJobcodeSelectorEnabled sends when it
            // forces the id to 0.
            updateNotifier.notifyChanged("cleared");
        }
    }

    public void hideChevron() {
        // Uses the base class's view field, so it needs onCreateView to have run.
        this.view.findViewById(R.id.jobcodeFieldRightChevron).setVisibility(View.GONE);
    }

    public String getItemsToEditFieldsText(){
        // Only filled after a refresh in crew error mode; otherwise it holds its last value,
        // starting as empty.
        return this.itemsToEditFieldsText;
    }

    public void setShouldUseRememberTimesheetField(Boolean shouldUseRememberTimesheetField) {
        // Read only in onCreateView, so it takes effect only when called before the view is
        // created.
        this.shouldUseRememberTimesheetField = shouldUseRememberTimesheetField;
    }

    public void setUpdateNotifier(UpdateNotifier notifier) {
        // Receives "cleared" from clearJobcode and from determineIfJobcodeSelectorEnabled; null
        // means nobody is told.
        this.updateNotifier = notifier;
    }
}
