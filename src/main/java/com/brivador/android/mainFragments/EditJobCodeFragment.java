/*
 * Lets the user edit an existing job code: rename it, change its letters-and-digits shortcode,
 * assign it to everyone or only the logged-in user, move it under another parent, or delete it.
 * onCreateView reads the job code id and any starting parent id, then init fills the form from the
 * stored record. The chosen parent is kept in parentJobcodeId, which can be set from the
 * arguments, restored after recreation, taken from the stored record, or replaced by a pick
 * returned through onFragmentResult. The toolbar save item runs editJobcode, and the more menu's
 * delete entry leads to a confirm dialog and then deleteJobcode; both pass a result back to the
 * host activity and close it.
 */
package com.brivador.android.mainFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.brivador.android.BrivaDorFragment;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *  This fragment is used to edit a jobcode.
 */

public class EditJobCodeFragment extends BrivaDorFragment {

    /**
     * Built from the runtime class, so a subclass logs under its own name.
     */
    public final String LOG_TAG = getClass().getName();

    /**
     * Id of the job code being edited, parsed from the string argument "jobcode_id"; -1 means no
     * id was given, and init then leaves the form empty.
     */
    private int localJobcodeId = -1;
    /**
     * Currently chosen parent id, where 0 means top level. Only this field is written to the saved
     * state, so a parent picked in this session survives recreation while the text fields depend
     * on their own view state.
     */
    private int parentJobcodeId = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The base class inflates the layout; the view it returns is stored in the shared view
        // field, which every later findViewById call in this class depends on.
        this.view = super.onCreateView(R.layout.activity_edit_jobcode, inflater, container, savedInstanceState);

        String jobcodeLabel = BrivaDorJobcode.getJobcodeLabel(false);

        String editJobcodeTitle = "Edit " + jobcodeLabel;
        setTitle(editJobcodeTitle);
        layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.activity_create_job_code_save_button_label));

        // Saved state takes priority over the arguments, so after rotation the parent the user
        // picked is not reset to the one the screen was opened with.
        if (savedInstanceState != null && savedInstanceState.containsKey("parentJobcodeId")) {
            parentJobcodeId = savedInstanceState.getInt("parentJobcodeId");
        } else {
            parentJobcodeId = getArguments().getInt("parent_jobcode_id", 0);
        }

        ((AutoCompleteTextView) this.view.findViewById(R.id.editJobcodeActivityNameEditText)).setHint("Enter " + jobcodeLabel + " Name");
        ((TextView) this.view.findViewById(R.id.editJobcodeActivityParentSelectorButton)).setHint("Select a Parent " + jobcodeLabel);
        // The id arrives as a String and is parsed here. Integer.valueOf throws
        // NumberFormatException for non-numeric text, and when the key is absent the default "-1"
        // yields -1.
        localJobcodeId = Integer.valueOf(getArguments().getString("jobcode_id", "-1"));

        // init must run after both ids are set, because it loads the record by localJobcodeId and
        // only fills parentJobcodeId from that record when it is still 0.
        init();
        loadClickHandlers();

        return view;

    }

    /**
     * Records the screen view on each start. When a payroll integration is installed, it warns
     * that edits here will not reach that system.
     */
    @Override
    public void onStart() {
        super.onStart();

        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.EDITJOBCODE);

        // tell user that changes won't sync
        if ( isPayrollIntegrationInstalled() ) {
            final String payrollIntegrationName = getPayrollIntegrationName();
            // only if one isn't already showing
            if ( !alertDialogHelper.isDialogShowing() ) {
                // The dialog cannot be dismissed by back or an outside tap, so the user has to
                // choose Cancel, which closes the whole activity, or Continue, which only logs and
                // keeps the screen open.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Changes Won’t Sync to " + payrollIntegrationName)
                    .setMessage("Editing or deleting this " + BrivaDorJobcode.getJobcodeLabel(true).toLowerCase(Locale.US) +
                        " won't be reflected in " + payrollIntegrationName + ". We recommend " +
                        "that you make those changes in " + payrollIntegrationName + ".")
                    .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TLog.info(LOG_TAG, "User cancelled editing of jobcode");
                            getActivity().finish();
                        }
                    })
                    .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TLog.info(LOG_TAG, "User editing jobcode that won't sync with " + payrollIntegrationName);

                        }
                    })
                    .setCancelable(false);
                // Passing the dialog through the helper is what allows the isDialogShowing check
                // above to stop a second copy from stacking on a later onStart.
                alertDialogHelper.showDialog(builder, layout, false);
            }
        }
    }

    /**
     * Receives the pick from the parent list screens. It expects "selectedJobcode" to hold a JSON
     * object with "_id" and "name", makes that id the new parent, and shows its name and path. A
     * bundle without the key is ignored.
     */
    @Override
    public void onFragmentResult(Bundle data) {
        //get the name of the jobcode after a ParentJobcodeListFragment is close and set the parent
        if (data.containsKey("selectedJobcode")) {
            try {
                JSONObject jobcodeItem = new JSONObject(data.getString("selectedJobcode"));
                parentJobcodeId = jobcodeItem.getInt("_id");
                String jobcodeName = jobcodeItem.getString("name");

                //set the name and full jobcode path of parent for display
                updateJobcodeNameAndPathViews(parentJobcodeId, jobcodeName);
            } catch (JSONException e) {
                // On malformed JSON the error is only logged and no message is shown to the user.
                TLog.error(LOG_TAG, "EditJobCodeFragment - onFragmentResult - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        TLog.info(LOG_TAG, "Saving instance state");
        // Written before super so the key is in the bundle that onCreateView reads back after
        // recreation.
        outState.putInt("parentJobcodeId", parentJobcodeId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Wires the parent selector button and makes the two assignment radio buttons behave as one
     * exclusive pair, including taps on the rows around them.
     */
    private void loadClickHandlers() {
        TextView editJobcodeActivityParentSelectorButton = (TextView) this.view.findViewById(R.id.editJobcodeActivityParentSelectorButton);

        final RadioButton editJobcodeActivityRadioMe = (RadioButton) this.view.findViewById(R.id.editJobcodeActivityRadioMe);
        final RadioButton editJobcodeActivityRadioEveryone = (RadioButton) this.view.findViewById(R.id.editJobcodeActivityRadioEveryone);
        RelativeLayout editJobcodeActivityRadioMeLayout = (RelativeLayout) this.view.findViewById(R.id.editJobcodeActivityRadioMeLayout);
        RelativeLayout editJobcodeActivityRadioEveryoneLayout = (RelativeLayout) this.view.findViewById(R.id.editJobcodeActivityRadioEveryoneLayout);

        editJobcodeActivityParentSelectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentJobcodeSelectorButtonClickHandler(view);
            }
        });

        // Each listener sets the other button to the opposite state. setChecked only notifies when
        // the state actually changes, so the pair settles after one round instead of looping.
        editJobcodeActivityRadioMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editJobcodeActivityRadioEveryone.setChecked(!b);
            }
        });
        editJobcodeActivityRadioEveryone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editJobcodeActivityRadioMe.setChecked(!b);
            }
        });

        // RadioButton.toggle never unchecks a checked button, so tapping the row of an option that
        // is already selected does nothing.
        editJobcodeActivityRadioMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editJobcodeActivityRadioMe.toggle();
            }
        });
        editJobcodeActivityRadioEveryoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editJobcodeActivityRadioEveryone.toggle();
            }
        });
    }

    /**
     * Opens the parent list screens. When a parent is already chosen, it builds one list screen
     * for each level from the top down to that parent's level, so the user lands on the current
     * parent's siblings and can step back up. Otherwise it opens a single top-level list.
     */
    public void parentJobcodeSelectorButtonClickHandler(View v) {
        TLog.debug2(LOG_TAG, "BEGIN: EditJobCode - parentJobcodeSelectorButtonClickHandler");
        if (v.getId() == R.id.editJobcodeActivityParentSelectorButton) {
            ArrayList<Class> fragments = new ArrayList<>();
            ArrayList<Bundle> bundles = new ArrayList<>();

            try {
                //child or sub-jobcode
                if (parentJobcodeId > 0)  {
                    BrivaDorJobcode jobcode = new BrivaDorJobcode(getContext(), localJobcodeId);
                    //loop based on parentId and add fragment and proper bundle
                    boolean firstParentJobcode = true;
                    // Walks upward from the chosen parent until it reaches a job code whose parent
                    // is 0. Example with chosen parent 9, its parent 5, and 5's parent 1 at top
                    // level: the loop loads 9, 5 and 1, and inserts bundles with parentJobCodeID
                    // "5", "1", "0" at the front each time. The final stack lists 0's children,
                    // then 1's, then 5's.
                    while (true) {
                        // This local shadows the field. From the second pass on it holds the
                        // parent of the job code loaded in the previous pass.
                        int parentJobcodeId = jobcode.getParentId();
                        //Getting the first parent from intent.
                        if (firstParentJobcode) {
                            parentJobcodeId = this.parentJobcodeId;
                            firstParentJobcode = false;
                        }
                        jobcode = new BrivaDorJobcode(getContext(), parentJobcodeId);
                        Bundle fragmentBundle = new Bundle();
                        fragmentBundle.putString("parentJobCodeID", String.valueOf(jobcode.getParentId()));
                        fragmentBundle.putInt("selectedJobCodeID", localJobcodeId);
                        fragmentBundle.putInt("selectedParentJobCodeID", this.parentJobcodeId);
                        // The rootClass entry names this fragment as the destination the list
                        // screens return to, and onFragmentResult then receives the selection.
                        fragmentBundle.putSerializable("rootClass", getClass());

                        // Inserting at index 0 keeps the top level first, because the walk runs
                        // from the deepest level upward.
                        fragments.add(0, ParentJobcodeListFragment.class);
                        bundles.add(0, fragmentBundle);
                        if (jobcode.getParentId() == 0) {
                            break;
                        }
                    }
                } else {
                    fragments.add(ParentJobcodeListFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("selectedJobCodeID", localJobcodeId);
                    bundle.putInt("selectedParentJobCodeID", parentJobcodeId);
                    bundle.putSerializable("rootClass", getClass());
                    bundles.add(bundle);
                }
            } catch (BrivaDorJobcodeException e) {
                TLog.error(LOG_TAG, "JobcodeFragment - handleJobcodeClick - stacktrace: \n" + Log.getStackTraceString(e));
            }
            // Runs even after an exception, so any levels gathered before the failure are still
            // opened, and an empty list is passed if the first load failed.
            layout.startFragments(fragments, bundles);
        }
        TLog.debug2(LOG_TAG, "END: EditJobCode - parentJobcodeSelectorButtonClickHandler");
    }

    /**
     * Builds a delete confirmation whose wording depends on whether the job code has children, and
     * only deletes once the user presses Delete.
     */
    public void deleteButtonClickHandler() {
        TLog.debug2(LOG_TAG, "BEGIN: EditJobCode - deleteButtonClickHandler");
        String jobcodeName = "";
        boolean jobcodeHasChildren = false;
        // If loading fails, the name stays "" and the no-children wording is used, so the dialog
        // still appears with an empty quoted name.
        try {
            BrivaDorJobcode brivaDorJobcode = new BrivaDorJobcode(getContext(), localJobcodeId);
            jobcodeName = brivaDorJobcode.getName();
            jobcodeHasChildren = brivaDorJobcode.getHasChildren();
        } catch (BrivaDorJobcodeException e) {
            TLog.error(LOG_TAG, "EditJobCode - deleteButtonClickHandler - JobcodeId: " + localJobcodeId + " stackTrace: \n" + Log.getStackTraceString(e));
        }

        String alertTitle = "";
        String alertMessage = "";
        if (jobcodeHasChildren) {
            alertTitle = "Delete parent " + BrivaDorJobcode.getJobcodeLabel(true) + "?";
            alertMessage = "Deleting \"" + jobcodeName + "\" will also delete its children and will prevent employees from using any of them in the future.";
        } else {
            alertTitle = "Delete " + BrivaDorJobcode.getJobcodeLabel(true) + "?";
            alertMessage = "Deleting \"" + jobcodeName + "\" will prevent employees from using it in the future.";
        }

        // only if one isn't already showing
        if ( !alertDialogHelper.isDialogShowing() ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(alertTitle)
                .setMessage(alertMessage)
                .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TLog.info(LOG_TAG, "User cancelled deletion of jobcode");
                    }
                })
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TLog.info(LOG_TAG, "User deleting jobcode");
                        deleteJobcode();
                    }
                })
                .setCancelable(false);
            // Like the integration warning, this dialog is not cancelable and is shown through the
            // helper, so repeated taps on delete do not open several copies.
            alertDialogHelper.showDialog(builder, layout, false);
            TLog.debug2(LOG_TAG, "END: EditJobCode - deleteButtonClickHandler");
        }
    }

    /**
     * Sets up the form: toolbar state, the sub-item switch, shortcode input rules, and, when an id
     * was given, the fields from the stored job code and its parent.
     */
    private void init() {
        repaint();
        Switch onOffSwitch = (Switch) this.view.findViewById(R.id.editJobcodeActivityIsSubItemOfSwitch);
        onOffSwitch.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TLog.debug2("EditJobCodeFragment", "subItemSwitchClickHandler");
                updateIsSubItemSwitchEnabledViews(isChecked);
            }
        });

        // Rejects any inserted text that contains a character other than an ASCII letter or digit.
        // Returning "" drops the whole insertion and returning null keeps it as typed, so pasting
        // "ab-1" inserts nothing, not "ab1".
        InputFilter charAndLettersOnlyFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    String checkMe = String.valueOf(source.charAt(i));

                    Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+");
                    boolean  isMatch = pattern.matcher(checkMe).matches();

                    if (!isMatch)
                        return "";
                }

                return null;
            }
        };
        AutoCompleteTextView textview = (AutoCompleteTextView) this.view.findViewById(R.id.editJobcodeActivityShortcodeEditText);
        // The length filter runs first and caps the shortcode at 16 characters. The character
        // filter then checks what is left.
        textview.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(16),
                charAndLettersOnlyFilter
        });

        if (localJobcodeId != -1) {
            try {
                BrivaDorJobcode brivaDorJobcode = new BrivaDorJobcode(getContext(), localJobcodeId);
                ((AutoCompleteTextView) this.view.findViewById(R.id.editJobcodeActivityNameEditText)).setText(brivaDorJobcode.getName());
                ((AutoCompleteTextView) this.view.findViewById(R.id.editJobcodeActivityShortcodeEditText)).setText(brivaDorJobcode.getShortCode());
                ((TextView) this.view.findViewById(R.id.editJobcodeActivityShortcodeParentText))
                        .setText(BrivaDorJobcode.getParentShortcodeString(brivaDorJobcode.getParentId()));
                //limit the width of the parent shortcode text relative to the screen width
                Point size = new Point();
                // Caps the parent shortcode label at 40% of the screen width. On a display 1080
                // pixels wide, 1080 / 2.5 gives a maximum of 432 pixels.
                getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                ((TextView) this.view.findViewById(R.id.editJobcodeActivityShortcodeParentText)).setMaxWidth((int) (size.x / 2.5));

                //grab the parentId if it's not set yet
                if (parentJobcodeId == 0) {
                    // A parent from the arguments or saved state takes priority. The stored parent
                    // is used only when neither gave a non-zero id.
                    parentJobcodeId = brivaDorJobcode.getParentId();
                }

                boolean assignedToAll = brivaDorJobcode.getIsAssignedToAll();
                ((RadioButton) this.view.findViewById(R.id.editJobcodeActivityRadioEveryone)).setChecked(assignedToAll);
                ((RadioButton) this.view.findViewById(R.id.editJobcodeActivityRadioMe)).setChecked(!assignedToAll);

                //Set name of the parent jobcode along with its full jobcode path
                if (parentJobcodeId != 0) {
                    //setting name of the parent jobcode
                    try {
                        BrivaDorJobcode brivaDorParentJobcode = new BrivaDorJobcode(getContext(), parentJobcodeId);
                        updateJobcodeNameAndPathViews(parentJobcodeId, brivaDorParentJobcode.getName());
                        // The switch is turned on only when a parent id is set and that parent
                        // loads. Otherwise it keeps its layout default and the parent controls
                        // keep their default look.
                        onOffSwitch.setChecked(true);
                        updateIsSubItemSwitchEnabledViews(onOffSwitch.isChecked());
                    } catch (BrivaDorJobcodeException e) {
                        TLog.error(LOG_TAG, "EditJobCodeFragment - init - ParentJobcodeId: " + parentJobcodeId + " stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            } catch (BrivaDorJobcodeException e) {
                // If the job code itself cannot be loaded, the form stays empty apart from the
                // hints, and only a log entry records the failure.
                TLog.error(LOG_TAG, "EditJobCodeFragment - init - JobcodeId: " + localJobcodeId + " stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

    }

    /**
     * Deletes the job code, returns its id to the calling activity under "deletedJobcode" with
     * RESULT_OK, and closes. On failure it shows an error and the screen stays open.
     */
    private void deleteJobcode() {
        try {
            BrivaDorJobcode brivaDorJobcode = new BrivaDorJobcode(getContext(), localJobcodeId);
            Integer[] userIds = new Integer[1];
            // Passes a one-element user list: the logged-in user when the job code is assigned
            // only to that user, or 0 when it is assigned to everyone.
            userIds[0] = !brivaDorJobcode.getIsAssignedToAll() ? BrivaDorUser.getLoggedInUserId() : 0;
            brivaDorJobcode.delete(userIds);

            //send the id of the deleted jobcode back as the activity result
            Intent intent = new Intent();
            intent.putExtra("deletedJobcode", localJobcodeId);
            getActivity().setResult(Activity.RESULT_OK, intent);

            getActivity().finish();
        } catch (BrivaDorJobcodeException e) {
            alertDialogHelper.createAlertDialog("Error", "An error occurred attempting to delete this " + BrivaDorJobcode.getJobcodeLabel(true).toLowerCase(Locale.US) + ".", getActivity());
        }
    }

    /**
     * Saves the form. With nothing changed it closes without a result. With the sub-item switch on
     * and no parent chosen it shows an alert and stays. Otherwise it writes the record and returns
     * it.
     */
    private void editJobcode() {
        Switch onOffHasParentSwitch = (Switch) this.view.findViewById(R.id.editJobcodeActivityIsSubItemOfSwitch);
        AutoCompleteTextView jobCodeNameTextView = (AutoCompleteTextView) this.view.findViewById(R.id.editJobcodeActivityNameEditText);
        AutoCompleteTextView jobCodeShortcodeTextView = (AutoCompleteTextView) this.view.findViewById(R.id.editJobcodeActivityShortcodeEditText);
        boolean assignToEveryone = ((RadioButton) this.view.findViewById(R.id.editJobcodeActivityRadioEveryone)).isChecked();
        String jobcodeName = jobCodeNameTextView.getText().toString();
        String jobcodeShortcode = jobCodeShortcodeTextView.getText().toString();
        // Despite the variable name, this is the label from getJobcodeLabel(true), the same call
        // the other dialogs lower-case themselves.
        String jobcodeLabelLowerCase = BrivaDorJobcode.getJobcodeLabel(true);

        try {
            BrivaDorJobcode brivaDorJobcode = new BrivaDorJobcode(getContext(), localJobcodeId);
            // Whether the stored record has a parent. It is compared with the switch below, so
            // turning the switch off alone counts as a change.
            boolean hasParent = brivaDorJobcode.getParentId() != 0;
            //If there hasn't been any changes then leave the activity
            if (jobcodeName.equals(brivaDorJobcode.getName()) &&
                    jobcodeShortcode.equals(brivaDorJobcode.getShortCode()) &&
                    parentJobcodeId == brivaDorJobcode.getParentId() &&
                    hasParent == onOffHasParentSwitch.isChecked() &&
                    assignToEveryone == brivaDorJobcode.getIsAssignedToAll()) {

                // No result is set here, so the caller sees the activity's default result.
                getActivity().finish();
            } else {
                //if they activated the parent switch but didn't enter a parent
                if (onOffHasParentSwitch.isChecked() && parentJobcodeId == 0) {
                    alertDialogHelper.createAlertDialog("Whoops!", "You have 'Is a sub-item' turned " +
                            "on, but it looks like you forgot to select a parent " + jobcodeLabelLowerCase + ". " +
                            "Please select a parent " + jobcodeLabelLowerCase + " and try again.", getActivity());
                    TLog.error(LOG_TAG, "EditJobCodeFragment - editJobcode - If they activated the parent switch but didn't enter a parent");
                } else {
                    //else try to save the edited jobcode
                    Integer[] userIds = new Integer[1];
                    userIds[0] = !assignToEveryone ? BrivaDorUser.getLoggedInUserId() : 0;
                    // Turning the switch off saves parent 0 even if a parent was picked earlier.
                    // The record is marked unsynchronized and given a new modification time.
                    brivaDorJobcode.setName(jobcodeName).setShortCode(jobcodeShortcode)
                            .setParentId(onOffHasParentSwitch.isChecked() ? parentJobcodeId : 0)
                            .setIsAssignedToAll(assignToEveryone).setSynchronized(false)
                            .setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null));
                    brivaDorJobcode.save(userIds, false, false);

                    //send the edited jobcode json back as the activity result
                    Intent intent = new Intent();
                    // The saved record is returned as JSON text under "editedJobcode" so the
                    // caller can refresh without reloading it.
                    intent.putExtra("editedJobcode", brivaDorJobcode.toTableJSON().toString());
                    getActivity().setResult(Activity.RESULT_OK, intent);

                    getActivity().finish();
                }
            }
        } catch (BrivaDorJobcodeException e) {
            // Save and load failures carry their own title and message, and these are shown to the
            // user directly.
            alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
        }
    }

    /**
     * Shows the parent's name on the selector button and its full path below it. An empty path
     * hides the path row with GONE so it takes no space.
     */
    private void updateJobcodeNameAndPathViews(int jobcodeId, String jobcodeName) {
        ((TextView) this.view.findViewById(R.id.editJobcodeActivityParentSelectorButton)).setText(jobcodeName);
        String jobcodeFullPath = BrivaDorJobcode.getJobcodeFullPath(jobcodeId,false);
        ((TextView) this.view.findViewById(R.id.editJobcodeActivityParentFullPathText)).setText(jobcodeFullPath);
        this.view.findViewById(R.id.editJobcodeActivityParentFullPathText).setVisibility(View.VISIBLE);
        if (jobcodeFullPath.isEmpty()) {
            ((TextView) this.view.findViewById(R.id.editJobcodeActivityParentFullPathText)).setText("");
            this.view.findViewById(R.id.editJobcodeActivityParentFullPathText).setVisibility(View.GONE);
        }
    }

    /**
     * Dims the parent selector and path to 15% opacity and disables the button when the switch is
     * off. The path text is only dimmed, never disabled.
     */
    private void updateIsSubItemSwitchEnabledViews(boolean isOn) {
        View editJobCodeParentButton =  view.findViewById(R.id.editJobcodeActivityParentSelectorButton);
        View editJobCodeFullPath =  view.findViewById(R.id.editJobcodeActivityParentFullPathText);
        editJobCodeParentButton.setEnabled(isOn);
        editJobCodeParentButton.setAlpha(isOn ? 1.0f : 0.15f);
        editJobCodeFullPath.setAlpha(isOn ? 1.0f : 0.15f);
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
    }

    /**
     * True when either of the two payroll integrations checked here is installed. It gates the
     * warning shown in onStart.
     */
    private boolean isPayrollIntegrationInstalled() {
        boolean isQuickBooksInstalled = BrivaDorSetting.isQuickBooksInstalled();
        boolean isXeroInstalled = BrivaDorSetting.isXeroInstalled();

        return isQuickBooksInstalled || isXeroInstalled;
    }

    /**
     * When both integrations are installed, the first one checked wins. Returns null when neither
     * is installed, and the only caller runs only after isPayrollIntegrationInstalled returned
     * true.
     */
    private String getPayrollIntegrationName() {
        boolean isQuickBooksInstalled = BrivaDorSetting.isQuickBooksInstalled();
        boolean isXeroInstalled = BrivaDorSetting.isXeroInstalled();

        return isQuickBooksInstalled ? "QuickBooks" : (isXeroInstalled ? "Xero" : null);
    }

    /**
     * Shows the save text item, the button container, and the more icon on top of the base
     * toolbar.
     */
    @Override
    protected void redrawNavigationBar() {
        super.redrawNavigationBar();
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
        layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
        layout.setActionMenuItemVisibility(R.id.toolbar_moreIcon, View.VISIBLE);
    }

    /**
     * Routes toolbar taps: the text item saves through editJobcode, and the more icon opens the
     * popup that holds delete.
     */
    @Override
    protected void onMenuItemSelected(@AnyRes int menuItemId) {
        TLog.debug2(LOG_TAG, "BEGIN: onMenuItemSelected");
        switch (menuItemId) {
            // more menu
            case R.id.toolbar_moreIcon:
                // The popup is anchored to the toolbar view found in the activity, because that
                // view is not part of this fragment's layout.
                View menuItemView = getActivity().findViewById(R.id.toolbar_moreIcon);
                showMoreMenuPopup(menuItemView);
                break;

            case R.id.toolbar_textIcon:
                editJobcode();
                break;

            default:
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
        }
        TLog.debug2(LOG_TAG, "END: onMenuItemSelected");
    }

    /**
     * Inflates the menu from the schedule details screen and acts only on its delete entry. Every
     * click is reported as handled, including entries it ignores.
     */
    private void showMoreMenuPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.popupDelete:
                        deleteButtonClickHandler();
                        break;

                    default:
                        break;
                }
                return true;
            }
        });

        inflater.inflate(R.menu.popup_schedule_details_more_menu, popup.getMenu());
        popup.show();
    }
}
