/*
 * Shows a form for creating a new job code, optionally as a child of a chosen parent, and saves it
 * when the toolbar text button is pressed. onCreateView inflates the layout and restores
 * parentJobcodeId from saved state or from the fragment arguments. It then wires the handlers and
 * calls init, which fills in the parent's name and path when an id is already set. Choosing a
 * parent opens ParentJobcodeListFragment, whose JSON answer comes back through onFragmentResult
 * and overwrites parentJobcodeId, the state all these methods share. After a successful save, the
 * new row is read back, returned to the activity as JSON, and the activity is finished.
 */
package com.brivador.android.mainFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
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

import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateJobCodeFragment extends BrivaDorFragment {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    public final String LOG_TAG = this.getClass().getName();

    /**
     * Zero means no parent is selected, and every reader here treats it that way; it is persisted
     * in onSaveInstanceState.
     */
    private int parentJobcodeId = 0 ;

    // region Lifecycle Methods

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets this.view, which every later findViewById call depends on, so loadClickHandlers and
        // init must run after this line.
        this.view = super.onCreateView(R.layout.activity_create_jobcode, inflater, container, savedInstanceState);

        this.setTitle(R.string.activity_create_job_code_title);
        this.layout.setTextIconText(R.id.toolbar_textIcon, this.getString(R.string.activity_create_job_code_save_button_label));

        String jobcodeLabel = BrivaDorJobcode.getJobcodeLabel(false);

        // Saved state takes priority over the arguments, so a parent picked after launch survives
        // recreation; without saved state, getArguments() must be non-null, and a missing key
        // yields 0.
        if(savedInstanceState != null && savedInstanceState.containsKey("parentJobcodeId"))
            this.parentJobcodeId = savedInstanceState.getInt("parentJobcodeId");
        else
            this.parentJobcodeId = this.getArguments().getInt("parent_jobcode_id", 0);

        //Jobcode name label
        ((AutoCompleteTextView)this.view.findViewById(R.id.createJobcodeActivityNameEditText)).setHint("Enter "+ jobcodeLabel +" Name");
        //Parent jobcode label
        ((TextView)this.view.findViewById(R.id.createJobcodeActivityParentSelectorButton)).setHint("Select a "+ "Parent "+ jobcodeLabel);

        // Handlers are wired first; init may then switch the sub-item toggle on and fill the
        // parent views.
        this.loadClickHandlers();
        this.init();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning from the parent picker also records a screen view.
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.CREATEJOBCODE);

        if(this.isPayrollIntegrationInstalled()){
            final String payrollIntegrationName = this.getPayrollIntegrationName();

            // The showing check keeps a repeated onStart from stacking a second copy of the
            // warning.
            if (!this.alertDialogHelper.isDialogShowing()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this.getActivity());
                alert.setTitle("Changes Won\u2019t Sync to " + payrollIntegrationName);
                alert.setMessage("Adding a " + BrivaDorJobcode.getJobcodeLabel(true) + " won't be reflected in " + payrollIntegrationName + ". We recommend that you make those changes in " + payrollIntegrationName + ".");
                alert.setNeutralButton("Cancel", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TLog.info(LOG_TAG, "User cancelled adding a jobcode");
                        // Cancel finishes the host activity, so the form is dropped without
                        // saving.
                        getActivity().finish();
                    }
                });
                // Continue only logs; the dialog closes and the form stays open for editing.
                alert.setPositiveButton("Continue", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TLog.info(LOG_TAG, "User adding a jobcode that won't sync with " + payrollIntegrationName);
                    }
                });
                // Back presses and outside taps cannot dismiss it, so the user has to pick one of
                // the two buttons.
                alert.setCancelable(false);
                alertDialogHelper.showDialog(alert, this.getActivity(), false);
            }
        }
    }

    /**
     * onFragmentResult
     *
     * Callback function and Method parses passed from activities with 'Bundle extras' in json string format
     *
     * @param data - JSON extras
     */
    @Override
    public void onFragmentResult(Bundle data)  {
        //Parse Extras for jobcode
        if (data.containsKey("selectedJobcode")){

            try {
                // Expects a JSON string with "_id" and "name" keys; a malformed string or a
                // missing key throws JSONException, which is only logged.
                JSONObject jobcodeItem = new JSONObject(data.getString("selectedJobcode"));
                this.parentJobcodeId = jobcodeItem.getInt("_id");
                String jobcodeName = jobcodeItem.getString("name");

                // The picked parent's name goes on the selector button and its full path goes
                // below it.
                this.updateJobcodeNameAndPathViews(this.parentJobcodeId, jobcodeName);
            } catch (JSONException e) {
                TLog.error(LOG_TAG,
                        "CreateJobCodeFragment - onFragmentResult - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        TLog.info(LOG_TAG,"Saving instance state");
        // Uses the same key that onCreateView checks before falling back to the arguments.
        outState.putInt("parentJobcodeId", this.parentJobcodeId);
        super.onSaveInstanceState(outState);
    }
    // endregion

    // region Additional Methods
    private void loadClickHandlers() {
        TextView createJobcodeActivityParentSelectorButton = (TextView)this.view.findViewById(R.id.createJobcodeActivityParentSelectorButton);
        final RadioButton createJobcodeActivityRadioMe = (RadioButton)this.view.findViewById(R.id.createJobcodeActivityRadioMe);
        final RadioButton createJobcodeActivityRadioEveryone = (RadioButton)this.view.findViewById(R.id.createJobcodeActivityRadioEveryone);
        final RelativeLayout createJobcodeRadioMeLayout = (RelativeLayout) this.view.findViewById(R.id.createJobcodeActivityRadioMeLayout);
        final RelativeLayout createJobcodeRadioEveryoneLayout = (RelativeLayout)this.view.findViewById(R.id.createJobcodeActivityRadioEveryoneLayout);

        createJobcodeActivityParentSelectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentJobcodeSelectorButtonClickHandler(view);
            }
        });

        // Each radio's change listener sets the other to the opposite state. Trace: checking Me
        // sets Everyone to false, whose listener then sets Me to true; Me is already checked, so
        // no further callback fires and the chain stops.
        createJobcodeActivityRadioMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                createJobcodeActivityRadioEveryone.setChecked(!isChecked);
            }
        });

        createJobcodeActivityRadioEveryone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                createJobcodeActivityRadioMe.setChecked(!isChecked);
            }
        });

        // Tapping the surrounding row toggles its radio. A RadioButton's toggle does nothing when
        // it is already checked, so tapping a selected row leaves it selected.
        createJobcodeRadioMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createJobcodeActivityRadioMe.toggle();
            }
        });

        createJobcodeRadioEveryoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createJobcodeActivityRadioEveryone.toggle();
            }
        });

    }

    /**
     * True when either integration flag is set; onStart uses it to decide whether to warn.
     */
    private boolean isPayrollIntegrationInstalled() {
        boolean isQuickBooksInstalled = BrivaDorSetting.isQuickBooksInstalled();
        boolean isXeroInstalled = BrivaDorSetting.isXeroInstalled();

        return isQuickBooksInstalled || isXeroInstalled;
    }

    /**
     * When both flags are set, the first one checked wins; onStart calls this only after
     * isPayrollIntegrationInstalled has returned true.
     */
    private String getPayrollIntegrationName() {
        boolean isQuickBooksInstalled = BrivaDorSetting.isQuickBooksInstalled();
        boolean isXeroInstalled = BrivaDorSetting.isXeroInstalled();

        return isQuickBooksInstalled ? "QuickBooks" :
                isXeroInstalled ? "Xero" : null;
    }

    /**
     *  Selected Parent Jobcode Button Handler
     *
     * Handler that takes user to new parent jobcode selection.
     *
     * @param v The view that fired the click handler.
     */
    public void parentJobcodeSelectorButtonClickHandler(View v) {
        TLog.debug2(LOG_TAG, "BEGIN: CreateJobCodeFragment - parentJobcodeSelectorButtonClickHandler");

        // The id guard means a click from any other view does nothing beyond logging.
        if(v.getId() == R.id.createJobcodeActivityParentSelectorButton) {

            Bundle extras = new Bundle();
            // Passes the current parentJobcodeId (0 when none); the chosen parent returns as
            // "selectedJobcode" in onFragmentResult.
            extras.putInt("selectedParentJobCodeID", this.parentJobcodeId);
            this.layout.startFragment(ParentJobcodeListFragment.class,extras);

        }
        TLog.debug2(LOG_TAG, "END: CreateJobCodeFragment - parentJobcodeSelectorButtonClickHandler");
    }

    /**
     * Init
     *
     * Initializes view elements and assigns handlers to UX elements
     */
    private void init() {
        // repaint only redraws the toolbar, which makes the save text item visible.
        this.repaint();

        final Switch onOffSwitch = (Switch)this.view.findViewById(R.id.createJobcodeActivityIsSubItemOfSwitch);
        // The listener is attached before the setChecked(true) below, so that call can also
        // trigger it.
        onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TLog.debug2("CreateJobCodeFragment", "subItemSwitchClickHandler");
                updateIsSubItemSwitchEnabledViews(isChecked);
            }
        });

        // Rejects the whole insertion if any inserted character is not an ASCII letter or digit.
        // Returning "" discards the chunk and returning null accepts it unchanged; typing "A" is
        // kept, while pasting "AB-1" drops all four characters.
        InputFilter charAndLettersOnlyFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                for (int i = start; i < end; i++) {
                    String checkMe = String.valueOf(source.charAt(i));

                    Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+");

                    boolean valid = pattern.matcher(checkMe).matches();

                    if(!valid){
                        return "";
                    }
                }
                return null;
            }
        };

        AutoCompleteTextView textview = (AutoCompleteTextView)this.view.findViewById(R.id.createJobcodeActivityShortcodeEditText);
        // The length filter runs first and cuts input to 16 characters; the character check then
        // applies to what is left.
        textview.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16), charAndLettersOnlyFilter});

        // A non-zero id here comes from the arguments or from saved state, so the form opens with
        // that parent already chosen.
        if(this.parentJobcodeId != 0) {
            String jobcodeName = "";
            try {
                // If the lookup throws, the error is logged and the name stays "", but the
                // shortcode and path views are still filled.
                BrivaDorJobcode brivaDorJobcode = new BrivaDorJobcode(this.getContext(),parentJobcodeId);
                jobcodeName = brivaDorJobcode.getName();
            } catch (BrivaDorJobcodeException e) {
                TLog.error(LOG_TAG,
                        "CreateJobCodeFragment - init - JobcodeId: " + this.parentJobcodeId +
                                " stackTrace: \n" + Log.getStackTraceString(e));
            }

            ((TextView)this.view.findViewById(R.id.createJobcodeActivityShortcodeParentText)).setText(BrivaDorJobcode.getParentShortcodeString(this.parentJobcodeId));

            this.updateJobcodeNameAndPathViews(this.parentJobcodeId, jobcodeName);
            // setChecked fires the listener only if the state actually changes, so the explicit
            // call below updates the views even if the switch was already on.
            onOffSwitch.setChecked(true);
            this.updateIsSubItemSwitchEnabledViews(onOffSwitch.isChecked());
        }
    }

    /**
     *  Save Jobcode Method
     *
     * This method gather data from EditText input boxes and saves the jobcode.
     * Exception codes thrown and handled when creating new jobcode in BrivaDorJobcode.save()
     */
    private void saveJobcode() {
        Switch onOffHasParentSwitch = (Switch)this.view.findViewById(R.id.createJobcodeActivityIsSubItemOfSwitch);
        AutoCompleteTextView jobCodenameTextView = (AutoCompleteTextView)this.view.findViewById(R.id.createJobcodeActivityNameEditText);
        AutoCompleteTextView jobCodeShortcodeTextView = (AutoCompleteTextView)this.view.findViewById(R.id.createJobcodeActivityShortcodeEditText);

        // Name must not exceed 64 characters, shortcode 16
        String jobcodeName = jobCodenameTextView.getText().toString();
        String jobcodeShortcode = jobCodeShortcodeTextView.getText().toString();

        // Truncation happens before trim, so 70 characters ending in spaces become the first 64
        // with trailing spaces removed, which can leave fewer than 64.
        jobcodeName = jobcodeName.subSequence(0, Math.min(jobcodeName.length(), 64)).toString().trim();
        jobcodeShortcode = jobcodeShortcode.subSequence(0, Math.min(jobcodeShortcode.length(), 16)).toString().trim();
        final String jobcodeLabelLowerCase = BrivaDorJobcode.getJobcodeLabel(true);

        // With the switch on but no parent chosen, only an alert is shown; nothing is saved and
        // the fragment stays open.
        if(onOffHasParentSwitch.isChecked() && this.parentJobcodeId == 0){
            this.alertDialogHelper.createAlertDialog("Whoops!",
                    "You have 'Is a sub-item' turned on, but it looks like you forgot to select a parent " + jobcodeLabelLowerCase +". Please select a parent " + jobcodeLabelLowerCase + " and try again.", this.getActivity());
            TLog.error(LOG_TAG,"CreateJobCodeFragment - saveJobcode - If they activated the parent switch" +
                    " but didn't enter a parent");
        } else {

            //Check to see what radio button is selected
            boolean assignToEveryone = ((RadioButton)this.view.findViewById(R.id.createJobcodeActivityRadioEveryone)).isChecked();
            // Holds a single entry: the logged-in user's id for "Me", or 0 when assigning to
            // everyone, which also sets setIsAssignedToAll.
            Integer[] userIds = {!assignToEveryone ? BrivaDorUser.getLoggedInUserId() : 0};
            // With the switch off, a previously picked parent is ignored and 0 is saved, although
            // parentJobcodeId still holds the pick.
            int parentId = onOffHasParentSwitch.isChecked() ? this.parentJobcodeId : 0;

            try {
                // The new row is built as active, not a favorite, and not synchronized before save
                // writes it.
                BrivaDorJobcode brivaDorJobcode = new BrivaDorJobcode(this.getContext());
                brivaDorJobcode
                        .setParentId(parentId)
                        .setName(jobcodeName.toString())
                        .setShortCode(jobcodeShortcode.toString())
                        .setActive(true)
                        .setType("regular".toLowerCase(Locale.US))
                        .setIsFavorite(false)
                        .setIsAssignedToAll(assignToEveryone)
                        .setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null))
                        .setSynchronized(false);
                // Save failures surface as BrivaDorJobcodeException; its title and message are
                // shown, and the return keeps the form open for correction.
                brivaDorJobcode.save(userIds,false,false);
            } catch (BrivaDorJobcodeException e) {
                this.alertDialogHelper.createAlertDialog(e.getTitle(),e.getMessage(),this.getActivity());
                return;
            }

            // Reads the row back by the same trimmed name and the same parentId that were just
            // saved, so its table JSON can be returned.
            BrivaDorJobcode brivadorJobcode = BrivaDorJobcode.getJobcodeByNameAndLocalParentId(jobcodeName.toString(),parentId);
            //Put jobcode name and ID into intent
            Intent intent = new Intent();
            try {
                // RESULT_OK with the "newlyCreatedJobcode" extra is set only if toTableJSON
                // succeeds.
                intent.putExtra("newlyCreatedJobcode", brivadorJobcode.toTableJSON().toString());
                this.getActivity().setResult(Activity.RESULT_OK, intent);
            } catch (BrivaDorJobcodeException e) {
                TLog.error(LOG_TAG,"CreateJobCodeFragment - saveJobcode - Jobcode: " + brivadorJobcode.toString() +
                        " stackTrace: \n" + Log.getStackTraceString(e));
            }
            // Finishes in both cases, so a serialization failure closes the form without setting a
            // result.
            this.getActivity().finish();
        }
    }

    /**
     * Update View elements
     *
     * This method updates view elements based a jobcode object entered.
     *
     * @param jobcodeId - Jobcode ID
     * @param jobcodeName - Jobcode Name
     */
    private void updateJobcodeNameAndPathViews(int jobcodeId, String jobcodeName) {
        ((TextView)this.view.findViewById(R.id.createJobcodeActivityParentSelectorButton)).setText(jobcodeName);
        // The path is looked up for the id passed in, which is the parent's id in both callers.
        String jobcodeFullPath = BrivaDorJobcode.getJobcodeFullPath(jobcodeId, false);
        ((TextView)this.view.findViewById(R.id.createJobcodeActivityParentFullPathText)).setText(jobcodeFullPath);
        this.view.findViewById(R.id.createJobcodeActivityParentFullPathText).setVisibility(View.VISIBLE);

        // An empty path is cleared and set to GONE, so no blank line takes up space below the
        // selector.
        if (jobcodeFullPath.isEmpty()) {
            ((TextView)this.view.findViewById(R.id.createJobcodeActivityParentFullPathText)).setText("");
            this.view.findViewById(R.id.createJobcodeActivityParentFullPathText).setVisibility(View.GONE);
        }
    }

    /**
     * Update Is Sub Item Switch Enabled Views
     *
     * This method updates the enabled state and transparency of views based on item passed in.
     *
     * @param isOn - Item to determine whether UX will be updated for Is Active or InActive mode.
     */
    private void updateIsSubItemSwitchEnabledViews(boolean isOn) {
        final View createJobCodeParentButton = this.view.findViewById(R.id.createJobcodeActivityParentSelectorButton);
        final View createJobCodeFullPath = this.view.findViewById(R.id.createJobcodeActivityParentFullPathText);

        // When the switch is off, the selector is disabled and dimmed to 0.15 alpha. The path text
        // is only dimmed, and neither view's text is cleared, so turning the switch back on shows
        // the earlier pick.
        createJobCodeParentButton.setEnabled(isOn);
        createJobCodeParentButton.setAlpha(isOn ? 1.0f : 0.15f);
        createJobCodeFullPath.setAlpha(isOn ? 1.0f : 0.15f);
    }

    @Override
    public void repaint() {
        // Repainting this fragment only means redrawing the navigation bar.
        this.redrawNavigationBar();
    }

    @Override
    protected void redrawNavigationBar() {
        super.redrawNavigationBar();
        // Makes the save text item and its button container visible on top of the base toolbar
        // state.
        this.layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
        this.layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
    }

    @Override
    protected void onMenuItemSelected(@AnyRes int menuItemId) {
        TLog.debug2(LOG_TAG, "BEGIN: onMenuItemSelected");
        switch (menuItemId) {
            // Only the save text item is handled; any other id just logs.
            case R.id.toolbar_textIcon:
                this.saveJobcode();
                break;
            default:
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
        }
        TLog.debug2(LOG_TAG, "END: onMenuItemSelected");
    }
    //endregion
}
