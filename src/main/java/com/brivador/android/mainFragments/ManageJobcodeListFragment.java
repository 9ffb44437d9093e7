/*
 * Shows the jobcodes under one parent jobcode as a paged list, where each level can be opened as a
 * new instance of this same fragment. The parent id arrives in the arguments as a string and
 * drives both the data load in refreshView and the back-button caption. Tapping a jobcode row
 * opens an edit screen, and the toolbar add icon opens a create screen. Both run in a modal
 * activity and report back through onActivityResult. onStart calls repaint, which redraws the
 * toolbar before refreshView replaces the adapter and the scroll listener.
 */
package com.brivador.android.mainFragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.stickylistheaders.StickyListHeadersListView;
import com.brivador.android.TSMModalActivity;
import com.brivador.android.adapters.EditJobcodeListAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.interfaces.EditJobcodeListAdapterOnClick;
import com.brivador.android.listeners.EndlessScrollListener;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.objects.ListViewItemObject;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.Flags;

import java.util.ArrayList;

public class ManageJobcodeListFragment extends BaseJobcodeListFragment {
    public final String LOG_TAG = this.getClass().getName();

    /**
     * Assigned in onCreateView, so refreshView and resetEndlessScroll must not run before the view
     * exists.
     */
    private StickyListHeadersListView jobcodeList;

    // passed on to child lists when navigating into a parent jobcode
    private int selectedJobcodeId = 0;

    // handles highlighting
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.5F);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The parent id is stored as a string and parsed here, so a non-numeric value would throw
        // NumberFormatException; the default "0" means the top level. getArguments() must be set
        // or this line throws.
        parentJobcodeId = Integer.valueOf(getArguments().getString("parentJobCodeID", "0"));
        selectedJobcodeId = getArguments().getInt("selectedJobCodeID", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = super.onCreateView(R.layout.activity_manage_jobcode_list, inflater, container, savedInstanceState);

        jobcodeList = (StickyListHeadersListView) view.findViewById(R.id.manageJobCodeList);

        setTitle("Manage " + BrivaDorJobcode.getJobcodeLabel(false));

        loadClickHandlers();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.MANAGEJOBCODELIST);
        repaint();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on this request code with RESULT_OK and a non-null intent, so a cancelled
        // create or edit screen leaves the list as it is.
        if(requestCode == Flags.FLAG_JOBCODE_PARSE_RETURN_RESULTS && resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("newlyCreatedJobcode") ||
                    data.hasExtra("deletedJobcode") ||
                    data.hasExtra("editedJobcode")) {
                // refreshView rebuilds the list from page 0 with a new adapter; the adapter is
                // then handed the favorite and nearby counts, which refreshView's constructor call
                // does not pass.
                refreshView();
                jobcodeListAdapter.setJobcodeList(brivaDorJobcodeArrayList, numberOfFavoriteJobcodes, numberOfNearbyJobcodes);
                jobcodeListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void redrawNavigationBar() {
        super.redrawNavigationBar();
        // Mirrors canManageJobcodes, so the add icon and the button container are always shown or
        // hidden together.
        Boolean showButtonContainer = false;
        if (dataHelper.canManageJobcodes()) {
            showButtonContainer = true;
            layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.VISIBLE);
        } else {
            layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.GONE);
        }
        if (showButtonContainer) {
            layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
        } else {
            layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.GONE);
        }
    }

    @Override
    protected void onMenuItemSelected(@AnyRes int menuItemId) {
        Intent profileIntent;
        switch(menuItemId) {
            case R.id.toolbar_addIcon:
                // The create screen receives the current parentJobcodeId and uses the same request
                // code as edits, so onActivityResult handles both outcomes.
                profileIntent = new Intent(layout, TSMModalActivity.class);
                profileIntent.putExtra("fragmentClassnameKey", CreateJobCodeFragment.class.getName());
                profileIntent.putExtra("parent_jobcode_id", parentJobcodeId);
                startActivityForResult(profileIntent, Flags.FLAG_JOBCODE_PARSE_RETURN_RESULTS);
                break;
            default:
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
        }
    }

    /**
     * Both back controls, the arrow and the text button, call the host's onBackPressed;
     * refreshView disables them at the top level.
     */
    private void loadClickHandlers() {
        ImageButton manageJobcodeListBackButton1 = (ImageButton) view.findViewById(R.id.manageJobcodeListBackButton1);
        Button manageJobcodeListBackButton2 = (Button) view.findViewById(R.id.manageJobcodeListBackButton2);

        manageJobcodeListBackButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout.onBackPressed();
            }
        });

        manageJobcodeListBackButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout.onBackPressed();
            }
        });
    }


    /**
     * Reached through the adapter callback set in refreshView, and acts only for the folder
     * button. The button's tag holds a jobcode id, which becomes the child screen's
     * parentJobCodeID string, matching how onCreate parses it. For example, tag 42 opens a new
     * instance with parentJobCodeID "42", while selectedJobcodeId is passed through unchanged.
     */
    public void parentJobcodeSelectorButtonClickHandler(View v) {

        if(v.getId() == R.id.editJobcodeListFolderButton) {

            v.startAnimation(buttonClick);

            String jobCodeID = (v.getTag()).toString();
            Bundle bundle = new Bundle();
            bundle.putString("parentJobCodeID", jobCodeID);
            bundle.putInt("selectedJobCodeID", selectedJobcodeId);
            layout.startFragment(ManageJobcodeListFragment.class, bundle);
        }

    }

    @Override
    public void refreshView() {
        super.refreshView();

        // Starts from an empty list and loads page 0 into it; later pages are appended by the
        // scroll listener.
        brivaDorJobcodeArrayList = new ArrayList<>();
        loadJobcodes(0);

        // Counts the regular jobcodes assigned to the logged-in user under this parent, for the
        // adapter's sections.
        numberOfRegularJobcodes = BrivaDorJobcode.getUserAssignedJobcodesCount(parentJobcodeId, BrivaDorUser.getLoggedInUserId());

        // A new adapter is built on every refresh, and its folder callback routes into
        // parentJobcodeSelectorButtonClickHandler.
        jobcodeListAdapter = new EditJobcodeListAdapter(getActivity(), new EditJobcodeListAdapterOnClick() {
            @Override
            public void parentJobcodeSelected(View view) {
                parentJobcodeSelectorButtonClickHandler(view);
            }
        }, brivaDorJobcodeArrayList);

        jobcodeListAdapter.setNumberOfRegularJobcodes(numberOfRegularJobcodes);

        // jobcode list section
        jobcodeList.setAdapter(jobcodeListAdapter);
        jobcodeList.setOnItemClickListener(new jobcodeItemClick());

        resetEndlessScroll();

        jobcodeList.requestFocusFromTouch();

        Button backButtonWithText = (Button) view.findViewById(R.id.manageJobcodeListBackButton2);
        ImageButton backButtonArrow = (ImageButton) view.findViewById(R.id.manageJobcodeListBackButton1);

        // At the top level the caption stays "top" and both back controls are disabled and dimmed.
        // Under a parent, the caption becomes the parent's name; if that jobcode can't be loaded,
        // the error is logged and "top" remains.
        String backButtonCaption = "top";
        if(parentJobcodeId != 0) {
            try {
                backButtonCaption = new BrivaDorJobcode(getContext(), parentJobcodeId).getName();
            } catch (BrivaDorJobcodeException e) {
                TLog.error(LOG_TAG, "ManageJobcodeListFragment - refresh - JobcodeId: " + parentJobcodeId + " stackTrace: \n" + Log.getStackTraceString(e));
            }
        } else {
            backButtonArrow.setEnabled(false);
            backButtonWithText.setEnabled(false);
            backButtonArrow.setAlpha(0.15f);
            backButtonWithText.setAlpha(0.3f);
        }
        backButtonWithText.setText(backButtonCaption);
    }

    @Override
    public void resetEndlessScroll() {
        jobcodeList.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, boolean isFront, int totalItemsCount) {
                // A page is loaded only when more remain and the scroll is not at the front. The
                // adapter is refreshed either way.
                if(moreJobcodesToLoad && !isFront) {
                    loadJobcodes(page);
                }

                jobcodeListAdapter.setJobcodeList(brivaDorJobcodeArrayList, numberOfFavoriteJobcodes, numberOfNearbyJobcodes);
                jobcodeListAdapter.notifyDataSetChanged();

                // Focus returns to the list only when the toolbar search view is absent or
                // unfocused, so typing a search is not interrupted.
                SearchView searchView = (SearchView) layout.findViewById(com.google.android.gms.R.id.toolbar).findViewById(R.id.toolbar_searchIcon);
                if (searchView == null || !searchView.hasFocus()) {
                    jobcodeList.requestFocusFromTouch();
                }

                return true;
            }
        });
    }

    @Override
    public void repaint() {
        // Redraws the toolbar first, then reloads the data.
        redrawNavigationBar();
        refreshView();
    }

    @Override
    public boolean onQueryTextChange(String filteredText) {
        // A non-empty filter hides the parent-hierarchy bar and replaces the scroll listener.
        // Clearing the filter shows the bar again and reloads page 0. For example, typing "a"
        // hides the bar and deleting it restores the bar. In both cases the base class then
        // handles the stored text.
        filteredJobcodeText = filteredText;
        if (filteredText.length() > 0) {
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.manageJobcodeListBackParentHierarchyView);
            layout.setVisibility(View.GONE);
            resetEndlessScroll();
        } else {
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.manageJobcodeListBackParentHierarchyView);
            layout.setVisibility(View.VISIBLE);
            loadJobcodes(0);
        }
        super.onQueryTextChange(filteredJobcodeText);
        return true;
    }

    // handles the click on the jobcode list item
    private class jobcodeItemClick implements AdapterView.OnItemClickListener {



        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListViewItemObject jobcodeListViewItem = (ListViewItemObject) jobcodeListAdapter.getItem(position);

            // Only items of type 0 carry a jobcode; other rows ignore the tap. The edit screen
            // gets the jobcode's local id as a string and returns through onActivityResult.
            if(jobcodeListViewItem.getType() == 0) {
                BrivaDorJobcode brivaDorJobcode = (BrivaDorJobcode) jobcodeListViewItem.getObject();

                Intent profileIntent = new Intent(layout, TSMModalActivity.class);
                profileIntent.putExtra("fragmentClassnameKey", EditJobCodeFragment.class.getName());
                profileIntent.putExtra("jobcode_id", String.valueOf(brivaDorJobcode.getLocalId()));
                startActivityForResult(profileIntent, Flags.FLAG_JOBCODE_PARSE_RETURN_RESULTS);
            }
        }
    }
}
