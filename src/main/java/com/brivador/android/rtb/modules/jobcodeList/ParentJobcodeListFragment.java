/*
 * Shows one level of the jobcode hierarchy for choosing a parent jobcode. onCreate reads the level
 * id, the selected jobcode and parent ids, and a rootClass from the arguments. onStart tracks the
 * screen and repaints, which rebuilds the list and header through refreshView. Tapping a folder
 * button opens another instance of this fragment one level down with the same selection state.
 * Tapping a row sends the chosen jobcode back to rootClass through finishFragment, and the
 * finishing flag then blocks further row taps.
 */
package com.brivador.android.rtb.modules.jobcodeList;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.components.EndlessScrollListener;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeException;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

public class ParentJobcodeListFragment extends BaseJobcodeListFragment implements AnalyticsTracking {
    /**
     * Destination passed to finishFragment with the chosen jobcode; it is forwarded to each deeper
     * level and written into the saved instance state.
     */
    private Class rootClass;
    /**
     * Id whose row gets the checkmark; stays 0 unless the arguments supply it.
     */
    private int selectedParentJobcodeId = 0;
    /**
     * Id whose row is dimmed and ignored on tap, and whose folder does not open a new level.
     */
    private int selectedJobcodeId = 0;
    /**
     * Set once a result has been sent back; row taps are ignored after that.
     */
    private boolean finishing = false;
    /**
     * Fades the tapped folder button from full to half opacity.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.5F);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The level id arrives as a string and defaults to "0", the top level. For example,
            // "17" lists the children of jobcode 17, while a non-numeric value makes
            // Integer.valueOf throw.
            String pId = getArguments().getString("parentJobCodeID", "0");
            parentJobcodeId = Integer.valueOf(pId);

            selectedJobcodeId = getArguments().getInt("selectedJobCodeID", 0);
            selectedParentJobcodeId = getArguments().getInt("selectedParentJobCodeID", 0);
            rootClass = (Class) getArguments().getSerializable("rootClass");
        }

        // Project jobcodes are not listed in this fragment
        shouldShowProjectJobcodes = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The base call inflates the layout. Its result must be stored in view before
        // loadClickHandlers and refreshView look up child views in it.
        view = super.onCreateView(R.layout.activity_parent_jobcode_list, inflater, container);
        setTitle(R.string.activity_parent_jobcode_list_title);
        loadClickHandlers();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.Companion.getShared().trackScreen(this, AnalyticsLabel.PARENTJOBCODELIST);
        // Repainting on every start rebuilds the list, so returning to this level shows current
        // data.
        repaint();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        TLog.info("Saving instance state");

        // Only rootClass is added here, while onCreate reads every value, rootClass included, from
        // the fragment arguments.
        outState.putSerializable("rootClass", rootClass);

        super.onSaveInstanceState(outState);
    }

    private void loadClickHandlers() {
        // The arrow and the name button both go back one level through the hosting layout.
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.parentJobcodeListBackButton1);
        Button button = (Button) view.findViewById(R.id.parentJobcodeListBackButton2);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.onBackPressed();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.onBackPressed();
            }
        });
    }

    public void parentJobcodeSelectorButtonClickHandler(View view) {
        TLog.debug2("BEGIN: parentJobcodeListActivity - parentJobcodeSelectorButtonClickHandler");

        // Only the folder button is handled; its tag is the jobcode id that the adapter set.
        if (view.getId() == R.id.parentJobcodeListFolderButton) {
            int thisParentJobCodeId = (int) view.getTag();

            //Make sure we are not loading the same parent jobcode
            if (thisParentJobCodeId != selectedJobcodeId) {
                view.startAnimation(buttonClick);

                Bundle bundle = new Bundle();

                // The id is written as a string because onCreate reads it with getString. For a
                // tap on jobcode 17, the new level gets "17" along with the same selection ids and
                // rootClass.
                bundle.putString("parentJobCodeID", Integer.valueOf(thisParentJobCodeId).toString());
                bundle.putInt("selectedJobCodeID", selectedJobcodeId);
                bundle.putInt("selectedParentJobCodeID", selectedParentJobcodeId);
                bundle.putSerializable("rootClass", rootClass);

                layout.startFragment(ParentJobcodeListFragment.class, bundle);
            }
        }

        TLog.debug2("END: parentJobcodeListActivity - parentJobcodeSelectorButtonClickHandler");
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // A fresh list is built on each refresh, starting from page 0; later pages arrive through
        // the scroll listener.
        brivaDorJobcodeArrayList = new ArrayList<>();

        loadJobcodes(0);

        numberOfRegularJobcodes = JobcodeService.INSTANCE.getAssignedJobcodeCount(
                UserService.getLoggedInUserId()
        );

        // The adapter is created once. Later refreshes keep it, and the rebuilt list reaches it
        // through setJobcodeList in the scroll listener.
        if (jobcodeListAdapter == null) {
            // The method reference satisfies ParentJobcodeListAdapterOnClick, so folder taps land
            // in parentJobcodeSelectorButtonClickHandler.
            jobcodeListAdapter = new ParentJobcodeListAdapter(
                    getActivity(),
                    this::parentJobcodeSelectorButtonClickHandler,
                    brivaDorJobcodeArrayList,
                    selectedJobcodeId,
                    selectedParentJobcodeId
            );
        }

        final ListView jobcodeList = view.findViewById(R.id.parentJobCodeList);
        jobcodeList.setAdapter(jobcodeListAdapter);

        jobcodeList.setOnItemClickListener((parent, view, position, id) -> onItemClick(position));

        // A fresh scroll listener replaces any earlier one on each refresh.
        resetEndlessScroll();

        //Handles the top back navigation
        LinearLayout parentJobcodeListBackParentHierarchyView = view.findViewById(R.id.parentJobcodeListBackParentHierarchyView);
        Button parentJobcodeListBackButton2 = view.findViewById(R.id.parentJobcodeListBackButton2);
        ImageButton parentJobcodeListBackButton1 = view.findViewById(R.id.parentJobcodeListBackButton1);
        String parentJobcodeName = getString(R.string.top);
        // The header is shown first because an earlier refresh may have hidden it; the top level
        // hides it again when the list is empty.
        parentJobcodeListBackParentHierarchyView.setVisibility(View.VISIBLE);

        // Below the top level, the header names the current parent. If that jobcode fails to load,
        // the error is logged and the "top" label stays.
        if (parentJobcodeId != 0) {
            try {
                BrivaDorJobcode parentJobcode = new BrivaDorJobcode(getContext(),parentJobcodeId);
                parentJobcodeName = parentJobcode.getName();
            } catch (BrivaDorJobcodeException exception) {
                TLog.error("ParentJobcodeListFragment - init - JobcodeId: " + parentJobcodeId + " stackTrace: \n" + Log.getStackTraceString(exception));
            }
        } else {
            // At the top level there is nowhere to go back to. With no rows the header is hidden;
            // otherwise both back controls are disabled and faded to a quarter opacity.
            if (jobcodeList.getCount() == 0){
                parentJobcodeListBackParentHierarchyView.setVisibility(View.GONE);
            } else {
                parentJobcodeListBackButton1.setEnabled(false);
                parentJobcodeListBackButton2.setEnabled(false);

                parentJobcodeListBackButton1.setAlpha(0.25F);
                parentJobcodeListBackButton2.setAlpha(0.25F);
            }
        }

        // capitalizeFully lowercases each word after its first letter, so "NORTH SITE" shows as
        // "North Site".
        parentJobcodeListBackButton2.setText(WordUtils.capitalizeFully(parentJobcodeName));
    }

    @Override
    public void resetEndlessScroll(){
        final ListView jobcodeList = (ListView) view.findViewById(R.id.parentJobCodeList);

        jobcodeList.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, boolean front, int totalItemsCount) {
                // Later pages load only while more remain and the scroll has reached the end
                // rather than the front. The adapter is resynced and notified either way.
                if (moreJobcodesToLoad && !front) {
                    loadJobcodes(page);
                }
                jobcodeListAdapter.setJobcodeList(brivaDorJobcodeArrayList, numberOfFavoriteJobcodes, numberOfNearbyJobcodes);
                jobcodeListAdapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
        refreshView();
    }

    public void onItemClick(int mPosition) {
        //if finishing - prevent user from clicking back on jobcode
        if (finishing) {
            return;
        }

        ListViewItemObject listViewItemObject = (ListViewItemObject)jobcodeListAdapter.getItem(mPosition);

        // Only jobcode rows (type 0) respond, and the row of selectedJobcodeId is ignored.
        if (listViewItemObject.getType() == 0) {
            final BrivaDorJobcode brivaDorJobcodeSelected = (BrivaDorJobcode) listViewItemObject.getObject();
            if(brivaDorJobcodeSelected.getLocalId() == selectedJobcodeId){
                return;
            }

            Boolean hasChildren = brivaDorJobcodeSelected.getHasChildren();
            String parentJobcodeName = brivaDorJobcodeSelected.getName();

            // A jobcode without children needs confirmation first. Confirming in the dialog
            // returns it and sets finishing; cancel only logs and leaves the list open.
            if (!hasChildren) {
                if (!alertDialogHelper.isDialogShowing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this.getContext(), UIHelper.getAlertDialogStyle()));
                    builder.setTitle(getString(R.string.activity_jobcode_change_to_parent_jobcode));
                    builder.setMessage(String.format(
                            getString(R.string.activity_jobcode_parent_jobcode_cant_be_selected_when_clocking_in),
                            parentJobcodeName
                    ));

                    builder.setNeutralButton(getString(R.string.activity_jobcode_change_to_parent), (di, identifier) -> {
                            TLog.info("User confirmed the alert dialog");

                            Bundle result = new Bundle();
                            result.putParcelable("selectedJobcode", brivaDorJobcodeSelected);
                            layout.finishFragment(result, rootClass);
                            finishing = true;
                        }
                    );

                    builder.setNeutralButton(getString(R.string.activity_jobcode_change_to_parent), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TLog.info("User confirmed the alert dialog");

                            Bundle result = new Bundle();
                            result.putParcelable("selectedJobcode", brivaDorJobcodeSelected);
                            layout.finishFragment(result, rootClass);
                            finishing = true;
                        }
                    });

                    builder.setNegativeButton(getString(com.intuit.payroll.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TLog.info("User cancelled the alert dialog");
                        }
                    });

                    // Being non-cancelable, the dialog cannot be dismissed by back or an outside
                    // tap, so the user must pick a button.
                    builder.setCancelable(false);
                    alertDialogHelper.showDialog(builder, layout, false);
                }
                else {
                    // Reached when a dialog is already showing: the jobcode is returned without
                    // asking, and finishing stays false.
                    Bundle result = new Bundle();
                    result.putParcelable("selectedJobcode", brivaDorJobcodeSelected);
                    layout.finishFragment(result, rootClass);
                }
            }
            else {
                // A jobcode with children is returned at once, and finishing blocks further row
                // taps.
                Bundle result = new Bundle();
                result.putParcelable("selectedJobcode", brivaDorJobcodeSelected);
                layout.finishFragment(result, rootClass);
                finishing = true;
            }
        }
    }

    /**
     * Reported through AnalyticsTracking, since onStart passes this fragment to trackScreen.
     */
    @Override
    public String getAnalyticsScopeArea() {
        return "jobcodes";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "parent_jobcode_list";
    }
}
