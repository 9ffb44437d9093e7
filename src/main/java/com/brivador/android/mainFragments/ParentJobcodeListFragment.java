/*
 * Shows one level of a job code tree so the user can pick a parent job code, either by drilling
 * into a child folder or by choosing a row. onCreate reads the level's parent id, the current
 * selection and rootClass from the fragment arguments. onStart calls repaint, which redraws the
 * navigation bar and rebuilds the list in refreshView. A folder tap pushes a new instance of this
 * fragment for that job code, passing the same selection and rootClass down. A row tap serializes
 * the chosen job code to JSON and finishes back to rootClass, asking first when the job code has
 * no children.
 */
package com.brivador.android.mainFragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.brivador.android.adapters.ParentJobcodeListAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.interfaces.ParentJobcodeListAdapterOnClick;
import com.brivador.android.listeners.EndlessScrollListener;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.objects.ListViewItemObject;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorUser;

import java.util.ArrayList;

public class ParentJobcodeListFragment extends BaseJobcodeListFragment {

    /**
     * getClass() is resolved at runtime, so a subclass would log under its own class name.
     */
    public final String LOG_TAG = getClass().getName();

    /**
     * Class handed to layout.finishFragment when a job code is chosen; it is copied unchanged into
     * every nested level.
     */
    private Class rootClass;
    /**
     * Both selection ids stay 0 when the matching argument is absent.
     */
    private int selectedParentJobcodeId = 0;
    private int selectedJobcodeId = 0;
    /**
     * Fades a pressed folder button from full to half opacity; one instance is reused for every
     * folder tap.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.5F);

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        // The parent id arrives as a String and is parsed, so a non-numeric value throws
        // NumberFormatException; the default "0" means the top level.
        this.parentJobcodeId = Integer.valueOf(getArguments().getString("parentJobCodeID", "0"));
        this.selectedJobcodeId = getArguments().getInt("selectedJobCodeID", 0);
        this.selectedParentJobcodeId = getArguments().getInt("selectedParentJobCodeID", 0);
        this.rootClass = (Class) getArguments().getSerializable("rootClass");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The base class inflates the layout into view, which loadClickHandlers and refreshView
        // both search, so this must run first.
        view = super.onCreateView(R.layout.activity_parent_jobcode_list, inflater, container, savedInstanceState);

        setTitle(R.string.activity_parent_jobcode_list_title);
        loadClickHandlers();
        return view;
    }

    @Override
    public void onStart(){
        super.onStart();

        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.PARENTJOBCODELIST);
        // Runs on every onStart, so the list is reloaded each time the fragment becomes visible
        // again.
        repaint();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        TLog.info(LOG_TAG, "Saving instance state");
        outState.putSerializable("rootClass", rootClass);

        super.onSaveInstanceState(outState);
    }

    /**
     * Wires the arrow button and the captioned button to the same back action.
     */
    private void loadClickHandlers() {

        final ImageButton parentJobcodeListBackButton1 = (ImageButton) view.findViewById(R.id.parentJobcodeListBackButton1);

        final Button parentJobcodeListBackButton2 = (Button) view.findViewById(R.id.parentJobcodeListBackButton2);

        parentJobcodeListBackButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout.onBackPressed();
            }
        });

        parentJobcodeListBackButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout.onBackPressed();
            }
        });
    }

    public void parentJobcodeSelectorButtonClickHandler(View v) {

        TLog.debug2(LOG_TAG, "BEGIN: parentJobcodeListActivity - parentJobcodeSelectorButtonClickHandler");

        // Only the folder button reacts; its tag must hold the job code id as an Integer, or the
        // unboxing cast throws.
        if (v.getId() == R.id.parentJobcodeListFolderButton) {
            int jobcodeId = (int) v.getTag();

            // Tapping the folder of the currently selected job code does nothing; for example,
            // with 12 selected, a folder tagged 7 opens level 7 while one tagged 12 is ignored.
            if (jobcodeId != selectedJobcodeId) {

                v.startAnimation(buttonClick);

                Bundle bundle = new Bundle();
                // Stored as a String because onCreate reads this key with getString; an int here
                // would make that read fall back to "0".
                bundle.putString("parentJobCodeID", Integer.valueOf(jobcodeId).toString());
                bundle.putInt("selectedJobCodeID", selectedJobcodeId);
                bundle.putInt("selectedParentJobCodeID", selectedParentJobcodeId);
                bundle.putSerializable("rootClass", rootClass);

                layout.startFragment(ParentJobcodeListFragment.class, bundle);
            }

        }
        TLog.debug2(LOG_TAG, "END: parentJobcodeListActivity - parentJobcodeSelectorButtonClickHandler");
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // Starts a fresh list and loads page 0, so pages loaded earlier are dropped.
        brivaDorJobcodeArrayList = new ArrayList<>();
        loadJobcodes(0);

        // Counts the job codes under this parent that are assigned to the logged-in user; the
        // adapter receives this count below.
        numberOfRegularJobcodes = BrivaDorJobcode.getUserAssignedJobcodesCount(parentJobcodeId, BrivaDorUser.getLoggedInUserId());

        // The adapter is built only on the first refresh; later refreshes reuse it and only update
        // its count.
        if (jobcodeListAdapter == null) {

            jobcodeListAdapter = new ParentJobcodeListAdapter(getActivity(), new ParentJobcodeListAdapterOnClick() {
                @Override
                public void parentJobcodeButtonClicked(View view) {
                    parentJobcodeSelectorButtonClickHandler(view);
                }
            }, brivaDorJobcodeArrayList, selectedJobcodeId, selectedParentJobcodeId);
        }

        jobcodeListAdapter.setNumberOfRegularJobcodes(numberOfRegularJobcodes);
        ListView jobcodeList = (ListView) view.findViewById(R.id.parentJobCodeList);
        jobcodeList.setAdapter(jobcodeListAdapter);
        jobcodeList.setOnItemClickListener(new jobcodeItemClick());

        // Installs a new scroll listener so paging restarts against the rebuilt list.
        resetEndlessScroll();

        Button backButtonWithText = (Button) view.findViewById(R.id.parentJobcodeListBackButton2);
        ImageButton backButtonArrow = (ImageButton) view.findViewById(R.id.parentJobcodeListBackButton1);

        // Stays "top" at the top level, and also when the parent job code fails to load; in that
        // failure case the back buttons remain enabled.
        String backButtonCaption = "top";

        if (parentJobcodeId != 0) {
            try {
                BrivaDorJobcode currentParentJobcode = new BrivaDorJobcode(getContext(), parentJobcodeId);
                backButtonCaption = currentParentJobcode.getName();
            } catch (BrivaDorJobcodeException e) {
                TLog.error(LOG_TAG, "ParentJobcodeListFragment - init - JobcodeId: " + parentJobcodeId + " stackTrace: \n" + Log.getStackTraceString(e));
            }
        } else {
            // At the top level there is no parent to return to, so both back controls are disabled
            // and dimmed to 15% opacity.
            backButtonArrow.setEnabled(false);
            backButtonWithText.setEnabled(false);
            backButtonArrow.setAlpha(0.15f);
            backButtonWithText.setAlpha(0.15f);
        }

        backButtonWithText.setText(backButtonCaption);
    }

    @Override
    public void resetEndlessScroll() {

        ListView jobcodeList = (ListView) view.findViewById(R.id.parentJobCodeList);

        jobcodeList.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, boolean front, int totalItemsCount) {

                // Loads another page only when the base class reports more job codes and the
                // scroll reached the end rather than the front.
                if (moreJobcodesToLoad && !front) {

                    loadJobcodes(page);
                }

                // Runs even when nothing was loaded, handing the adapter the current list and
                // counts and forcing a redraw.
                jobcodeListAdapter.setJobcodeList(brivaDorJobcodeArrayList, numberOfFavoriteJobcodes, numberOfNearbyJobcodes);
                jobcodeListAdapter.notifyDataSetChanged();

                return true;
            }
        });
    }

    @Override
    public void repaint() {
        // The navigation bar is redrawn before the list is rebuilt.
        redrawNavigationBar();
        refreshView();
    }

    private class jobcodeItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListViewItemObject jobcodeListViewItem = (ListViewItemObject) jobcodeListAdapter.getItem(position);

            // Only rows of type 0 hold a BrivaDorJobcode; taps on other rows are ignored.
            if (jobcodeListViewItem.getType() == 0) {
                final BrivaDorJobcode brivaDorJobcodeSelected = (BrivaDorJobcode) jobcodeListViewItem.getObject();
                final RadioButton isSelectedRadioButton = (RadioButton) view.findViewById(R.id.parentJobcodeListUserSelectedRadioButton);

                // Tapping the job code that is already selected does nothing.
                if (brivaDorJobcodeSelected.getLocalId() != selectedJobcodeId) {
                    final Boolean hasChildren = brivaDorJobcodeSelected.getHasChildren();
                    final String jobcodeName = brivaDorJobcodeSelected.getName();
                    // The radio button is checked at once so the choice shows while the dialog is
                    // open; only Cancel unchecks it.
                    isSelectedRadioButton.setChecked(true);

                    // A job code without children needs confirmation before it is returned, while
                    // one with children is returned at once.
                    if (!hasChildren) {
                        // Skips a new dialog while one is showing, so repeated taps cannot stack
                        // dialogs.
                        if (!alertDialogHelper.isDialogShowing()) {
                            String messageString;
                            messageString = String.format("Parent job codes can't be selected when clocking in, only child job codes can. Change '%s' to a parent job code?", jobcodeName);

                            AlertDialog.Builder builder = new AlertDialog.Builder(parent.getContext());
                            builder.setTitle("Change to a parent job code?");
                            builder.setMessage(messageString);
                            builder.setNeutralButton("Change to Parent", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    TLog.info(LOG_TAG, "User confirmed the alert dialog");

                                    Bundle bundle = new Bundle();
                                    try {
                                        // If serialization throws, the error is logged and the
                                        // fragment still finishes, with no "selectedJobcode" key
                                        // in the bundle.
                                        bundle.putString("selectedJobcode", brivaDorJobcodeSelected.toTableJSON().toString());
                                    } catch (BrivaDorJobcodeException e) {
                                        TLog.error(LOG_TAG, "ParentJobcodeListFragment - onItemClick - Jobcode: " + brivaDorJobcodeSelected.toString() + " stackTrace: \n" + Log.getStackTraceString(e));
                                    }
                                    layout.finishFragment(bundle, rootClass);
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    TLog.info(LOG_TAG, "User cancelled the alert dialog");
                                    isSelectedRadioButton.setChecked(false);
                                }
                            });
                            // The dialog cannot be dismissed by back or outside taps, so one of
                            // its two buttons always runs.
                            builder.setCancelable(false);

                            alertDialogHelper.showDialog(builder, layout, false);
                        }
                    } else {

                        // Same return path as the dialog's confirm button, with the same behaviour
                        // when serialization fails.
                        Bundle bundle = new Bundle();
                        try {
                            bundle.putString("selectedJobcode", brivaDorJobcodeSelected.toTableJSON().toString());
                        } catch (BrivaDorJobcodeException e) {
                            TLog.error(LOG_TAG, "ParentJobcodeListFragment - onItemClick - Jobcode: " + brivaDorJobcodeSelected.toString() + " stackTrace: \n" + Log.getStackTraceString(e));
                        }

                        layout.finishFragment(bundle, rootClass);
                    }
                }
            }
        }
    }
}
