/*
 * Runs the crew list screen: one or two CrewListFragment tabs in a ViewPager, a toolbar search
 * box, a toolbar text button, and Clock Out / Next buttons. The "viewMode" argument picks the
 * setup. Crew mode (0) shows a groups tab and a recent tab and clocks selected users in or out.
 * Schedule event edit mode (1) shows only the groups tab, hides the tabs and buttons, and returns
 * the chosen ids as a comma-joined string. Selection actions work on the tab that is currently
 * shown, while search filtering and repainting reach every tab. The fragments array is built in
 * onCreateView from saved state or in initializeCrewView, and onSaveInstanceState stores it under
 * the same keys. When Next has to ask for location permission, a granted result sets a flag that
 * onResume uses to run Next again.
 */
package com.brivador.android.modules.Crew;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.iosched.android.SlidingTabLayout;
import com.brivador.android.TSMModalActivity;
import com.brivador.android.BrivaDorFragment;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.adapters.ViewStatePagerAdapter;
import com.brivador.android.data.ScheduleHelper;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.objects.BrivaDorCrew;
import com.brivador.android.objects.BrivaDorPreference;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.UIHelper;
import com.brivador.android.utils.Flags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;

public class CrewListMainFragment extends BrivaDorFragment implements SearchView.OnQueryTextListener {

    /**
     * Built from the runtime class, so a subclass logs under its own class name.
     */
    @NonNull
    public final String LOG_TAG = getClass().getName();

    /**
     * Root view returned by super.onCreateView; every button lookup goes through it, so the
     * helpers that touch buttons only work after onCreateView has assigned it.
     */
    private View view;
    /**
     * Stays null until initializeCrewView runs; each helper checks for null first and does
     * nothing, or returns an empty selection, in that case.
     */
    private ViewPager viewPager;

    // Fragment viewing mode
    //
    // CREW_VIEW_MODE: Default mode, clock crew members in and out
    public static final int CREW_VIEW_MODE = 0;

    // SCHEDULE_EVENT_EDIT_VIEW_MODE: Alloows employees to be associated with schedule event
    public static final int SCHEDULE_EVENT_EDIT_VIEW_MODE = 1;
    /**
     * Decides how many tabs are built (two or one), whether the bottom buttons are shown, and what
     * the toolbar text button does.
     */
    private int viewMode = CREW_VIEW_MODE;
    private Boolean isPickerMode = false;
    /**
     * Set by the permission callback when location access is granted, and cleared by onResume
     * before it re-runs the Next handler.
     */
    private Boolean attemptToClockInUserOnResume = false;
    /**
     * Filled from the comma-separated "preUsersSelected" argument and passed to the groups tab
     * only in schedule edit mode.
     */
    private ArrayList<Integer> preUsersSelected = new ArrayList<>();
    /**
     * Replaced in onCreateView by the "extraUsers" argument; Bundle.getIntegerArrayList returns
     * null when that key is absent, so this empty list does not survive in that case.
     */
    private ArrayList<Integer> extraUsers = new ArrayList<>();
    /**
     * Index 0 is the groups tab and index 1 the recent tab (crew mode only); this order matches
     * fragmentTitles and the keys used in onSaveInstanceState.
     */
    private Fragment[] fragments;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view must be assigned before initializeCrewView and initialButtonViews run below,
        // because both find their children through it.
        view = super.onCreateView(R.layout.activity_crew_list, inflater, container, savedInstanceState);

        // Needs an arguments bundle; every value here falls back to its default when its key is
        // missing.
        this.viewMode = getArguments().getInt("viewMode", CREW_VIEW_MODE);
        this.isPickerMode = getArguments().getBoolean("isPickerMode", false);
        this.extraUsers = getArguments().getIntegerArrayList("extraUsers");

        // Example: "3,7,12" adds 3, 7 and 12. An empty string adds nothing. A blank piece such as
        // the middle of "3,,7" makes Integer.valueOf throw NumberFormatException, while trailing
        // commas are dropped by split.
        String usersSelectedString = getArguments().getString("preUsersSelected", "");
        if (!usersSelectedString.isEmpty()) {
            String[] users = usersSelectedString.split(",");
            for (String user : users)
                preUsersSelected.add(Integer.valueOf(user));
        }

        // Schedule edit mode shows an empty title instead of the crew list title.
        setTitle(this.viewMode == CREW_VIEW_MODE ? R.string.activity_crew_list_title : R.string.empty_string);

        // If we have a saved instance, recreate the fragments from the saved instance state obj
        if (savedInstanceState != null) {
            // Restore path: takes back the child fragments stored by onSaveInstanceState and sets
            // parent, mode and picker fields on them again from this fragment's arguments. Because
            // fragments is then non-null, initializeCrewView reuses these children instead of
            // creating new ones.
            CrewListFragment crewGroups = (CrewListFragment) this.getChildFragmentManager().getFragment(savedInstanceState, "fragmentCrewGroup");
            crewGroups.setParent(this);
            crewGroups.viewMode = this.viewMode;
            crewGroups.isPickerMode = this.isPickerMode;
            if (this.viewMode == CrewListMainFragment.CREW_VIEW_MODE) {
                CrewListFragment crewRecent = (CrewListFragment) this.getChildFragmentManager().getFragment(savedInstanceState, "fragmentCrewRecent");
                crewRecent.setParent(this);
                this.fragments = new Fragment[]{crewGroups, crewRecent};
            } else if (this.viewMode == CrewListMainFragment.SCHEDULE_EVENT_EDIT_VIEW_MODE) {
                // The same list objects are passed, not copies, so the child and this fragment
                // share them.
                crewGroups.preUsersSelected = this.preUsersSelected;
                crewGroups.extraUsers = this.extraUsers;

                this.fragments = new Fragment[]{crewGroups};
            }
        }

        // Must run after the restore block, because it creates child fragments only when none were
        // restored.
        initializeCrewView();
        initialButtonViews();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.CREW);

        // Runs on every start, so the toolbar is redrawn and the access check in repaint runs
        // again each time the screen becomes visible.
        this.repaint();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The permission result arrives through a callback, and the clock-in is finished here
        // instead. The flag is cleared before the call so that it runs only once per grant.
        if (this.attemptToClockInUserOnResume) {
            this.attemptToClockInUserOnResume = false;
            // Passes the Next button itself so that the handler's id check succeeds.
            this.crewNextButtonClickHandler(view.findViewById(R.id.crewListActivityNextButton));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the child fragments so onCreateView can restore them
        this.getChildFragmentManager().putFragment(outState, "fragmentCrewGroup", this.fragments[0]);
        if (this.viewMode == CrewListMainFragment.CREW_VIEW_MODE) {
            this.getChildFragmentManager().putFragment(outState, "fragmentCrewRecent", this.fragments[1]);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onFragmentResult(Bundle bundle) {
        super.onFragmentResult(bundle);
        // A missing "clearUsers" key reads as false, and then nothing changes.
        boolean clearUsersSelected = bundle.getBoolean("clearUsers");
        if (clearUsersSelected) {
            // Clears the selection on every tab, then recomputes the toolbar label and the button
            // colours from the now-empty selection.
            this.clearSelectedUsers();
            this.checkSelectAllButtonStatus();
            this.toggleButtonStates();
        }
    }

    @Override
    protected void onFragmentRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the foreground location request code is handled; results for any other code are
        // ignored.
        switch (requestCode) {
            case Flags.FLAG_PERMISSION_LOCATION_FOREGROUND:
                // Checks each returned permission; any granted entry sets the resume flag, and a
                // denied entry is only logged.
                for (int i = 0; i < permissions.length; i++) {
                    int permissionResult = grantResults[i];

                    if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                        TLog.info(LOG_TAG, "Location permission was granted, attempting to continue clocking user in.");

                        // Continue clocking in when the view resumes
                        this.attemptToClockInUserOnResume = true;
                    } else if (permissionResult == PackageManager.PERMISSION_DENIED) {
                        TLog.info(LOG_TAG, "Location permission was denied, not clocking user in.");
                    }
                }

                break;
        }
    }

    @Override
    protected void redrawNavigationBar() {

        super.redrawNavigationBar();

        // The search view sits inside the toolbar layout, so it is looked up through the toolbar.
        SearchView searchView = (SearchView) layout.findViewById(R.id.toolbar).findViewById(R.id.toolbar_searchIcon);

        // If the search box is still expanded after a redraw, focus and the keyboard are restored
        // so the user can keep typing.
        if (!searchView.isIconified()) {
            searchView.requestFocus();
            UIHelper.showKeyboard(this.getActivity());
        }

        // Expanding the search hides the toolbar text button, and closing the search shows it
        // again; returning false from onClose keeps the SearchView's default collapse.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.GONE);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
                return false;
            }
        });

        searchView.setOnQueryTextListener(this);
        // Integer.MAX_VALUE lets the expanded search box take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint("Search employees");

        layout.setActionMenuItemVisibility(R.id.toolbar_searchIcon, View.VISIBLE);
        layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
        // Shows the text button only while search is collapsed, the same rule the expand and close
        // listeners apply.
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, searchView.isIconified() ? View.VISIBLE : View.GONE);

        if (this.viewMode == CrewListMainFragment.SCHEDULE_EVENT_EDIT_VIEW_MODE) {
            // In schedule edit mode the text button reads SAVE; in crew mode its label is set by
            // checkSelectAllButtonStatus.
            layout.setTextIconText(R.id.toolbar_textIcon, this.getString(R.string.save_string).toUpperCase(Locale.US));
        }
    }

    @Override
    protected void onMenuItemSelected(@AnyRes int menuItemId) {
        // The toolbar text button has two roles: select/deselect all in crew mode, or save and
        // return in schedule edit mode.
        switch(menuItemId) {
            case R.id.toolbar_textIcon:

                if (this.viewMode == CrewListMainFragment.CREW_VIEW_MODE) {
                    this.crewListSelectAllButtonClickHandler();
                } else if (this.viewMode == CrewListMainFragment.SCHEDULE_EVENT_EDIT_VIEW_MODE) {
                    this.scheduleEventEditSaveButtonClickHandler();
                }

                break;
            default:
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
                break;
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (this.viewPager != null) {
            ViewStatePagerAdapter statePagerAdapter = (ViewStatePagerAdapter) this.viewPager.getAdapter();
            if (statePagerAdapter != null) {
                for (int i = 0; i < statePagerAdapter.getCount(); i++) {
                    CrewListFragment crewListFragment = (CrewListFragment) statePagerAdapter.getItem(i);
                    crewListFragment.filterCrewDetails(newText);
                }
            }
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        SearchView searchView = (SearchView) layout.findViewById(R.id.toolbar).findViewById(R.id.toolbar_searchIcon);
        // Filtering already happened on each text change, so submit only drops focus from the
        // search box.
        searchView.clearFocus();
        return true;
    }

    @Override
    public void repaint() {
        this.redrawNavigationBar();

        // The data checks are skipped when unit testing.
        if(!isUnitTesting) {
            Integer managePermission = dataHelper.getScheduleManagePreference(BrivaDorUser.getLoggedInUserId());
            // Closes the screen unless the user has at least one of: the "manager_of_group"
            // preference set to "true", permission to manage all timesheets, or a schedule manage
            // preference other than NONE. For example, a user with "true" stays even when the
            // other two fail.
            if (!Boolean.valueOf(BrivaDorPreference.getPreference("manager_of_group", "false").getValue()) && !dataHelper.canManageAllTimesheets()
                    && managePermission.equals(ScheduleHelper.SCHEDULE_MANAGE_PREFERENCE_NONE))
                this.layout.finishFragment();
            else
                repaintChildFragments();
        }
    }

    // Event callbacks

    @Override
    protected void syncComplete(boolean isError)
    {
        // Call the parent
        super.syncComplete(isError);

        // Update the fragments
        this.repaintChildFragments();
    }

    // Helper methods

    private void repaintChildFragments() {
        // Repaints every tab; it is called after sync, on page changes, from repaint, and after a
        // successful clock-out.
        if (this.viewPager != null) {
            ViewStatePagerAdapter statePagerAdapter = (ViewStatePagerAdapter) this.viewPager.getAdapter();
            if (statePagerAdapter != null) {
                for (int i = 0; i < statePagerAdapter.getCount(); i++) {
                    CrewListFragment crewListFragment = (CrewListFragment) statePagerAdapter.getItem(i);
                    crewListFragment.repaint();
                }
            }
        }
    }

    /**
     * Unlike removeUsersSelected, this clears the selection on all tabs.
     */
    private void clearSelectedUsers() {
        if (this.viewPager != null) {
            ViewStatePagerAdapter statePagerAdapter = (ViewStatePagerAdapter) this.viewPager.getAdapter();
            if (statePagerAdapter != null) {
                for (int i = 0; i < statePagerAdapter.getCount(); i++) {
                    CrewListFragment crewListFragment = (CrewListFragment) statePagerAdapter.getItem(i);
                    crewListFragment.removeUsersSelected();
                }
            }
        }
    }

    /**
     * Crew mode wires the two bottom buttons; schedule edit mode hides the whole button bar
     * instead.
     */
    private void initialButtonViews() {
        if(this.viewMode == CrewListMainFragment.CREW_VIEW_MODE) {

            Button crewListSelectionActivityClockOutButton = (Button) view.findViewById(R.id.crewListActivityClockOutButton);
            Button crewListSelectionActivityNextButton = (Button) view.findViewById(R.id.crewListActivityNextButton);

            crewListSelectionActivityClockOutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    crewClockOutButtonClickHandler(v);
                }
            });

            crewListSelectionActivityNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    crewNextButtonClickHandler(v);
                }
            });
        } else if (this.viewMode == CrewListMainFragment.SCHEDULE_EVENT_EDIT_VIEW_MODE) {

            View crewListActivityButtonLayout = view.findViewById(R.id.crewListActivityButtonLayout);
            crewListActivityButtonLayout.setVisibility(View.GONE);
        }
    }

    // Button Click handlers
    public void crewNextButtonClickHandler(View view){
        TLog.debug2(LOG_TAG, "BEGIN: crewListActivityNextButtonClickHandler");

        // Any view other than the Next button only produces the begin and end log lines.
        if(view.getId() == R.id.crewListActivityNextButton){
            Integer[] usersSelected = this.getUsersSelected();
            // Location permission is asked for only when the logged-in user is among the selected
            // users. The method returns here, and a grant resumes the flow through the onResume
            // flag.
            if (ArrayUtils.contains(usersSelected, BrivaDorUser.getLoggedInUserId()) && alertDialogHelper.shouldAskForPermission(BrivaDorMobile.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                TLog.info(LOG_TAG, "Requesting location permission");
                alertDialogHelper.askForPermission(layout, Manifest.permission.ACCESS_FINE_LOCATION, Flags.FLAG_PERMISSION_LOCATION_FOREGROUND);
                return;
            } else {
                // An empty selection only shows an alert.
                if(usersSelected.length < 1){
                    alertDialogHelper.createAlertDialog("Error", "It looks like you haven't selected any crew members. Please try again.", getActivity());
                } else {
                    // A non-empty validation result stops the clock-in and opens the fix-now
                    // dialog, tagged "crew_next_error".
                    SparseArray<String> saveTimesheetErrorMessages = BrivaDorCrew.validateCrewTimesheets(usersSelected);
                    if (saveTimesheetErrorMessages.size() > 0){
                        BrivaDorCrew.createFixNowAlertDialog(alertDialogHelper,getActivity(),layout,saveTimesheetErrorMessages,usersSelected,"crew_next_error");
                    } else {
                        Intent profileIntent = new Intent(layout, TSMModalActivity.class);
                        // The Integer[] ids are unboxed to int[] for the "userIds" extra, and the
                        // modal activity is told by class name to host CrewClockInFragment.
                        profileIntent.putExtra("userIds", org.apache.commons.lang3.ArrayUtils.toPrimitive(usersSelected));
                        profileIntent.putExtra("fragmentClassnameKey", CrewClockInFragment.class.getName());
                        startActivity(profileIntent);
                    }
                }
            }
        }

        TLog.debug2(LOG_TAG, "END: crewListActivityNextButtonClickHandler");
    }

    public void crewClockOutButtonClickHandler(View view){
        TLog.debug2(LOG_TAG, "BEGIN: crewListActivityClockOutButtonClickHandler");
        if(view.getId() == R.id.crewListActivityClockOutButton){
            // Holds only the selected users who are on the clock. It decides the empty case and
            // what is saved as last used crew, while validation and clock-out below use the full
            // selection.
            Integer[] usersSelected = this.getOnTheClockUsers(this.getUsersSelected());

            // When none of the selected users is on the clock, the current tab's selection is
            // cleared and the buttons and label are refreshed.
            if(usersSelected.length == 0){
                Toast.makeText(getActivity(), "No users to clock out.", Toast.LENGTH_SHORT).show();
                this.removeUsersSelected();
                this.checkSelectAllButtonStatus();
                this.toggleButtonStates();
                return;
            } else {
                Integer[] crewSelectedUsers = this.getUsersSelected();
                SparseArray<String> saveTimesheetErrorMessages = BrivaDorCrew.validateCrewTimesheets(crewSelectedUsers);
                if (saveTimesheetErrorMessages.size() > 0){
                    BrivaDorCrew.createFixNowAlertDialog(alertDialogHelper,getActivity(),layout,saveTimesheetErrorMessages,crewSelectedUsers,"crew_clock_out_error");
                } else {
                    // Entry 0 of the result holds the success count as text and is removed, so the
                    // remaining entries are failures. Example: three successes and two failures
                    // give "Successfully clocked out 3 users.\n Unable to clock out 2 users"; zero
                    // successes give only the "Unable" sentence.
                    SparseArray<String> stringSparseArray = BrivaDorCrew.clockOutUsers(crewSelectedUsers);
                    Integer successfulCrewClockOuts = Integer.valueOf(stringSparseArray.get(0));
                    stringSparseArray.delete(0);

                    if(stringSparseArray.size() > 0){

                        String errorMessage = successfulCrewClockOuts == 0 ?
                                "Unable to clock out "+stringSparseArray.size()+" users" :
                                "Successfully clocked out "+successfulCrewClockOuts+" users.\n Unable to clock out "+stringSparseArray.size()+" users";
                        alertDialogHelper.createCrewErrorAlertDialog("CREW TIMESHEET ERRORS", errorMessage, stringSparseArray,false,getActivity());
                    } else {
                        // The crew is saved as last used only when more than one on-the-clock user
                        // was selected.
                        if(usersSelected.length > 1){
                            BrivaDorCrew.saveLastUsedCrewInformation(usersSelected);
                        }
                        if(successfulCrewClockOuts > 0){
                            Toast.makeText(getActivity(), "Successfully clocked out "+successfulCrewClockOuts+" users", Toast.LENGTH_LONG).show();
                        }
                        // After a full success the screen is refreshed first, then the current
                        // tab's selection is cleared and the label and colours are recomputed for
                        // the empty selection.
                        this.redrawNavigationBar();
                        this.repaintChildFragments();
                        this.removeUsersSelected();
                        this.checkSelectAllButtonStatus();
                        this.toggleButtonStates();
                    }
                }
            }
        }
        TLog.debug2(LOG_TAG, "END: crewListActivityClockOutButtonClickHandler");
    }

    private void scheduleEventEditSaveButtonClickHandler() {
        Bundle extras = new Bundle();

        Integer[] userIds = this.getUsersSelected();
        // Example: ids 4 and 9 become "4,9", the same format onCreateView parses from
        // "preUsersSelected"; an empty selection gives an empty string.
        extras.putString("usersSelected", TextUtils.join(",", userIds));

        this.layout.finishFragment(extras);
    }

    /**
     * Acts only on the visible tab: it selects all when that tab reports the select-all state, and
     * clears otherwise.
     */
    private void crewListSelectAllButtonClickHandler() {
        if (this.viewPager != null) {
            ViewStatePagerAdapter statePagerAdapter = (ViewStatePagerAdapter) this.viewPager.getAdapter();
            CrewListFragment crewListFragment = (CrewListFragment) statePagerAdapter.getItem(viewPager.getCurrentItem());

            if (crewListFragment.shouldShowSelectAllButton())
                crewListFragment.setUsersSelected();
            else
                crewListFragment.removeUsersSelected();

            this.checkSelectAllButtonStatus();
            this.toggleButtonStates();
        }
    }

    private void initializeCrewView() {
        // Always two titles; in schedule edit mode the single tab's tab strip is hidden anyway.
        String[] fragmentTitles = {
                getResources().getString(R.string.activity_crew_list_groups_title),
                getResources().getString(R.string.activity_crew_list_recent_title),
        };

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) this.view.findViewById(R.id.crewListSlidingTabs);

        // Create the fragments if they are not yet initialized
        if (this.fragments == null) {
            // Groups Crew List Fragment
            CrewListFragment crewGroupsListFragment = new CrewListFragment();

            // Recent Crew List Fragment
            CrewListFragment crewRecentListFragment = new CrewListFragment();

            // Groups Crew List Fragment Bundle
            Bundle groupArgs = new Bundle();
            // Only the groups tab gets "displayGroups"; the recent tab gets an empty bundle.
            groupArgs.putBoolean("displayGroups", true);
            crewGroupsListFragment.setArguments(groupArgs);

            // Recent Crew List Fragment Bundle
            Bundle recentArgs = new Bundle();
            crewRecentListFragment.setArguments(recentArgs);

            if (this.viewMode == CREW_VIEW_MODE) {
                this.fragments = new Fragment[] {crewGroupsListFragment, crewRecentListFragment};
            } else if (this.viewMode == SCHEDULE_EVENT_EDIT_VIEW_MODE) {
                // The picker setup and the shared selection lists are given only to the groups
                // tab, which is the only tab in this mode.
                crewGroupsListFragment.viewMode = this.viewMode;
                crewGroupsListFragment.isPickerMode = this.isPickerMode;
                crewGroupsListFragment.preUsersSelected = this.preUsersSelected;
                crewGroupsListFragment.extraUsers = this.extraUsers;

                this.fragments = new Fragment[] {crewGroupsListFragment};
            }
        }

        // With a single tab the tab strip is hidden.
        if (this.viewMode == SCHEDULE_EVENT_EDIT_VIEW_MODE) {

            slidingTabLayout.setVisibility(View.GONE);
        }

        this.viewPager = (ViewPager) this.view.findViewById(R.id.crewListViewPager);
        // The adapter uses the child fragment manager, so the tabs belong to this fragment; its
        // page order follows the fragments array.
        ViewStatePagerAdapter pagerAdapter = new ViewStatePagerAdapter(getChildFragmentManager(), Arrays.asList(fragments), fragmentTitles);
        this.viewPager.setAdapter(pagerAdapter);

        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(viewPager);

        // Each page switch repaints all tabs, so the newly shown tab reflects the latest data.
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                CrewListMainFragment.this.repaintChildFragments();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Next turns green when anything is selected. Clock Out turns red only when at least one
     * selected user is on the clock. Both are grey when nothing is selected.
     */
    public void toggleButtonStates(){

        Integer[] usersSelected = this.getUsersSelected();

        if (usersSelected.length > 0) {
            if (dataHelper.isAnyUserOnTheClock(usersSelected)) {
                view.findViewById(R.id.crewListActivityClockOutButton).setBackgroundResource(R.drawable.red_button_pressed);
                ((Button) view.findViewById(R.id.crewListActivityClockOutButton)).setTextColor(getResources().getColor(R.color.TSWhite));
            } else {
                view.findViewById(R.id.crewListActivityClockOutButton).setBackgroundResource(R.drawable.grey_button_pressed);
                ((Button) view.findViewById(R.id.crewListActivityClockOutButton)).setTextColor(getResources().getColor(R.color.darkDarkGray));
            }
            view.findViewById(R.id.crewListActivityNextButton).setBackgroundResource(R.drawable.green_button_pressed);
            ((Button) view.findViewById(R.id.crewListActivityNextButton)).setTextColor(getResources().getColor(R.color.TSWhite));
        } else {
            view.findViewById(R.id.crewListActivityNextButton).setBackgroundResource(R.drawable.grey_button_pressed);
            ((Button) view.findViewById(R.id.crewListActivityNextButton)).setTextColor(getResources().getColor(R.color.darkDarkGray));
            view.findViewById(R.id.crewListActivityClockOutButton).setBackgroundResource(R.drawable.grey_button_pressed);
            ((Button) view.findViewById(R.id.crewListActivityClockOutButton)).setTextColor(getResources().getColor(R.color.darkDarkGray));
        }
    }

    // Call getUsersSelected on current view child fragment
    private Integer[] getUsersSelected() {
        // Comes from the visible tab only, or is an empty array before the pager exists.
        Integer[] usersSelected;

        if (this.viewPager != null) {
            ViewStatePagerAdapter statePagerAdapter = (ViewStatePagerAdapter) this.viewPager.getAdapter();
            CrewListFragment crewListFragment = (CrewListFragment) statePagerAdapter.getItem(viewPager.getCurrentItem());

            usersSelected = crewListFragment.getUsersSelected();
        } else {
            usersSelected = new Integer[0];
        }

        return usersSelected;
    }

    // Call removeUsersSelected on current view child fragment
    private void removeUsersSelected() {
        if (this.viewPager != null) {
            ViewStatePagerAdapter statePagerAdapter = (ViewStatePagerAdapter) this.viewPager.getAdapter();
            CrewListFragment crewListFragment = (CrewListFragment) statePagerAdapter.getItem(viewPager.getCurrentItem());

            crewListFragment.removeUsersSelected();
        }
    }

    public void checkSelectAllButtonStatus() {
        // Runs only in crew mode (0); schedule edit mode keeps the SAVE label.
        if (this.viewPager != null && this.viewMode == 0) {
            ViewStatePagerAdapter statePagerAdapter = (ViewStatePagerAdapter) this.viewPager.getAdapter();
            CrewListFragment crewListFragment = (CrewListFragment) statePagerAdapter.getItem(viewPager.getCurrentItem());

            // Example: if the visible tab still has unselected users, it reports select-all and
            // the label becomes "SELECT ALL"; once everyone is selected it becomes "DESELECT ALL".
            String toolbarButtonTitle = crewListFragment.shouldShowSelectAllButton() ? "SELECT ALL" : "DESELECT ALL";

            // The navigation bar is redrawn only when the label actually changes.
            if (!layout.getTextIconText(R.id.toolbar_textIcon).equals(toolbarButtonTitle)) {
                layout.setTextIconText(R.id.toolbar_textIcon, toolbarButtonTitle);
                this.redrawNavigationBar();
            }
        }
    }

    /**
     * Keeps the selected ids whose users are on the clock, in their original order; an empty input
     * gives an empty array.
     */
    private Integer[] getOnTheClockUsers(Integer[] usersSelected) {
        ArrayList<Integer> onTheClockUsers = new ArrayList<>();
        for (Integer userId : usersSelected) {
            if (this.dataHelper.isUserOnTheClock(userId)) {
                onTheClockUsers.add(userId);
            }
        }

        // Arrays.copyOf with Integer[].class turns the Object[] from toArray into an Integer[] of
        // the same length.
        return Arrays.copyOf(onTheClockUsers.toArray(), onTheClockUsers.size(), Integer[].class);
    }
}
