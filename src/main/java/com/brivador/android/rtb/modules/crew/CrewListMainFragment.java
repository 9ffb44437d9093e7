/*
 * Hosts the crew screen: a paged set of CrewListFragment children from which a manager picks team
 * members to clock in or out. In schedule-event edit mode it shows a single list, and the picks
 * are returned to the caller as a comma-separated id string. Launch arguments choose the mode. The
 * children are either restored from saved state in onCreateView or created in initializeCrewView,
 * and are then wrapped in a ViewStatePagerAdapter. Selection is always read from the child on the
 * current page, while repaint, search filtering and clearing after a returned result reach every
 * child. After each selection change, checkSelectAllButtonStatus and toggleButtonStates restyle
 * the toolbar text icon and the bottom buttons.
 */
package com.brivador.android.rtb.modules.crew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brivador.android.components.InformationalBottomSheetData;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.capabilities.ITimeSyncDependent;
import com.brivador.android.modules.navigation.TSMModalActivity;
import com.brivador.android.modules.navigation.TSMNavigationController;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.components.CustomTabLayout;
import com.brivador.android.rtb.components.BrivaDorMaterialBannerViewModel;
import com.brivador.android.rtb.components.ViewStatePagerAdapter;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.location.LocationHelper;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.AlternateTimeTrackingAction;
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.AlternateTimeTrackingOrigin;
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.TrackTimeTestDelegate;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.uimanagers.InfoBottomSheetType;
import com.brivador.android.uimanagers.InformationalBottomSheetManager;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.SnackBarManager;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.TSToast;
import com.brivador.android.utils.helpers.AlertDialogHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Serves as the toolbar search listener so that typed text filters the child lists, and reports
 * through isDependentOnTimeSync that it depends on time sync.
 */
public class CrewListMainFragment extends BrivaDorFragment implements SearchView.OnQueryTextListener, ITimeSyncDependent {

    /**
     * Values of the viewMode argument. CREW_VIEW_MODE keeps both tabs and the clock buttons.
     * SCHEDULE_EVENT_EDIT_VIEW_MODE keeps only the group list, hides the tabs and buttons, and
     * turns the toolbar text icon into Save.
     */
    public final static int CREW_VIEW_MODE = 0;
    public final static int SCHEDULE_EVENT_EDIT_VIEW_MODE = 1;

    /**
     * Passed as the scope to every analytics call in this class.
     */
    private final String ANALYTICS_SCOPE_AREA = "crew";
    private final String ANALYTICS_SCREEN_NAME = "crew";

    private ViewPager viewPager;
    private int viewMode = CREW_VIEW_MODE;
    private View view;
    /**
     * Child lists in pager order. Index 0 is always the group list, and index 1 is the recent
     * list, which exists in crew mode only. onSaveInstanceState depends on this order and length.
     */
    private Fragment[] fragments;
    /**
     * Copied onto the group child in edit mode, both when it is created and when it is restored.
     */
    private Boolean isPickerMode = false;
    /**
     * Set by the permission callback when location permission is granted. onResume consumes it to
     * replay the Next button exactly once.
     */
    private Boolean attemptToClockInUserOnResume = false;
    /**
     * User ids parsed from the preUsersSelected argument and handed to the group child in edit
     * mode.
     */
    private ArrayList<Integer> preUsersSelected = new ArrayList<>();
    /**
     * Replaced by the extraUsers argument list when arguments exist, and handed to the group child
     * in edit mode.
     */
    private ArrayList<Integer> extraUsers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field so later handlers and onResume can look up the buttons, pager and tab
        // layout.
        view = super.onCreateView(R.layout.activity_crew_list, inflater, container);

        if (getArguments() != null) {
            // Both values fall back to crew mode and non-picker when the keys are absent.
            viewMode = getArguments().getInt("viewMode", CREW_VIEW_MODE);
            isPickerMode = (getArguments().getBoolean("isPickerMode", false));

            extraUsers = getArguments().getIntegerArrayList("extraUsers");
            // The string holds comma-separated integers, the same format that
            // scheduleEventEditSaveButtonClickHandler returns. For example "12,40" becomes [12,
            // 40], while an empty or missing string leaves the list empty.
            String usersSelected = getArguments().getString("preUsersSelected", "");
            if (!usersSelected.isEmpty()) {
                for (String user : usersSelected.split(",")) {
                    preUsersSelected.add(Integer.valueOf(user));
                }
            }

        }

        // Crew mode gets the crew title; edit mode gets the empty-string resource.
        setTitle((viewMode == CREW_VIEW_MODE) ? R.string.crew : R.string.empty_string);

        // restore the child fragments saved in onSaveInstanceState
        if (savedInstanceState != null) {
            // A restored child is a new instance, so the parent link and the fields set directly
            // on it are applied again here from this fragment's state.
            CrewListFragment group = (CrewListFragment) getChildFragmentManager().getFragment(savedInstanceState, "fragmentCrewGroup");
            if (group != null) {
                group.setParent(this);
                group.viewMode = this.viewMode;
                group.isPickerMode = this.isPickerMode;
                // If a required child is missing from the saved state, fragments stays null and
                // initializeCrewView builds fresh children instead.
                if (viewMode == CREW_VIEW_MODE) {
                    CrewListFragment recent = (CrewListFragment) getChildFragmentManager().getFragment(savedInstanceState, "fragmentCrewRecent");
                    if (recent != null) {
                        recent.setParent(this);
                        fragments = new Fragment[]{group, recent};
                    }
                } else if (viewMode == SCHEDULE_EVENT_EDIT_VIEW_MODE) {
                    group.preUsersSelected = preUsersSelected;
                    group.extraUsers = extraUsers;
                    fragments = new Fragment[]{group};
                }
            }
        }

        // The pager must exist before any selection or repaint call, because those return early or
        // return empty results when viewPager is null.
        initializeCrewView();
        initialButtonViews();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start. The final repaint can finish this fragment when the user no longer
        // has access.
        AnalyticsEngine.Companion.getShared().trackScreen(AnalyticsLabel.CREW, ANALYTICS_SCOPE_AREA, ANALYTICS_SCREEN_NAME);
        showInviteBannerIfNeeded();
        showTryItOutBottomsheetIfNeeded();

        repaint();
    }

    /**
     * Continues the crew clock in once the fragment is resumed after the location permission was granted.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the replay so that a later resume does not clock in again.
        if (attemptToClockInUserOnResume) {
            attemptToClockInUserOnResume = false;
            crewNextButtonClickHandler(view.findViewById(R.id.crewListActivityNextButton));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the children under the keys that onCreateView reads back. The recent list is
        // saved only in crew mode, which matches the array length.
        getChildFragmentManager().putFragment(outState, "fragmentCrewGroup", fragments[0]);
        if (viewMode == CREW_VIEW_MODE) {
            getChildFragmentManager().putFragment(outState, "fragmentCrewRecent", fragments[1]);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results from the crew clock-in modal that carry data are handled. A count of 1
        // uses the singular snackbar text, while a count of 3 formats the plural text with 3; a
        // count of 0 shows nothing.
        if ((requestCode == Flags.FLAG_CREW_CLOCK_IN_RESULT) && (resultCode == Activity.RESULT_OK) && (data != null)) {

            if (data.hasExtra("crew_number_of_users_clocked_in")) {
                int usersNumber = data.getIntExtra("crew_number_of_users_clocked_in", 0);
                if (usersNumber > 0) {
                    SnackBarManager.showSnack(view, ((usersNumber == 1) ? getResources().getString(R.string.snack_crew_one_clocked_in) :
                            String.format(getResources().getString(R.string.snack_crew_multiple_clocked_in), usersNumber)));
                }
            } else if (data.hasExtra("crew_number_of_timesheets_created")) {
                int userNumber = data.getIntExtra("crew_number_of_timesheets_created", 0);
                if (userNumber > 0) {
                    SnackBarManager.showSnack(view,
                            ((userNumber == 1) ? getResources().getString(R.string.snack_crew_one_timesheet_created) :
                                    String.format(getResources().getString(R.string.snack_crew_multiple_timesheets_created), userNumber)));
                }
            }

            // Clears the selection on every child, not just the visible one, then resets the
            // toolbar label and the button styling to match.
            if (data.hasExtra("clearUsers")) {
                clearSelectedUsers();
                checkSelectAllButtonStatus();
                toggleButtonStates();
            }
        }
    }

    @Override
    protected void onFragmentResult(Bundle result) {
        super.onFragmentResult(result);

        // Bundle.getBoolean returns false when the key is absent, so results without clearUsers
        // leave the selection untouched.
        boolean clearUsers = result.getBoolean("clearUsers");
        if (clearUsers) {
            clearSelectedUsers();
            checkSelectAllButtonStatus();
            toggleButtonStates();
        }
    }

    @Override
    protected void onFragmentRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any granted entry sets the flag. The clock-in itself continues later in onResume, not
        // inside this callback, and a denial only logs.
        if (requestCode == Flags.FLAG_PERMISSION_LOCATION_FOREGROUND) {
            for (int i = 0; i < permissions.length; i++) {
                int response = grantResults[i];

                if (response == PackageManager.PERMISSION_GRANTED) {
                    TLog.info("Location permission was granted, attempting to continue clocking user in.");
                    attemptToClockInUserOnResume = true;
                } else if (response == PackageManager.PERMISSION_DENIED) {
                    TLog.info("Location permission was denied, not clocking user in.");
                }
            }
        }
    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();

        View toolbarView = layout.findViewById(com.intuit.time.R.id.toolbar);
        final SearchView search = toolbarView.findViewById(R.id.toolbar_searchIcon);

        // When the search field was already expanded before this redraw, focus and the keyboard
        // are restored. This can occur when checkSelectAllButtonStatus redraws the bar during a
        // search.
        if (!search.isIconified() && getActivity() != null) {
            search.requestFocus();
            UIHelper.showKeyboard(getActivity());
        }

        // The text icon (Select all or Save) is hidden while search is expanded and shown again on
        // close. Returning false lets the SearchView carry out its normal close behaviour.
        search.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.GONE);
            }
        });

        search.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
                return false;
            }
        });

        search.setOnQueryTextListener(this);
        // Removes the default width cap so the expanded search field can span the toolbar.
        search.setMaxWidth(Integer.MAX_VALUE);
        search.setQueryHint(getResources().getString(R.string.search_team_members));
        layout.setActionMenuItemVisibility(R.id.toolbar_searchIcon, View.VISIBLE);
        layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
        // Shows the text icon only while search is collapsed, which matches the two listeners
        // above.
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, search.isIconified() ? View.VISIBLE : View.GONE);

        if (viewMode == SCHEDULE_EVENT_EDIT_VIEW_MODE) {
            // Only edit mode sets the label here; in crew mode checkSelectAllButtonStatus sets it
            // to Select all or Deselect all.
            layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.save));
        }

        layout.setTextIconColor(R.id.toolbar_textIcon, com.intuit.time.R.color.intuitQuickBooksGreen);
    }

    @Override
    protected void onMenuItemSelected(int id) {
        // The same toolbar item toggles the selection in crew mode and returns the picks in edit
        // mode.
        if (id == R.id.toolbar_textIcon) {
            if (this.viewMode == CREW_VIEW_MODE) {
                crewListSelectAllButtonClickHandler();
            } else if (this.viewMode == SCHEDULE_EVENT_EDIT_VIEW_MODE) {
                scheduleEventEditSaveButtonClickHandler();
            }
        } else {
            TLog.info("Unknown toolbar item selected");
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters every child rather than only the visible page, so the filter still applies after
        // a tab switch. Returning true marks the change as handled.
        if (viewPager != null) {
            ViewStatePagerAdapter adapter = (ViewStatePagerAdapter) viewPager.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    CrewListFragment crewListFragment = (CrewListFragment) adapter.getItem(i);
                    crewListFragment.filterCrewDetails(newText);
                }
            }
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting only drops focus, because filtering already happened as the text changed.
        View toolbarView = layout.findViewById(com.intuit.time.R.id.toolbar);
        SearchView search = toolbarView.findViewById(R.id.toolbar_searchIcon);
        search.clearFocus();

        return true;
    }

    @Override
    public void repaint() {
        super.repaint();

        // Skips the access check and the child repaint when isUnitTesting is set.
        if (!isUnitTesting) {

            //calculated necessary parameters
            Integer scheduleManagePreference = BrivaDorScheduleEvent.getScheduleManagePreference(UserService.getLoggedInUserId());

            //Are they an authorized user and are they trying to access this screen sometime after permissions have changed?
            if (!PreferenceService.INSTANCE.getBoolean("manager_of_group", false)
                    && !dataHelper.canManageAllTimesheets()
                    && scheduleManagePreference.equals(BrivaDorScheduleEvent.SCHEDULE_MANAGE_PREFERENCE_NONE)) {
                // Reached only when the user manages no group, cannot manage all timesheets, and
                // has the "none" schedule preference. In that case the screen closes instead of
                // repainting.
                layout.finishFragment();
            } else {
                //user can access this fragment, proceed with repainting.
                repaintChildFragments();
            }
        }
    }

    @Override
    protected void syncComplete(boolean success) {
        // After a sync the children are repainted without running the access check that repaint
        // performs.
        super.syncComplete(success);

        repaintChildFragments();
    }

    /**
     * Asks the adapter for every position, so children that are not on screen are refreshed too.
     */
    private void repaintChildFragments() {
        if (viewPager != null) {
            ViewStatePagerAdapter adapter = (ViewStatePagerAdapter) viewPager.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    CrewListFragment crewListFragment = (CrewListFragment) adapter.getItem(i);
                    crewListFragment.repaint();
                }
            }
        }
    }

    /**
     * Works on every page, unlike removeUsersSelected, which works only on the current page.
     */
    private void clearSelectedUsers() {
        if (viewPager != null) {
            ViewStatePagerAdapter adapter = (ViewStatePagerAdapter) viewPager.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    CrewListFragment crewListFragment = (CrewListFragment) adapter.getItem(i);
                    crewListFragment.removeUsersSelected();
                }
            }
        }
    }

    private void initialButtonViews() {
        // Edit mode hides the whole button row, so the click handlers are attached in crew mode
        // only.
        if (viewMode == CREW_VIEW_MODE) {
            Button clockOutButton = (Button) view.findViewById(R.id.crewListActivityClockOutButton);
            Button nextButton = (Button) view.findViewById(R.id.crewListActivityNextButton);

            clockOutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    crewClockOutButtonClickHandler(view);
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    crewNextButtonClickHandler(view);
                }
            });
        } else if (viewMode == SCHEDULE_EVENT_EDIT_VIEW_MODE) {
            View layout = view.findViewById(R.id.crewListActivityButtonLayout);
            layout.setVisibility(View.GONE);
        }
    }

    public void crewNextButtonClickHandler(View view) {
        TLog.debug2("BEGIN: crewListActivityNextButtonClickHandler");
        // The id check lets onResume replay this handler with the Next button it looks up.
        if (view.getId() == R.id.crewListActivityNextButton) {
            Integer[] usersSelected = getUsersSelected();
            // Location is checked only when the signed-in user is among the selected ids. The
            // callback continues only on true. A grant reported to
            // onFragmentRequestPermissionsResult makes onResume call this handler again.
            if (ArrayUtils.contains(usersSelected, UserService.getLoggedInUserId())) {
                TLog.info("Requesting location permission");

                LocationHelper.INSTANCE.validForClockin(
                        layout,
                        null,
                        null,
                        false,
                        null,
                        new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean hasPermission) {
                                if (hasPermission) {
                                    continueCrewClockinAfterPermissionChecks(usersSelected);
                                    TLog.debug2("END: crewListActivityNextButtonClickHandler");
                                }
                                return null;
                            }
                        }
                );
            } else {
                continueCrewClockinAfterPermissionChecks(usersSelected);
            }
        }
    }

    public void continueCrewClockinAfterPermissionChecks(Integer[] usersSelected) {
        // An empty selection shows an error dialog instead of validating.
        if (usersSelected.length < 1) {
            alertDialogHelper.createAlertDialog(getString(R.string.error), getString(R.string.crew_no_users_selected), getActivity());
        } else {
            // Any validation error opens the fix-now dialog and nothing is clocked in. With no
            // errors, the ids go to the modal clock-in screen, whose result comes back through
            // onActivityResult under FLAG_CREW_CLOCK_IN_RESULT.
            SparseArray<String> saveTimesheetErrorMessages = CrewService.INSTANCE.validateCrewTimesheets(usersSelected);
            if (saveTimesheetErrorMessages.size() > 0) {
                createFixNowAlertDialog(alertDialogHelper, getActivity(), layout, saveTimesheetErrorMessages, usersSelected, "crew_next_error");
            } else {
                //Set user, go to clock in screen
                Intent intent = new Intent(layout, TSMModalActivity.class);
                // The modal receives the ids as an int array converted from the boxed selection.
                intent.putExtra("userIds", ArrayUtils.toPrimitive(usersSelected));
                intent.putExtra("fragmentClassnameKey", CrewClockInFragment.class.getName());
                startActivityForResult(intent, Flags.FLAG_CREW_CLOCK_IN_RESULT);
            }
        }
    }

    public void crewClockOutButtonClickHandler(View view) {
        TLog.debug2("BEGIN: crewListActivityClockOutButtonClickHandler");

        // The same id guard as the Next handler.
        if (view.getId() == R.id.crewListActivityClockOutButton) {

            //display error message if no users clocked in
            Integer[] allSelectedUsers = getUsersSelected();
            // Only the on-the-clock subset decides the empty case. Below, the whole selection is
            // still validated and passed to clockOutUsers.
            Integer[] onTheClockUsers = getOnTheClockUsers(allSelectedUsers);

            // When nobody selected is on the clock, the user sees a toast and the current page's
            // selection is cleared.
            if (onTheClockUsers.length == 0) {
                String message = getResources().getString(R.string.activity_crew_list_no_users_label);
                TSToast.makeText(getActivity(), message, Toast.LENGTH_SHORT, true).show();
                removeUsersSelected();
                checkSelectAllButtonStatus();
                toggleButtonStates();
            } else {
                // Reads the selection again; it is the same current-page selection as
                // allSelectedUsers.
                Integer[] usersSelected = getUsersSelected();
                SparseArray<String> saveTimesheetErrorMessages = CrewService.INSTANCE.validateCrewTimesheets(usersSelected);

                if (saveTimesheetErrorMessages.size() > 0) {
                    createFixNowAlertDialog(alertDialogHelper, getActivity(), layout, saveTimesheetErrorMessages, usersSelected, "crew_clock_out_error");
                } else {
                    //Clock out the users
                    SparseArray<String> errors = CrewService.INSTANCE.clockOutUsers(Arrays.asList(usersSelected));
                    // The entry at key 0 carries the success count as text. It is removed so that
                    // the remaining entries are only errors. For example, {0:"2", plus one error
                    // entry} gives success 2 and errors.size() 1, which selects the mixed message
                    // formatted with 2 and 1.
                    Integer success = Integer.valueOf(errors.get(0));
                    errors.delete(0);

                    if (errors.size() > 0) {
                        String text;

                        // With zero successes the all-failed text is used. On this error path the
                        // selection is not cleared and nothing is repainted.
                        if (success == 0) {
                            text = String.format(getString(R.string.crew_unable_to_clock_out_users), errors.size());
                        } else {
                            text = String.format(getString((R.string.crew_successfully_clocked_out_users_and_unable_to_clock_out_users)), success, errors.size());
                        }

                        alertDialogHelper.createCrewErrorAlertDialog(getString(R.string.crew_timesheet_errors_title), text, errors, false, getActivity());
                    } else {
                        // Stores the on-the-clock subset, not the whole selection, and only when
                        // that subset holds two or more ids.
                        if (onTheClockUsers.length > 1) {
                            //only save "last used" crew information if more than one user was clocked in
                            CrewService.INSTANCE.saveLastUsedCrewInformation(Arrays.asList(onTheClockUsers));
                        }
                        if (success > 0) {
                            SnackBarManager.showSnack(view, ((success == 1) ? getResources().getString(R.string.snack_crew_one_clocked_out) :
                                    String.format(getResources().getString(R.string.snack_crew_multiple_clocked_out), success)));
                        }
                        // The bar is redrawn and the children repainted before the selection is
                        // cleared, so the restyling that follows sees an empty selection.
                        redrawNavigationBar();
                        repaintChildFragments();
                        removeUsersSelected();
                        checkSelectAllButtonStatus();
                        toggleButtonStates();

                        AnalyticsEngine.Companion.getShared().trackDataEvent(ANALYTICS_SCOPE_AREA, null, AnalyticsLabel.CREW_CLOCK_OUT, null, null, null);
                    }
                }
            }
        }
        TLog.debug2("END: crewListActivityClockOutButtonClickHandler");
    }

    /**
     * Logs an offline clock-in or clock-out attempt with the crew origin, then shows the
     * delegate's message in a snackbar.
     */
    private void showOnlineOnlyMsg(boolean isClockIn) {
        TrackTimeTestDelegate.INSTANCE.trackOfflineAlternateTimeAttempt(
                AlternateTimeTrackingOrigin.Crew,
                isClockIn ? AlternateTimeTrackingAction.ClockIn : AlternateTimeTrackingAction.ClockOut
        );
        SnackBarManager.INSTANCE.showSnackWithoutMagicPad(view, TrackTimeTestDelegate.INSTANCE.getYouCantDoThatMessage(), 40);
    }

    /**
     * Joins the current selection, for example [12, 40] into "12,40", which is the format
     * onCreateView parses from preUsersSelected. The result is handed back through finishFragment.
     */
    private void scheduleEventEditSaveButtonClickHandler() {
        Bundle result = new Bundle();
        result.putString("usersSelected", TextUtils.join(",", getUsersSelected()));
        this.layout.finishFragment(result);
    }

    /**
     * Toggles only the visible page. Select-all runs when the child reports that its select-all
     * button should show, and deselect-all runs otherwise; afterwards the label is refreshed from
     * the same predicate.
     */
    private void crewListSelectAllButtonClickHandler() {
        if (viewPager != null) {
            ViewStatePagerAdapter adapter = (ViewStatePagerAdapter) viewPager.getAdapter();
            if (adapter != null) {
                CrewListFragment crewListFragment = (CrewListFragment) adapter.getItem(viewPager.getCurrentItem());
                if (crewListFragment.shouldShowSelectAllButton()) {
                    crewListFragment.setUsersSelected();
                } else {
                    crewListFragment.removeUsersSelected();
                }

                checkSelectAllButtonStatus();
                toggleButtonStates();
            }
        }
    }

    /**
     * Builds the children only when onCreateView did not restore them, then attaches them to a new
     * pager adapter on every call.
     */
    private void initializeCrewView() {
        String[] tabTitles = {
                getResources().getString(R.string.activity_crew_list_groups_title),
                getResources().getString(R.string.activity_crew_list_recent_title)
        };

        CustomTabLayout tabLayout = (CustomTabLayout) view.findViewById(R.id.crewListSlidingTabs);

        if (fragments == null) {
            //Create fragments
            CrewListFragment groupFragment = new CrewListFragment();
            CrewListFragment recentFragment = new CrewListFragment();

            // Only the group list gets displayGroups=true; the recent list gets an empty bundle.
            Bundle groups = new Bundle();
            groups.putBoolean("displayGroups", true);
            groupFragment.setArguments(groups);

            Bundle recents = new Bundle();
            recentFragment.setArguments(recents);

            // In crew mode the children keep the default field values. In edit mode only the group
            // list enters the array, carrying the mode, picker flag and preselection fields.
            if (viewMode == CREW_VIEW_MODE) {
                fragments = new Fragment[]{groupFragment, recentFragment};
            } else if (viewMode == SCHEDULE_EVENT_EDIT_VIEW_MODE) {

                groupFragment.viewMode = this.viewMode;
                groupFragment.isPickerMode = this.isPickerMode;
                groupFragment.preUsersSelected = this.preUsersSelected;
                groupFragment.extraUsers = this.extraUsers;

                fragments = new Fragment[]{groupFragment};
            }
        }

        // Edit mode has a single page, so the tab strip is hidden.
        if (viewMode == SCHEDULE_EVENT_EDIT_VIEW_MODE) {
            tabLayout.setVisibility(View.GONE);
        }

        viewPager = (ViewPager) view.findViewById(R.id.crewListViewPager);

        if (getContext() != null) {
            // Switching pages repaints every child, so the newly visible list reflects the current
            // data.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    repaintChildFragments();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        // The adapter takes the children in array order, and the tab titles follow the same order:
        // groups first, then recent.
        ViewStatePagerAdapter adapter = new ViewStatePagerAdapter(getChildFragmentManager(), Arrays.asList(fragments), tabTitles);
        viewPager.setAdapter(adapter);

        // Links the tab strip to the pager so taps and swipes stay in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Restyles the buttons but does not disable them; the handlers do their own empty checks. With
     * any selection, Next turns green, and Clock Out turns red only if at least one selected user
     * is on the clock. With no selection, both use the secondary style.
     */
    public void toggleButtonStates() {
        Integer[] users = getUsersSelected();

        if (users.length > 0) {
            if (dataHelper.isAnyUserOnTheClock(users)) {
                //change inactive buttons to active buttons
                view.findViewById(R.id.crewListActivityClockOutButton).setBackgroundResource(R.drawable.red_button_pressed);
                ((Button) view.findViewById(R.id.crewListActivityClockOutButton)).setTextColor(UIHelper.resolveColorFor(getContext(), R.attr.intuitPrimaryButtonTextColor));
            } else {
                //change active buttons to inactive buttons
                view.findViewById(R.id.crewListActivityClockOutButton).setBackgroundResource(R.drawable.intuit_button_secondary_pressed);
                ((Button) view.findViewById(R.id.crewListActivityClockOutButton)).setTextColor(UIHelper.resolveColorFor(getContext(), R.attr.intuitSecondaryButtonTextColor));
            }

            view.findViewById(R.id.crewListActivityNextButton).setBackgroundResource(R.drawable.green_button_pressed);
            ((Button) view.findViewById(R.id.crewListActivityNextButton)).setTextColor(UIHelper.resolveColorFor(getContext(), R.attr.intuitPrimaryButtonTextColor));
        } else {
            view.findViewById(R.id.crewListActivityNextButton).setBackgroundResource(R.drawable.intuit_button_secondary_pressed);
            ((Button) view.findViewById(R.id.crewListActivityNextButton)).setTextColor(UIHelper.resolveColorFor(getContext(), R.attr.intuitSecondaryButtonTextColor));
            view.findViewById(R.id.crewListActivityClockOutButton).setBackgroundResource(R.drawable.intuit_button_secondary_pressed);
            ((Button) view.findViewById(R.id.crewListActivityClockOutButton)).setTextColor(UIHelper.resolveColorFor(getContext(), R.attr.intuitSecondaryButtonTextColor));
        }
    }

    /**
     * Reads only the visible page and returns an empty array when there is no pager or adapter
     * yet.
     */
    private Integer[] getUsersSelected() {
        Integer[] arr = {};

        if (viewPager != null) {
            ViewStatePagerAdapter adapter = (ViewStatePagerAdapter) viewPager.getAdapter();
            if (adapter != null) {
                CrewListFragment crewListFragment = (CrewListFragment) adapter.getItem(viewPager.getCurrentItem());
                arr = crewListFragment.getUsersSelected();
            }
        }

        return arr;
    }

    /**
     * Clears only the visible page's selection.
     */
    private void removeUsersSelected() {
        if (viewPager != null) {
            ViewStatePagerAdapter adapter = (ViewStatePagerAdapter) viewPager.getAdapter();
            if (adapter != null) {
                CrewListFragment crewListFragment = (CrewListFragment) adapter.getItem(viewPager.getCurrentItem());
                crewListFragment.removeUsersSelected();
            }
        }
    }

    /**
     * Applies in crew mode only. The label is Select all or Deselect all for the visible page, and
     * the navigation bar is redrawn only when the text actually changes.
     */
    public void checkSelectAllButtonStatus() {
        if (viewPager != null && viewMode == CREW_VIEW_MODE) {
            int buttonText;

            ViewStatePagerAdapter adapter = (ViewStatePagerAdapter) viewPager.getAdapter();
            if (adapter == null) {
                return;
            }

            CrewListFragment crewListFragment = (CrewListFragment) adapter.getItem(viewPager.getCurrentItem());
            if (crewListFragment.shouldShowSelectAllButton()) {
                buttonText = R.string.select_all;
            } else {
                buttonText = R.string.deselect_all;
            }

            String newText = getResources().getString(buttonText);
            String oldText = layout.getTextIconText(R.id.toolbar_textIcon);
            if (!oldText.equals(newText)) {
                layout.setTextIconText(R.id.toolbar_textIcon, newText);

                redrawNavigationBar();
            }
        }
    }

    /**
     * Keeps the ids that are currently on the clock, in input order. An empty input returns an
     * empty array.
     */
    private Integer[] getOnTheClockUsers(Integer[] allUsers) {
        ArrayList<Integer> onTheClockUsersArrayList = new ArrayList<>();
        for (Integer userId : allUsers) {
            if (BrivaDorTimesheet.isUserOnTheClock(userId)) {
                onTheClockUsersArrayList.add(userId);
            }
        }
        // toArray returns Object[], so copyOf with Integer[].class builds the Integer[] that
        // callers expect.
        return Arrays.copyOf(onTheClockUsersArrayList.toArray(), onTheClockUsersArrayList.size(), Integer[].class);
    }

    /**
     * Uses replace, so a repeated onStart swaps the banner in crew_banner_layout instead of
     * stacking a second one.
     */
    private void showInviteBannerIfNeeded() {
        if (BrivaDorMaterialBannerViewModel.Companion.shouldShowInviteWorkerBanner()) {
            CrewInvitationBanner CrewInvitationBanner = new CrewInvitationBanner();
            getChildFragmentManager().beginTransaction().replace(R.id.crew_banner_layout, CrewInvitationBanner).commit();
        }

    }

    /*
     * Shows the crew "try it out" bottom sheet to admins in the "manager" audience of the get to know me flow.
     */
    private void showTryItOutBottomsheetIfNeeded() {
        PermissionService permsService = PermissionService.INSTANCE;
        final String GET_TO_KNOW_ME_USER_ROLE = "manager";

        //we will only show this to admins.
        if (!permsService.isCurrentUserAdmin()) {
            return;
        }

        //we will only show this to the "manager" audience of the get to know me flow.
        String getToKnowMeUserRole = PreferenceService.INSTANCE.get("GetToKnowMe", "");
        if (!getToKnowMeUserRole.equals(GET_TO_KNOW_ME_USER_ROLE)) {
            return;
        }

        //setup sheet data object
        String title = getString(R.string.crew);
        String primaryHeader = getString(R.string.crew_onboarding_bottomsheet_title);
        String primaryDescription = getString(R.string.crew_onboarding_bottomsheet_subtitle);
        String primaryButtonText = getString(com.intuit.workforcecommons.R.string.got_it);
        String secondaryButtonText = null;

        InformationalBottomSheetData data = new InformationalBottomSheetData(
                title,
                primaryHeader,
                primaryDescription,
                primaryButtonText,
                secondaryButtonText,
                () -> {
                    // A primary-button tap logs an analytics event. The lambda returns
                    // Unit.INSTANCE to satisfy the Kotlin function type.
                    AnalyticsEngine.Companion.getShared().trackButtonTap(
                            AnalyticsLabel.SUCCESS_CREW_TRY_IT_OUT,
                            ANALYTICS_SCOPE_AREA,
                            ANALYTICS_SCREEN_NAME,
                            "crew_bottom_sheet"
                    );
                    TLog.info("Informational bottomsheet primary button clicked");
                    return Unit.INSTANCE;
                });

        //show the bottomsheet
        InformationalBottomSheetManager mgr = InformationalBottomSheetManager.INSTANCE;
        InfoBottomSheetType crewBottomsheetType = InfoBottomSheetType.CrewOnboarding;
        // Reached on every onStart where the user is an admin with the manager role; the viewed
        // event is tracked right after the call.
        mgr.showAnnouncement(getContext(), data, crewBottomsheetType, 1, -1, null, null, null);

        AnalyticsEngine.Companion.getShared().trackScreen(
                AnalyticsLabel.SUCCESS_CREW_TRY_IT_OUT_VIEWED,
                ANALYTICS_SCOPE_AREA,
                ANALYTICS_SCREEN_NAME
        );
    }

    private void createFixNowAlertDialog(final AlertDialogHelper alertDialogHelper, Activity activity, final TSMNavigationController layout,
                                         SparseArray<String> saveTimesheetErrorMessages, final Integer[] usersSelected, final String displayFixErrorText) {
        // Returns early while the helper already shows a dialog, so repeated taps do not open a
        // second one.
        if (alertDialogHelper.isDialogShowing()) return;

        //Set up alert dialog
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(activity, UIHelper.getAlertDialogStyle()));
        alert.setTitle(BrivaDorMobile.getContext().getString(R.string.crew_timesheet_errors_title));

        LayoutInflater inflater = activity.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.crew_action_error_expandable_list, null);

        TextView message = contentView.findViewById(R.id.crewActionErrorExplanationText);
        message.setText(activity.getString(R.string.activity_crew_list_fix_timesheets));
        ExpandableListView list = contentView.findViewById(R.id.crewActionErrorExpandableList);
        CrewActionErrorListAdapter adapter = new CrewActionErrorListAdapter(activity, saveTimesheetErrorMessages);
        list.setAdapter(adapter);

        alert.setView(contentView);

        // The error map's keys become the ids handed to the fix screen along with the full
        // selection.
        final ArrayList<Integer> errorUserIds = new ArrayList<>();
        for (int i = 0; i < saveTimesheetErrorMessages.size(); i++) {
            errorUserIds.add(saveTimesheetErrorMessages.keyAt(i));
        }

        alert.setPositiveButton(BrivaDorMobile.getContext().getString(R.string.crew_fix_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                TLog.info("Crew validation error");

                Bundle resultData = new Bundle();
                resultData.putIntegerArrayList("errorUserIds", errorUserIds);
                resultData.putIntArray("usersSelected", ArrayUtils.toPrimitive(usersSelected));
                // The flag's key is the caller's text ("crew_next_error" or
                // "crew_clock_out_error"), which tells the fix screen which action raised the
                // errors.
                resultData.putBoolean(displayFixErrorText, true);

                layout.startFragment(CrewFixTimesheetErrorsFragment.class, resultData);
            }
        });

        alert.setNegativeButton(BrivaDorMobile.getContext().getString(com.intuit.payroll.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //do nothing
            }
        });

        // Back presses and outside taps cannot dismiss the dialog, so only Fix now or Cancel
        // closes it.
        alert.setCancelable(false);

        // Shown through the same helper whose isDialogShowing check guards the top of this method.
        alertDialogHelper.showDialog(alert, layout, false);
    }

    @Override
    public boolean isDependentOnTimeSync() {
        return true;
    }

}
