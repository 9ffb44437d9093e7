/*
 * A nested fragment that shows, and lets the user pick or clear, the one jobcode tied to a
 * timesheet-related parent screen. The choice lives in localJobcodeId: a positive value is a real
 * jobcode, 0 stands for "Shift Total" when the user has no jobcodes, and -1 means nothing is
 * chosen. Lifecycle events and most setters funnel into refreshJobcodeDisplay, which rebuilds the
 * name, the parent path, the label, the type badge, the selector or read-only text, the clear
 * button and the colors. Tapping the selector pushes a root-first stack of JobcodeListFragment
 * screens, one for each ancestor of the current jobcode. Between onStart and onStop a receiver
 * refreshes the view after a sync.
 */
package com.brivador.android.nestedFragments;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.mainFragments.JobcodeListFragment;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorJobcodeAssignment;
import com.brivador.android.objects.BrivaDorPreference;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.UIHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JobcodeFragment extends BrivaDorNestedFragment {

    /**
     * Bundle keys for onSaveInstanceState and onCreateView; "rootClass" is used as a literal key
     * in both places instead.
     */
    private final String SAVEINSTANCEKEY_LOCALJOBCODEID = "localJobcodeId";
    private final String SAVEINSTANCEKEY_CHECKFORPTO = "checkForPtoJobCodes";
    private final String SAVEINSTANCEKEY_CHECKFORBREAK = "checkForBreakJobCodes";
    private final String SAVEINSTANCEKEY_LOCALUSERID = "localUserId";
    public final String LOG_TAG = this.getClass().getName();
    /**
     * Positive means a stored jobcode, 0 means shift total and -1 means unset; getJobcodeId
     * reports both non-positive values as 0.
     */
    public Integer localJobcodeId = -1;
    /**
     * Compared with the "_id" of the user's active timesheet to decide whether the clear button is
     * hidden.
     */
    private Integer localTimesheetId = -1;
    /**
     * While this is -1, hasJobcodesAssigned logs an error and reports false, so callers should set
     * it before relying on visibility.
     */
    public Integer localUserId = -1;

    private Boolean isSelectable = true;
    private Boolean isReadOnlyMode = false;
    private Boolean isEditingTimesheet = false;
    private Boolean isInCrewErrorMode = false;
    /**
     * Read only inside onCreateView, so setShouldUseRememberTimesheetField has an effect only when
     * it is called before the view is created.
     */
    private Boolean shouldUseRememberTimesheetField = true;
    /**
     * Together with includeBreakJobcodes, this widens hasJobcodesAssigned so that PTO or manual
     * break jobcodes count as available.
     */
    private Boolean includePtoJobcodes = false;
    private Boolean includeBreakJobcodes = false;

    /**
     * Whichever of the read-only text or the selector button determineIfJobcodeSelectorEnabled
     * last made visible; setJobcodeFullPathDisplayName compares against its text.
     */
    private TextView selectedTextView;


    private RelativeLayout jobcodeLayout;

    BrivaDorDataHelper dataHelper;

    /**
     * Passed into every JobcodeListFragment bundle and kept across recreation.
     */
    public Class rootClass;

    public BroadcastReceiver broadcastReceiver;
    /**
     * Comma-terminated list of field labels still to be filled; it is rebuilt only while crew
     * error mode is on.
     */
    private String itemsToEditFieldsText = "";

//------------------------------------------------------------------------------------------------------------------------------------------
    //region region: FRAGMENT OVERRIDES
    //------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreateView reads the persisted jobcode through it.
        dataHelper = new BrivaDorDataHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's onCreateView is given this layout resource, and its returned root is
        // cast to RelativeLayout; every later findViewById in the class goes through this root.
        jobcodeLayout = (RelativeLayout) super.onCreateView(
            R.layout.fragment_jobcode,
            inflater,
            container,
            savedInstanceState
        );

        selectedTextView = (TextView) jobcodeLayout.findViewById(R.id.jobcodeSelectorButton);

        // A remembered jobcode is applied only if it is still assigned and is not a parent; for
        // example, a persisted parent id leaves localJobcodeId at -1.
        if (shouldUseRememberTimesheetField) {
            if (BrivaDorPreference.isRememberTimesheetSelectionsEnabled()) {
                Integer persistedJobcodeId = this.dataHelper.getPersistedJobcodeId();

                if (persistedJobcodeId != null) {
                    boolean setJobcode = true;

                    // unassigned
                    if (!BrivaDorJobcodeAssignment.isJobcodeAssigned(persistedJobcodeId)) {
                        setJobcode = false;
                    }

                    // parent
                    if (BrivaDorJobcode.isParentJobcode(persistedJobcodeId)){
                        setJobcode = false;
                    }

                    if (setJobcode) { this.localJobcodeId = persistedJobcodeId; }

                }
            }
        }

        // Saved state is read after the remembered selection, so after recreation the user's last
        // pick overrides the persisted one.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_LOCALJOBCODEID)) {
                localJobcodeId = savedInstanceState.getInt(SAVEINSTANCEKEY_LOCALJOBCODEID);
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_LOCALUSERID)) {
                localUserId = savedInstanceState.getInt(SAVEINSTANCEKEY_LOCALUSERID);
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_CHECKFORPTO)) {
                includePtoJobcodes = savedInstanceState.getBoolean(SAVEINSTANCEKEY_CHECKFORPTO);
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_CHECKFORBREAK)) {
                includeBreakJobcodes = savedInstanceState.getBoolean(SAVEINSTANCEKEY_CHECKFORBREAK);
            }
            if (savedInstanceState.containsKey("rootClass")) {
                rootClass = (Class) savedInstanceState.getSerializable("rootClass");
            }
        }
        // Both handlers need jobcodeLayout, so they are attached only after the layout has been
        // inflated.
        addJobcodeClickHandler();
        addJobcodeClearClickHandler();
        return jobcodeLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // One receiver serves both registrations. Time-tick broadcasts reach onReceive but fail
        // the action check, so only "sync_complete" causes a refresh, and isAdded keeps it from
        // touching views after the fragment is detached.
        this.broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    if (intent.getAction().equals("sync_complete")) {
                        if (isAdded()) {
                            refreshJobcodeDisplay();
                        }
                    }
                }
            }
        };

        // ACTION_TIME_TICK can be received only by a receiver registered in code, as here, and not
        // by one declared in the manifest.
        getActivity().registerReceiver(this.broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.broadcastReceiver, new IntentFilter("sync_complete"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume picks up any state that changed while the fragment was paused.
        refreshJobcodeDisplay();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Nulling the field after unregistering turns the later onDestroy block into a no-op;
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        if (this.broadcastReceiver != null) {
            getActivity().unregisterReceiver(this.broadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            this.broadcastReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.broadcastReceiver != null) {
            getActivity().unregisterReceiver(this.broadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            this.broadcastReceiver = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        TLog.info(LOG_TAG, "Saving instance state");
        // Only these five values survive recreation; the mode flags and the timesheet id must be
        // set again through their setters.
        savedInstanceState.putInt(SAVEINSTANCEKEY_LOCALJOBCODEID,localJobcodeId);
        savedInstanceState.putInt(SAVEINSTANCEKEY_LOCALUSERID, localUserId);
        savedInstanceState.putBoolean(SAVEINSTANCEKEY_CHECKFORPTO, includePtoJobcodes);
        savedInstanceState.putBoolean(SAVEINSTANCEKEY_CHECKFORBREAK, includeBreakJobcodes);
        savedInstanceState.putSerializable("rootClass", rootClass);
        super.onSaveInstanceState(savedInstanceState);
    }

    //------------------------------------------------------------------------------------------------------------------------------------------
    //endregion: FRAGMENT OVERRIDES END
    //------------------------------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------------------------------
    //region region: CLICK EVENT HANDLERS
    //------------------------------------------------------------------------------------------------------------------------------------------

    //addJobcodeClickHandler - logic for when the user taps the jobcode button to edit the jobcode
    private void addJobcodeClickHandler() {
        TextView jobcodeButton = (TextView) jobcodeLayout.findViewById(R.id.jobcodeSelectorButton);
        jobcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleJobcodeClick();
            }
        });
    }

    /**
     * Opens the jobcode picker. The parent fragment must be non-null, and its class name decides
     * which extra jobcode types the picker may offer.
     */
    public void handleJobcodeClick() {
        TLog.debug2(LOG_TAG, "BEGIN: jobcodeClickHandler");

        Bundle bundle = new Bundle();
        bundle.putSerializable("rootClass", rootClass);
        bundle.putString("local_user_id", localUserId.toString());

        Boolean displayPtoJobcodes = false;
        Boolean displayBreakJobcodes = false;
        // PTO jobcodes are offered only under EditManualTimesheetFragment, while break jobcodes
        // are offered under the four screens listed below.
        if (this.getParentFragment().getClass().getSimpleName().equals("EditManualTimesheetFragment")) {
            displayPtoJobcodes = true;
        }
        if (this.getParentFragment().getClass().getSimpleName().equals("CreateTimesheetFragment") ||
            this.getParentFragment().getClass().getSimpleName().equals("EditManualTimesheetFragment") ||
            this.getParentFragment().getClass().getSimpleName().equals("EditRegularTimesheetFragment") ||
            this.getParentFragment().getClass().getSimpleName().equals("CrewClockInFragment")
        ) {
            displayBreakJobcodes = true;
        }

        // With a real selection, a back stack of list screens is built so the picker opens at the
        // level of the current jobcode.
        if (localJobcodeId > 0) {
            ArrayList<Class> fragments = new ArrayList<Class>();
            ArrayList<Bundle> bundles = new ArrayList<Bundle>();

            try {

                BrivaDorJobcode jobcode = new BrivaDorJobcode(this. getContext(), localJobcodeId);

                // An unassigned jobcode gets no parent_jobcode_id, so its list opens at the top
                // level.
                if (BrivaDorJobcodeAssignment.isJobcodeAssigned(jobcode.getLocalId())) {
                    bundle.putString("parent_jobcode_id", String.valueOf(jobcode.getParentId()));
                }

                // Walks up the ancestors, inserting each bundle at the front so the stack ends up
                // root-first. Example: selected 30 with parents 20, then 10, then 0 gives bundles
                // with parent 0, then 10, then the selected bundle with parent 20 appended after
                // the loop.
                if (jobcode.getParentId() != 0 && BrivaDorJobcodeAssignment.isJobcodeAssigned(jobcode.getLocalId())) {
                    do{
                        jobcode = new BrivaDorJobcode(this. getContext(), jobcode.getParentId());

                        Bundle jbundle = new Bundle();
                        jbundle.putString("parent_jobcode_id", String.valueOf(jobcode.getParentId()));
                        jbundle.putString("local_user_id", localUserId.toString());
                        jbundle.putSerializable("rootClass", rootClass);

                        // The display flags go only on the top-level list, whose parent id is 0.
                        if (jobcode.getParentId() == 0) {
                            jbundle.putBoolean("display_pto_jobcodes", displayPtoJobcodes);
                            jbundle.putBoolean("display_break_jobcodes", displayBreakJobcodes);
                        }

                        fragments.add(0, JobcodeListFragment.class);
                        bundles.add(0, jbundle);
                    }
                    while(jobcode.getParentId() != 0);
                } else {
                    bundle.putBoolean("display_pto_jobcodes", displayPtoJobcodes);
                    bundle.putBoolean("display_break_jobcodes", displayBreakJobcodes);
                }

            } catch(BrivaDorJobcodeException e) {
                TLog.error(LOG_TAG, "JobcodeFragment - handleJobcodeClick - stacktrace: \n" + Log.getStackTraceString(e));
                fragments.clear();
                bundles.clear();
                bundle.remove("parent_jobcode_id");
                bundle.putBoolean("display_pto_jobcodes", displayPtoJobcodes);
                bundle.putBoolean("display_break_jobcodes", displayBreakJobcodes);
            }
            fragments.add(JobcodeListFragment.class);
            bundles.add(bundle);
            // layout is inherited from BrivaDorNestedFragment and pushes the lists in order, with
            // the selected jobcode's list last.
            layout.startFragments(fragments, bundles);
        } else {
            // With no selection (0 or -1), the picker opens at the top level.
            bundle.putBoolean("display_pto_jobcodes", displayPtoJobcodes);
            bundle.putBoolean("display_break_jobcodes", displayBreakJobcodes);
            layout.startFragment(JobcodeListFragment.class, bundle);
        }

        TLog.debug2(LOG_TAG, "END: jobcodeClickHandler");
    }

    private void addJobcodeClearClickHandler() {
        ImageView clearButtonImageView = (ImageView) jobcodeLayout.findViewById(R.id.jobcodeFieldClearButtonIcon);
        clearButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing is ignored when the field is not selectable. It checks direct
                // assignments only, not the PTO or break widening, so a user with no assignments
                // falls back to 0 ("Shift Total"), while other users go to -1.
                if (isSelectable) {
                    if (! BrivaDorJobcodeAssignment.hasJobcodesAssigned(localUserId)) {
                        localJobcodeId = 0;
                    } else {
                        localJobcodeId = -1;
                    }
                    refreshJobcodeDisplay();
                    // Sent after the local refresh so that other listeners can react to the
                    // cleared jobcode.
                    Intent localBroadcastIntent = new Intent();
                    localBroadcastIntent.setAction("force_refresh");
                    LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(localBroadcastIntent);
                }
            }
        });
    }

    /**
     * The user id is stored first because hasJobcodesAssigned reads it; an incoming -1 becomes 0
     * when the user has nothing assignable, so such a user sees "Shift Total".
     */
    public void setJobcodeAndUserId(int jobcodeId, int userId) {
        localUserId = userId;

        if (jobcodeId == -1) {
            if (!hasJobcodesAssigned()) {
                localJobcodeId = 0;
            } else {
                localJobcodeId = -1;
            }
        } else {
            this.localJobcodeId = jobcodeId;
        }

        refreshJobcodeDisplay();
    }

    /**
     * The timesheet id only affects the clear button, through the active-timesheet check in
     * refreshJobcodeDisplay.
     */
    public void setTimesheetId(int timesheetId) {
        localTimesheetId = timesheetId;

        refreshJobcodeDisplay();
    }


    /**
     * Both text views are written so that whichever one is visible shows the same name.
     */
    public void setJobcodeDisplayName(String displayName) {
        TextView readOnlyTextView = (TextView) jobcodeLayout.findViewById(R.id.jobcodeReadOnlyText);
        readOnlyTextView.setText(displayName);

        TextView jobcodeTextField = (TextView) jobcodeLayout.findViewById(R.id.jobcodeSelectorButton);
        jobcodeTextField.setText(displayName);
    }

    public void setJobcodeFullPathDisplayName(String displayName) {
        // A path equal to the shown name adds nothing, so it is blanked; callers must set the
        // display name first. For example, "Shift Total" for both leaves the path empty.
        if (! displayName.equals(selectedTextView.getText().toString())  ) {
            TextView fullPathTextView =  (TextView) jobcodeLayout.findViewById(R.id.jobcodeFullPathText);
            fullPathTextView.setText(displayName);
        } else {
            TextView fullPathTextView =  (TextView) jobcodeLayout.findViewById(R.id.jobcodeFullPathText);
            fullPathTextView.setText("");
        }
    }


    //-----------------------------------------------------------------------------------------
    //region Public Methods
    //-----------------------------------------------------------------------------------------

    public void includePtoJobcodes(boolean checkForJobcodes){
        // Refreshes only on a real change, since the flag can alter visibility and shift-total
        // handling.
        if (this.includePtoJobcodes != checkForJobcodes) {
            this.includePtoJobcodes = checkForJobcodes;
            refreshJobcodeDisplay();
        }
    }

    public void includeBreakJobcodes(boolean checkForJobcodes){
        if (this.includeBreakJobcodes != checkForJobcodes) {
            this.includeBreakJobcodes = checkForJobcodes;
            refreshJobcodeDisplay();
        }
    }

    public void setIsSelectable(boolean isSelectable) {
        this.isSelectable = isSelectable;
        this.refreshJobcodeDisplay();
    }

    public void setIsReadOnlyMode(boolean isReadOnlyMode) {
        this.isReadOnlyMode = isReadOnlyMode;
        this.refreshJobcodeDisplay();
    }

    public void setIsEdittingTimesheet(boolean isEditingTimesheet) {
        this.isEditingTimesheet = isEditingTimesheet;
        this.refreshJobcodeDisplay();
    }

    public void setIsInCrewErrorMode(boolean isInCrewErrorMode) {
        this.isInCrewErrorMode = isInCrewErrorMode;
        this.refreshJobcodeDisplay();
    }

    public void setShouldUseRememberTimesheetField(Boolean shouldUseRememberTimesheetField) {
        this.shouldUseRememberTimesheetField = shouldUseRememberTimesheetField;
    }

    /**
     * Callers never see -1; both unset and shift total read as 0.
     */
    public Integer getJobcodeId() {
        if (localJobcodeId > 0) {
            return localJobcodeId;
        } else {
            return 0;
        }
    }

    public String getItemsToEditFieldsText() {
        return itemsToEditFieldsText;
    }

    /**
     * The order matters: determineIfJobcodeSelectorEnabled sets selectedTextView before
     * updateCrewErrorModeFields compares the path against it.
     */
    private void refreshJobcodeDisplay() {
        updateJobcodeDisplayName();
        updateJobcodeLabel();
        updateJobcodeTypeLabel();
        determineIfJobcodeSelectorEnabled();

        ImageView clearButtonImageView = (ImageView) jobcodeLayout.findViewById(R.id.jobcodeFieldClearButtonIcon);
        // The clear button shows for a real, selectable jobcode, unless the timesheet shown here
        // is the user's active one.
        if (localJobcodeId > 0 && isSelectable) {
            clearButtonImageView.setVisibility(View.VISIBLE);

            String activeTimesheet = dataHelper.getActiveTimesheet(localUserId);

            if (activeTimesheet != null) {
                try {
                    JSONObject json = new JSONObject(activeTimesheet);
                    if (json.getInt("_id") == localTimesheetId) {
                        clearButtonImageView.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException jE) {
                    // A malformed active-timesheet string is logged and leaves the clear button
                    // visible.
                    TLog.error(LOG_TAG, "JobcodeFragment - refreshJobcodeDisplay - stacktrace: \n" + Log.getStackTraceString(jE));
                }
            }
        } else {
            clearButtonImageView.setVisibility(View.INVISIBLE);
        }

        // The text is reset before updateCrewErrorModeFields appends to it, so repeated refreshes
        // do not pile up duplicate labels.
        if (this.isInCrewErrorMode) {
            this.itemsToEditFieldsText = "";
            this.updateCrewErrorModeFields();
        }

        // Read-only mode greys the background and both text views; otherwise it restores a
        // transparent background and darker text.
        if (this.isReadOnlyMode) {
            jobcodeLayout.findViewById(R.id.jobcodeLayout).setBackgroundColor(this.getResources().getColor(R.color.lightGray));
            ((TextView)jobcodeLayout.findViewById(R.id.jobcodeReadOnlyText)).setTextColor(this.getResources().getColor(R.color.darkGray));
            ((TextView)jobcodeLayout.findViewById(R.id.jobcodeSelectorButton)).setTextColor(this.getResources().getColor(R.color.darkGray));
        } else {
            jobcodeLayout.findViewById(R.id.jobcodeLayout).setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
            ((TextView)jobcodeLayout.findViewById(R.id.jobcodeReadOnlyText)).setTextColor(this.getResources().getColor(R.color.darkDarkGray));
            ((TextView)jobcodeLayout.findViewById(R.id.jobcodeSelectorButton)).setTextColor(this.getResources().getColor(R.color.darkDarkGray));
        }
    }

    //  updateJobcodeDisplayName - utility method to ensure correct jobcode/shift total name displays based on the assigned jobcodes
    private void updateJobcodeDisplayName() {
        String jobcodeDisplayName = "";

        String fullJobcodePath;

        // A positive id shows the jobcode's name; its parent path, if it has one, is shown in the
        // separate full-path view.
        if (localJobcodeId > 0) {
            try {
                try {
                    BrivaDorJobcode brivaDorJobcode = new BrivaDorJobcode(this.getContext(), this.localJobcodeId);
                    jobcodeDisplayName = brivaDorJobcode.getName();
                } catch (BrivaDorJobcodeException jE) {
                    TLog.error(LOG_TAG, "JobcodeFragment - updateJobcodeDisplayName - JobcodeId: " + localJobcodeId + " stackTrace: \n" + Log.getStackTraceString(jE));
                }
                // If loading the name failed, jobcodeDisplayName stays empty, and the path is
                // still looked up for the same id.
                fullJobcodePath = BrivaDorJobcode.getJobcodeFullPath(localJobcodeId, true);
                TextView jobcodeFullPathTextView = (TextView) jobcodeLayout.findViewById(R.id.jobcodeFullPathText);
                if (jobcodeDisplayName.equals(fullJobcodePath)){
                    toggleJobcodeParentPath(false);
                } else {
                    // The name and the three characters before it are cut from the end of the
                    // path, leaving only the ancestors. For example, a path of length 20 with a
                    // name of length 5 keeps the first 12 characters.
                    fullJobcodePath = fullJobcodePath.substring(0, fullJobcodePath.length() - jobcodeDisplayName.length() - 3);
                    String jobcodeFullPath = jobcodeFullPathTextView.getText().toString();

                    // if the field is hidden, unhide it
                    if (jobcodeFullPath.isEmpty()){
                        // An empty path text is treated as a hidden view, so the open animation
                        // runs only on the first reveal.
                        toggleJobcodeParentPath(true);
                    }

                    jobcodeFullPathTextView.setText(fullJobcodePath);
                }
            } catch (NullPointerException e) {
                TLog.error(LOG_TAG, "JobcodeFragment - updateJobcodeDisplayName - stackTrace: \n" + Log.getStackTraceString(e));
            }
        } else if (localJobcodeId == 0 && !hasJobcodesAssigned()) {
            toggleJobcodeParentPath(false);
            jobcodeDisplayName = "Shift Total";
        } else  {
            toggleJobcodeParentPath(false);
        }

        TextView readOnlyTextView = (TextView)jobcodeLayout.findViewById(R.id.jobcodeReadOnlyText);
        readOnlyTextView.setText(jobcodeDisplayName);

        TextView jobcodeTextField = (TextView)jobcodeLayout.findViewById(R.id.jobcodeSelectorButton);
        jobcodeTextField.setText(jobcodeDisplayName);
    }

    // hide/reveal jobcode full path
    private void toggleJobcodeParentPath(Boolean open){

        // Visibility is animated as an int property, changing between GONE and VISIBLE over 167
        // ms.
        TextView jobcodeFullPathTextView = (TextView)jobcodeLayout.findViewById(R.id.jobcodeFullPathText);

        if (open) {
            ObjectAnimator animation = ObjectAnimator.ofInt(jobcodeFullPathTextView, "visibility", View.GONE, View.VISIBLE);
            animation.setDuration(167).start();
        } else {
            // The close animation runs only when a path is showing. The text is cleared in every
            // case, which keeps "empty text means hidden" true for the reveal check in
            // updateJobcodeDisplayName.
            if (jobcodeFullPathTextView.getText().toString().length() != 0) {
                ObjectAnimator animation = ObjectAnimator.ofInt(jobcodeFullPathTextView, "visibility", View.VISIBLE, View.GONE);
                animation.setDuration(167).start();
            }

            jobcodeFullPathTextView.setText("");
        }

    }


    private void updateJobcodeLabel() {
        // The same label feeds the header and the hint; a label of "Job", for example, gives the
        // hint "Select Job".
        String jobcodeLabel = BrivaDorJobcode.getJobcodeLabel(false);
        ((TextView)jobcodeLayout.findViewById(R.id.jobcodeHeaderText)).setText(jobcodeLabel);
        TextView jobcodeText = (TextView)jobcodeLayout.findViewById(R.id.jobcodeSelectorButton);
        jobcodeText.setHint("Select " + jobcodeLabel);
    }

    private void updateJobcodeTypeLabel() {
        TextView jobcodeTypeLabel = (TextView)jobcodeLayout.findViewById(R.id.jobcodeTypeText);
        String jobcodeType = "";

        try {
            // A non-positive id, or any exception while loading, leaves the type empty, and the
            // badge is then given "".
            if (this.localJobcodeId > 0) { //this fragment will show a blank for a jobcode with id 0
                BrivaDorJobcode jobcodeForType = new BrivaDorJobcode(this.getContext(), this.localJobcodeId);
                jobcodeType = jobcodeForType.getType();
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "updateJobcodeTypeLabel (id: " + this.localJobcodeId + ") - stackTrace: \n" + Log.getStackTraceString(e));
        }

        UIHelper.setJobcodeTypeBadge(jobcodeTypeLabel, jobcodeType);
    }

    /**
     * Direct assignments for localUserId are checked first. After that, PTO and manual break
     * jobcodes count only when their include flags are set, and those two checks do not take the
     * user id.
     */
    private Boolean hasJobcodesAssigned() {
        Boolean hasJobcodes = false;
        if (localUserId == -1) {
            TLog.error(LOG_TAG, "JobcodeFragment - error. Local user Id is NOT set!");
        } else {
            hasJobcodes = BrivaDorJobcodeAssignment.hasJobcodesAssigned(localUserId);

            if (!hasJobcodes && includePtoJobcodes && BrivaDorJobcode.getAssignedJobcodesByType("pto", true).size() > 0) {
                hasJobcodes = true;
            }

            if (!hasJobcodes && includeBreakJobcodes && BrivaDorJobcode.getManualBreakJobcodes(true).size() > 0) {
                hasJobcodes = true;
            }
        }
        return hasJobcodes;
    }

    private void determineIfJobcodeSelectorEnabled() {
        boolean userHasJobcodesAssigned = hasJobcodesAssigned();
        boolean isSelectorButtonReadOnly = false;

        // The first branch that matches sets the visibility. For example, a selectable field whose
        // user has no jobcodes shows jobcode 42 read-only. With id 0 and no timesheet editing,
        // that same field is hidden by the final else.
        if ((isSelectable || isEditingTimesheet) && userHasJobcodesAssigned) {
            jobcodeLayout.setVisibility(View.VISIBLE);
        } else if (isSelectable && !userHasJobcodesAssigned && localJobcodeId != 0 && localJobcodeId != -1) {
            jobcodeLayout.setVisibility(View.VISIBLE);
            isSelectorButtonReadOnly = true;
        } else if (!isSelectable) {
            jobcodeLayout.setVisibility(View.VISIBLE);
            isSelectorButtonReadOnly = true;
        } else if (isEditingTimesheet && !userHasJobcodesAssigned && localJobcodeId == 0) {
            jobcodeLayout.setVisibility(View.GONE);
        } else if (isEditingTimesheet && !userHasJobcodesAssigned && localJobcodeId != 0) {
            jobcodeLayout.setVisibility(View.VISIBLE);
            isSelectorButtonReadOnly = true;
        } else {
            jobcodeLayout.setVisibility(View.GONE);
        }

        TextView readOnlyTextView = (TextView)jobcodeLayout.findViewById(R.id.jobcodeReadOnlyText);
        TextView selectableTextView = (TextView)jobcodeLayout.findViewById(R.id.jobcodeSelectorButton);

        readOnlyTextView.setVisibility(isSelectorButtonReadOnly ? View.VISIBLE : View.GONE);
        selectableTextView.setVisibility(isSelectorButtonReadOnly ? View.GONE : View.VISIBLE);

        // Records the visible view for setJobcodeFullPathDisplayName.
        selectedTextView = isSelectorButtonReadOnly ? readOnlyTextView : selectableTextView;
    }

    /**
     * The header color is reset to dark first so that a red header from an earlier pass does not
     * stay. The checks here use the logged-in user rather than localUserId.
     */
    private void updateCrewErrorModeFields() {
        ((TextView)jobcodeLayout.findViewById(R.id.jobcodeHeaderText)).setTextColor(this.getResources().getColor(R.color.darkDarkGray));

        String jobcode = "";
        String fullPathJobcode = "";

        // For a user with no assignments, ids 0 and above show "Shift Total". A positive id with
        // assignments shows its name and path. Otherwise the field is flagged: -1 is always
        // flagged, and 0 is flagged only when the user has assignments.
        if (this.localJobcodeId >= 0 && !BrivaDorJobcodeAssignment.hasJobcodesAssigned(BrivaDorUser.getLoggedInUserId())) {
            jobcode = "Shift Total";
            fullPathJobcode = "Shift Total";
        } else if (localJobcodeId > 0 && BrivaDorJobcodeAssignment.hasJobcodesAssigned(BrivaDorUser.getLoggedInUserId())) {
            try {
                BrivaDorJobcode brivaDorJobcode = new BrivaDorJobcode(this.getContext(), this.localJobcodeId);
                jobcode = brivaDorJobcode.getName();
                fullPathJobcode = BrivaDorJobcode.getJobcodeFullPath(this.localJobcodeId, true);
            } catch (BrivaDorJobcodeException jE) {
                TLog.error(LOG_TAG, "JobcodeFragment - updateCrewErrorModeFields - JobcodeId: " + localJobcodeId + " stackTrace: \n" + Log.getStackTraceString(jE));
            }
        } else if (this.localJobcodeId <= 0) { // jobcode required field. you must add a jobcode
            ((TextView)jobcodeLayout.findViewById(R.id.jobcodeHeaderText)).setTextColor(this.getResources().getColor(R.color.red));
            // The label is appended with a trailing comma, so several flagged fields build a list
            // such as "label,".
            this.itemsToEditFieldsText += BrivaDorJobcode.getJobcodeLabel(false) + ",";
        }

        // The display name is set before the path so that the comparison in
        // setJobcodeFullPathDisplayName sees the new name.
        this.setJobcodeDisplayName(jobcode);
        this.setJobcodeFullPathDisplayName(fullPathJobcode);
    }

}
