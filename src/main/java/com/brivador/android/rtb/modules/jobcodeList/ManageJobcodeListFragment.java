/*
 * Shows the jobcodes that can be managed under one parent, page by page, with a toolbar search and
 * a back row naming the parent. onCreate reads the parent and selected ids from the arguments.
 * onStart tracks the screen and calls repaint, which redraws the toolbar and then runs
 * refreshView. refreshView rebuilds brivaDorJobcodeArrayList from JobcodeDao, installs a new
 * EditJobcodeListAdapter and endless-scroll listener, and sets up the back row or the empty state.
 * Tapping a row or the add icon opens an editor with request code 100, and onActivityResult
 * refreshes the list after a create, edit or delete; folder buttons open a nested copy of this
 * fragment for a child id.
 */
package com.brivador.android.rtb.modules.jobcodeList;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.intuit.workforcecommons.extensions.BooleanExtensionsKt;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.capabilities.ITimeSyncDependent;
import com.brivador.android.modules.navigation.TSMModalActivity;
import com.brivador.android.rtb.components.EndlessScrollListener;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.jobcode.JobcodeDao;
import com.brivador.android.rtb.modules.jobcode.JobcodeDetailsFragment;
import com.brivador.android.rtb.modules.jobcode.JobcodeLocationCoordinator;
import com.brivador.android.rtb.modules.jobcode.JobcodeManagementFragment;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeException;
import com.brivador.android.rtb.modules.jobcodeCrud.EditJobcodeListAdapter;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.settings.payroll.PayrollService;
import com.brivador.android.rtb.modules.stickyListHeaders.StickyListHeadersListView;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.ReusableEmptyState;
import com.brivador.android.utils.SnackBarManager;
import com.brivador.android.utils.TLog;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Also supplies analytics scope and screen names, and declares itself dependent on time sync.
 */
public class ManageJobcodeListFragment extends BaseJobcodeListFragment implements AnalyticsTracking, ITimeSyncDependent {
    private StickyListHeadersListView jobcodeList;

    /**
     * Carried into nested copies of this fragment through the folder button's bundle.
     */
    private int selectedJobcodeId = 0;
    /**
     * Fades a tapped folder button from full to half opacity.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.5F);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any load, so the base queries leave out project jobcodes.
        shouldShowProjectJobcodes = false;

        if (getArguments() != null) {
            // The parent id arrives as a string and defaults to "0", the top level;
            // Integer.valueOf throws NumberFormatException on non-numeric text.
            parentJobcodeId = Integer.valueOf(getArguments().getString("parentJobCodeID", "0"));
            selectedJobcodeId = getArguments().getInt("selectedJobCodeID", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout; all setup below is skipped if it returns null.
        view = super.onCreateView(R.layout.activity_manage_jobcode_list, inflater, container);

        if (view != null) {
            jobcodeList = view.findViewById(R.id.manageJobCodeList);

            String jobcodeLabel = JobcodeService.INSTANCE.getJobcodeLabel(true);

            String manageTitle = String.format(getString(R.string.manage_jobcode_manage_space), jobcodeLabel);

            // Users who can't manage jobcodes get the label from getJobcodeLabel(false, 2) as the
            // title instead of the formatted manage title.
            if (!PermissionService.INSTANCE.canManageJobcodes()) {
                String jobcodeViewTitle = JobcodeService.INSTANCE.getJobcodeLabel(false, 2);

                setTitle(jobcodeViewTitle);
            } else {
                setTitle(manageTitle);
            }

            loadClickHandlers();

            // The empty-state subtitle is set only for users who can manage jobcodes; everyone
            // else gets null.
            ReusableEmptyState.init(view, android.R.color.transparent, android.R.color.transparent, R.drawable.il_clipboard_large, String.format(getString(R.string.manage_jobcode_empty_state_title_text), jobcodeLabel), PermissionService.INSTANCE.canManageJobcodes() ? String.format(getString(R.string.manage_jobcode_empty_state_subtitle_text), jobcodeLabel, jobcodeLabel) : null);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The "read_only" value is the lowercase string of the negation of canManageJobcodes().
        AnalyticsEngine.Companion.getShared().trackScreen(this, AnalyticsLabel.MANAGEJOBCODELIST,
                MapsKt.mapOf(
                        new Pair<>("read_only", BooleanExtensionsKt.toLowerCaseString(!PermissionService.INSTANCE.canManageJobcodes()))));

        // Rebuilds the toolbar and the list each time the fragment starts, so edits made on other
        // screens appear.
        repaint();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 is the request code used by both startCreateJobCodeFragment and onItemClick.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.hasExtra("newlyCreatedJobcode") || data.hasExtra("deletedJobcode") || data.hasExtra("editedJobcode")) {
                    // refreshView builds a new adapter on the new list; this call then passes the
                    // favorite and nearby counts, which this class never changes from 0.
                    refreshView();

                    jobcodeListAdapter.setJobcodeList(brivaDorJobcodeArrayList, numberOfFavoriteJobcodes, numberOfNearbyJobcodes);
                    jobcodeListAdapter.notifyDataSetChanged();

                    // The snack follows the first extra found, checked in the order create, edit,
                    // delete.
                    if (data.hasExtra("newlyCreatedJobcode")) {
                        SnackBarManager.showSnack(view, String.format(getString(R.string.snack_job_code_created), JobcodeService.INSTANCE.getJobcodeLabel(false)));
                    } else if (data.hasExtra("editedJobcode")) {
                        SnackBarManager.showSnack(view, String.format(getString(R.string.snack_job_code_edited), JobcodeService.INSTANCE.getJobcodeLabel(false)));
                    } else if (data.hasExtra("deletedJobcode")) {
                        SnackBarManager.showSnack(view, String.format(getString(R.string.snack_job_code_deleted), JobcodeService.INSTANCE.getJobcodeLabel(false)));
                    }
                }
            }
        }
    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();
        // The add icon and button container appear only for users who can manage jobcodes and only
        // while PayrollService's payroll check returns false.
        if (PermissionService.INSTANCE.canManageJobcodes() && !PayrollService.INSTANCE.isQuickBooksPayrollInstalled()) {
            layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.VISIBLE);
            layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
        } else {
            layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.GONE);
            layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.GONE);
        }
    }

    @Override
    protected void onMenuItemSelected(int menuItemId) {
        if (menuItemId == R.id.toolbar_addIcon) {
            startCreateJobCodeFragment();
        } else {
            TLog.info("Unknown toolbar item selected");
        }
    }

    private void startCreateJobCodeFragment() {
        Intent launchIntent = new Intent(layout, JobcodeLocationCoordinator.class);
        launchIntent.putExtra("fragmentClassnameKey", JobcodeManagementFragment.class.getName());
        // New jobcodes are created under the parent currently shown.
        launchIntent.putExtra("parentJobcodeId", parentJobcodeId);
        startActivityForResult(launchIntent, 100);
    }

    public void setEmptyStateVisibility(int visibility) {
        view.findViewById(R.id.jobcodeListEmptyView).setVisibility(visibility);
    }

    private void loadClickHandlers() {
        // The arrow and the parent-name text do the same thing; refreshView disables and dims both
        // at the top level.
        ImageButton imageButton = view.findViewById(R.id.manageJobcodeListBackButton1);
        Button textButton = view.findViewById(R.id.manageJobcodeListBackButton2);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.onBackPressed();
            }
        });

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.onBackPressed();
            }
        });
    }

    /**
     * Handles folder buttons; each button's tag holds a child jobcode id, which becomes the parent
     * of the nested list.
     */
    public void parentJobcodeSelectorButtonClickHandler(View view) {
        switch (view.getId()) {

            case R.id.editJobcodeListFolderButton:

                view.startAnimation(buttonClick);

                String parentJobCodeID = view.getTag().toString();

                // Create Fragment Bundle and Add Data to Bundle
                Bundle bundle = new Bundle();
                bundle.putString("parentJobCodeID", parentJobCodeID);
                bundle.putInt("selectedJobCodeID", selectedJobcodeId);

                // The nested fragment reads these two keys back in onCreate.
                layout.startFragment(ManageJobcodeListFragment.class, bundle);

                break;
        }
    }

    public void onItemClick(ListViewItemObject jobcodeListViewItem) {
        // Only type-0 rows open a screen. The cast requires the row object to be a BrivaDorJobcode,
        // so an unparcelled row, whose object is a String, would throw here.
        if (jobcodeListViewItem.getType() == ListViewItemObject.JobcodeListItemType.JOBCODE_VIEW) {
            BrivaDorJobcode jobcode = (BrivaDorJobcode) jobcodeListViewItem.getObject();

            // Managers get the editor, started for a result; everyone else gets
            // JobcodeDetailsFragment in a modal activity, started without a result, so
            // onActivityResult does not refresh for it.
            if (PermissionService.INSTANCE.canManageJobcodes()) {
                    Intent launchIntent = new Intent(layout, JobcodeLocationCoordinator.class);
                    launchIntent.putExtra("fragmentClassnameKey", JobcodeManagementFragment.class.getName());
                    launchIntent.putExtra("jobcodeId", jobcode.getLocalId());
                    startActivityForResult(launchIntent, 100);
            } else {
                Intent launchIntent = new Intent(layout, TSMModalActivity.class);
                launchIntent.putExtra("fragmentClassnameKey", JobcodeDetailsFragment.class.getName());
                launchIntent.putExtra("jobcodeId", jobcode.getLocalId());
                startActivity(launchIntent);
            }
        }
    }

    @Override
    public Integer loadJobcodes(Integer page) {
        // Unlike the base version, this always queries JobcodeDao whether or not search text is
        // set, and it appends to the existing list. Locale.US keeps the lowercasing independent of
        // the device locale, as with Turkish dotted and dotless i.
        for (BrivaDorJobcode brivaDorJobcode : JobcodeDao.INSTANCE.findManageableJobcodes(parentJobcodeId, filteredJobcodeText.toLowerCase(Locale.US), page * jobcodeQueryLimit, jobcodeQueryLimit)) {
            ListViewItemObject listViewItemObject = new ListViewItemObject(0, brivaDorJobcode);
            listViewItemObject.addValue(ListViewItemObject.LIST_ITEM_JOBCODE_TYPE_KEY, ListViewItemObject.LIST_ITEM_JOBCODE_TYPE_REGULAR);

            brivaDorJobcodeArrayList.add(listViewItemObject);
        }
        // Returns the field without updating it and leaves moreJobcodesToLoad unchanged;
        // refreshView sets the count.
        return numberOfRegularJobcodes;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // A fresh list, so page 0 replaces the earlier rows.
        brivaDorJobcodeArrayList = new ArrayList<>();

        loadJobcodes(0);
        // Holds the user's total assigned count from JobcodeService, not the size of the page just
        // loaded.
        numberOfRegularJobcodes = JobcodeService.INSTANCE.getAssignedJobcodeCount(UserService.getLoggedInUserId());

        // Each refresh makes a new adapter, and resetEndlessScroll then binds a new scroll
        // listener that uses it.
        jobcodeListAdapter = new EditJobcodeListAdapter(getActivity(), this, brivaDorJobcodeArrayList);
        jobcodeList.setAdapter(jobcodeListAdapter);

        resetEndlessScroll();

        LinearLayout parentView = (LinearLayout) view.findViewById(R.id.manageJobcodeListBackParentHierarchyView);
        Button backButton = (Button) view.findViewById(R.id.manageJobcodeListBackButton2);
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.manageJobcodeListBackButton1);

        String parentName = getString(R.string.top);

        parentView.setVisibility(View.VISIBLE);
        setEmptyStateVisibility(View.GONE);

        // parentJobcodeId 0 is the top level.
        if (parentJobcodeId != 0) {

            // Below the root level the back button shows the parent jobcode's name.

            try {
                BrivaDorJobcode jobcode = new BrivaDorJobcode(getContext(), parentJobcodeId);
                parentName = jobcode.getName();
            } catch (BrivaDorJobcodeException ex) {
                TLog.error("ManageJobcodeListFragment - refresh - JobcodeId: " + parentJobcodeId + " stackTrace: \n" + Log.getStackTraceString(ex));
            }

        } else {
            // At the top level, an empty list hides the back row and shows the empty state;
            // otherwise both back controls are disabled and dimmed to 25% opacity, since there is
            // no higher level.
            if (jobcodeList.getCount() == 0) {
                parentView.setVisibility(View.GONE);
                setEmptyStateVisibility(View.VISIBLE);
            } else {
                imageButton.setEnabled(false);
                backButton.setEnabled(false);

                imageButton.setAlpha(0.25F);
                backButton.setAlpha(0.25F);
            }
        }

        // capitalizeFully lowercases and then capitalizes each word, so "NORTH SITE" becomes
        // "North Site".
        backButton.setText(WordUtils.capitalizeFully(parentName));
    }

    @Override
    public void resetEndlessScroll() {
        // Replaces any earlier listener; unlike the base version, this override does not reset the
        // paging or display flags.
        jobcodeList.setOnScrollListener(new EndlessScrollListener() {

            @Override
            public boolean onLoadMore(int page, boolean isTopOfList, int totalItemCount) {
                // Loads only while paging is on and the scroll is away from the top; the adapter
                // is given the list and redrawn either way.
                if (moreJobcodesToLoad && !isTopOfList) {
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
        // Toolbar first, then the list.
        redrawNavigationBar();
        refreshView();
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Stored before super.onQueryTextChange, so the base method and loadJobcodes both see the
        // new text.
        filteredJobcodeText = s;

        if (s.length() > 0) {
            ((LinearLayout) view.findViewById(R.id.manageJobcodeListBackParentHierarchyView)).setVisibility(View.GONE);
            resetEndlessScroll();
        } else {
            ((LinearLayout) view.findViewById(R.id.manageJobcodeListBackParentHierarchyView)).setVisibility(View.VISIBLE);
            // With an empty query this appends page 0 to the current list; the base method then
            // calls refreshView, which starts a new list.
            loadJobcodes(0);
        }
        // The base method does the reload: for non-empty text it makes a new list and calls this
        // class's loadJobcodes(0) and resetEndlessScroll, and for empty text it calls refreshView.
        super.onQueryTextChange(filteredJobcodeText);
        return true;
    }

    @Override
    public String getAnalyticsScopeArea() {
        return "jobcodes";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "manage_jobcodes";
    }

    @Override
    public boolean isDependentOnTimeSync() { return true; }
}
