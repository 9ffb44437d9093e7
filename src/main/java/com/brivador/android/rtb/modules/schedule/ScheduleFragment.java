/*
 * Hosts the schedule screen as a ViewPager with a Mine tab, plus a team tab when the logged-in
 * user may view the full schedule, and a toolbar with search and add buttons. onCreateView either
 * builds fresh tabs or reuses child fragments restored by the fragment manager, rebuilding
 * whenever the restored set does not match the current permission. repaint runs on every onStart
 * and after each all-day fix event; it refreshes the visible tab and shows a full-screen overlay
 * while either of two preference flags is raised. isSearching and ignoreViewPagerSwitch are shared
 * by the search callbacks, repaint and the page listener, so they decide which side effects run.
 */
package com.brivador.android.rtb.modules.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivador.android.components.InformationalBottomSheetData;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.capabilities.ITimeSyncDependent;
import com.brivador.android.modules.navigation.TSMModalActivity;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.components.CustomTabLayout;
import com.brivador.android.rtb.components.BrivaDorMaterialBannerViewModel;
import com.brivador.android.rtb.components.ViewStatePagerAdapter;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.notification.EventBusUtils;
import com.brivador.android.rtb.modules.notification.BrivaDorNotification;
import com.brivador.android.rtb.modules.onboarding.OnboardingProgressItem;
import com.brivador.android.rtb.modules.onboarding.OnboardingProgressListFragment;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.rtb.modules.workflow.ScheduleMineTabWorkflow;
import com.brivador.android.rtb.modules.workflow.ScheduleTeamTabWorkflow;
import com.brivador.android.uimanagers.InfoBottomSheetType;
import com.brivador.android.uimanagers.InformationalBottomSheetManager;
import com.brivador.android.utils.SnackBarManager;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScheduleFragment extends BrivaDorFragment implements SearchView.OnQueryTextListener, View.OnClickListener, SearchView.OnCloseListener, AnalyticsTracking, ITimeSyncDependent {

    /**
     * Bound to the pager in updateViewPager; hidden when there is only one tab, while a search is
     * active and while the overlay covers the screen.
     */
    private CustomTabLayout slidingTabLayout;
    private ViewPager viewPager;
    /**
     * True from the search icon click until onClose. While true, repaint skips refreshing the tab,
     * and dismissing the overlay keeps the tab strip hidden.
     */
    private boolean isSearching = false;
    /**
     * Raised only when the pager opens on index 0. The next repaint passes it to
     * refreshScheduleEvents and then clears it, so only that first refresh sees true.
     */
    private boolean isJustStarted = false;
    /**
     * Raised just before a programmatic page change so that onPageSelected skips saving the index,
     * clearing the search and refreshing. onPageSelected resets it on every call.
     */
    private boolean ignoreViewPagerSwitch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate this fragment's layout through the parent fragment
        view = super.onCreateView(R.layout.activity_schedule, inflater, container);
        setTitle(R.string.schedule);

        slidingTabLayout = (CustomTabLayout) view.findViewById(R.id.scheduleSlidingTabs);
        viewPager = (ViewPager) view.findViewById(R.id.scheduleViewPager);

        if (savedInstanceState == null) {
            initializeScheduleView();
        } else {
            List<Fragment> currentFragments;
            currentFragments = getChildFragmentManager().getFragments();
            // No child fragments survived, so the tabs are built fresh. Returning here, like the
            // other early returns below, skips marking the onboarding item complete at the end.
            if (currentFragments.isEmpty()) {
                initializeScheduleView();
                return  view;
            }

            String[] fragmentTitles;
            if (BrivaDorScheduleEvent.canViewFullSchedule(UserService.getLoggedInUserId())) {
                // A user with full-schedule access needs both restored tabs. Any other count, for
                // example a single restored Mine tab, rebuilds both tabs from scratch.
                if (currentFragments.size() != 2) {
                    initializeScheduleView();
                    return view;
                }
                fragmentTitles = new String[]{
                        getResources().getString(R.string.activity_schedule_title_mine),
                        getResources().getString(R.string.activity_schedule_title_team)};
                slidingTabLayout.setVisibility(View.VISIBLE);
            } else {
                boolean containsFullSchedule = false;
                for (Fragment fragment: currentFragments) {
                    // A user without full-schedule access must not keep a restored team tab, so
                    // finding one forces a rebuild with only the Mine tab.
                    if (fragment instanceof ScheduleFullScheduleFragment) {
                        containsFullSchedule = true;
                        break;
                    }
                }
                if (containsFullSchedule) {
                    initializeScheduleView();
                    return view;
                }
                fragmentTitles = new String[]{ getResources().getString(R.string.activity_schedule_title_mine)};
                slidingTabLayout.setVisibility(View.GONE);
            }

            // We need to sort the fragments so the My Schedule fragment is first
            List<Fragment> sortedFragments = new ArrayList<>();
            for (Fragment fragment: currentFragments) {
                if (fragment instanceof ScheduleMyScheduleFragment) {
                    // Inserting at the front puts Mine first whatever order the manager returned.
                    // For example, [Full, Mine] becomes [Mine, Full], which lines up with the
                    // titles array.
                    sortedFragments.add(0, fragment);
                } else {
                    sortedFragments.add(fragment);
                }
            }

            // The restored instances go into a new adapter, so they keep their state instead of
            // being recreated.
            updateViewPager(sortedFragments, fragmentTitles);
        }


        // Reached only when the pager was built without an early return above; marks the Schedule
        // getting-started item done and hides the progress list.
        PreferenceService.INSTANCE.completeGettingStartedItem(OnboardingProgressItem.Schedule.name());
        OnboardingProgressListFragment.Companion.setCompletionAnalyticsAndHide();
        return view;
    }

    @Override
    protected void onFragmentResult(Bundle bundle) {
        super.onFragmentResult(bundle);
        // When both flags are set, only the deletion snack is shown.
        if (bundle.getBoolean("schedule_event_deleted", false)) {
            SnackBarManager.showSnack(view, getResources().getString(R.string.snack_schedule_event_deleted));
        } else if (bundle.getBoolean("schedule_event_edited", false)) {
            SnackBarManager.showSnack(view, getResources().getString(R.string.snack_schedule_event_edited));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsEngine.Companion.getShared().trackScreen(
                AnalyticsLabel.SCHEDULEEVENT_LIST,
                "scheduling",
                "schedule_event_list"
        );

        //Set schedule published notifications as read.
        BrivaDorNotification.setNotificationsRead("TSMNotificationSchedulePublishedCategory");
        // The banner and bottom sheet are checked before repaint on every start, so each can
        // appear again each time the screen returns to the foreground.
        showInviteBannerIfNeeded();
        showTryItOutBottomsheetIfNeeded();
        repaint();

        // register with EventBus so we repaint when the all-day schedule fix completes
        EventBusUtils.registerIfNeeded(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so the all-day fix event reaches this fragment
        // only while it is started.
        EventBusUtils.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();

        View actionBarLayout = layout.findViewById(com.intuit.time.R.id.toolbar);
        SearchView searchIcon = actionBarLayout.findViewById(R.id.toolbar_searchIcon);
        // While the search view is collapsed (or there is no activity), the toolbar icons are
        // shown and the listeners are rewired. While it is expanded, focus and the keyboard are
        // restored so a repaint during a search keeps the input usable.
        if (searchIcon.isIconified() || getActivity() == null) {
            // The add icon is made visible only for users allowed to edit events. The search icon
            // is always made visible on this path.
            if (BrivaDorScheduleEvent.canEditSchedulingEvents(UserService.getLoggedInUserId())) {
                layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.VISIBLE);
            }
            layout.setActionMenuItemVisibility(R.id.toolbar_searchIcon, View.VISIBLE);

            searchIcon.setOnQueryTextListener(this);
            searchIcon.setOnSearchClickListener(this);
            searchIcon.setOnCloseListener(this);
            // Lets the expanded search field take the full toolbar width instead of the SearchView
            // default limit.
            searchIcon.setMaxWidth(Integer.MAX_VALUE);
            // The hint is built by concatenation: start text, then the job code label, then end
            // text.
            searchIcon.setQueryHint(
                    getResources().getString(R.string.schedule_search_hint_start) +
                            JobcodeService.INSTANCE.getJobcodeLabel(true) +
                            getResources().getString(R.string.schedule_search_hint_end));
        } else {
            searchIcon.requestFocus();
            UIHelper.showKeyboard(getActivity());
        }
    }

    @Override
    protected void onMenuItemSelected(int itemId) {
        // Only the add icon is handled; any other id is just logged.
        if (itemId == R.id.toolbar_addIcon) {
            this.scheduleFragmentAddScheduleEventButtonHandler();
        } else {
            TLog.info("Unknown toolbar item selected");
        }
    }

    public void scheduleFragmentAddScheduleEventButtonHandler() {
        TLog.debug2("BEGIN: scheduleFragmentAddScheduleEventButtonHandler");
        // Opens the event details screen in a modal activity with 0 as the selected event id.
        // Request code 6703 routes the outcome to onActivityResult, which shows the created snack.
        Intent i = new Intent(layout, TSMModalActivity.class);
        i.putExtra("fragmentClassnameKey", ScheduleEventDetailsMainFragment.class.getName());
        i.putExtra("selectedScheduleEventId", 0);
        startActivityForResult(i, 6703);
    }

    @Override
    public void repaint() {
        // repaint can be called from the event listener and the search callbacks, so it stops when
        // the fragment has no activity.
        if (!isAdded() || getActivity() == null) {
            // the fragment is not connected, don't attempt to repaint it!
            return;
        }

        // Refresh the displayed tab unless a search is active
        if (!isSearching) {
            redrawNavigationBar();
            if (viewPager.getAdapter() != null) {
                // The adapter supplies the fragment at the current page. The third refresh
                // argument is true only for the team tab.
                Fragment displayedFragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                if (displayedFragment instanceof ScheduleMyScheduleFragment) {
                    ((ScheduleMyScheduleFragment) displayedFragment).refreshScheduleEvents(false, isJustStarted, false);
                } else if (displayedFragment instanceof ScheduleFullScheduleFragment) {
                    ((ScheduleFullScheduleFragment) displayedFragment).refreshScheduleEvents(false, isJustStarted, true);
                }

                // Cleared only when an adapter exists, so the start-up flag survives until a
                // repaint can actually refresh a tab.
                isJustStarted = false;
            }
        }

        RelativeLayout fullscreenOverlay = (RelativeLayout) view.findViewById(R.id.scheduleFullScreenOverlay);
        // The team-refresh flag is checked first and wins over the all-day flag. The sync starts
        // only when the overlay switches from GONE to VISIBLE, so repeated repaints while the
        // overlay is up do not start more syncs.
        if (PreferenceService.INSTANCE.getInt("TSMDBPrefKeyDatabaseScheduleTeamEventRefresh", 0) == 1) {
            if (fullscreenOverlay.getVisibility() == View.GONE) {
                fullscreenOverlay.setVisibility(View.VISIBLE);
                // The add icon stays hidden until the overlay is dismissed below, where
                // redrawNavigationBar brings it back.
                layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.GONE);
                TLog.info("Starting sync from schedule");
                new BrivaDorSyncJob(BrivaDorMobile.getContext()).forceSync(false, SyncSource.OTHER);
            }
        } else if (PreferenceService.INSTANCE.getInt("TSMDBPrefKeyDatabaseScheduleAllDayEventRefresh", 0) == 1) {
            // The pager and tabs are hidden behind the overlay. Unlike the sync above,
            // fixAllDayScheduleEvents is called on every repaint while this flag equals 1.
            viewPager.setVisibility(View.INVISIBLE);
            slidingTabLayout.setVisibility(View.INVISIBLE);
            if (fullscreenOverlay.getVisibility() == View.GONE) {
                fullscreenOverlay.setVisibility(View.VISIBLE);
            }

            BrivaDorScheduleEvent.fixAllDayScheduleEvents();
        } else if (fullscreenOverlay.getVisibility() == View.VISIBLE) {
            fullscreenOverlay.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            slidingTabLayout.setVisibility(!isSearching && BrivaDorScheduleEvent.canViewFullSchedule(UserService.getLoggedInUserId()) ? View.VISIBLE : View.GONE);
            redrawNavigationBar();
        }
    }

    /**
     * MAIN_ORDERED delivers the completion event on the main thread, queued behind pending work,
     * so repaint touches views on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void allDayScheduleFixCompleteEventListener(final AllDayScheduleFixCompleteEvent allDayScheduleFixCompleteEvent) {
        repaint();
    }

    private void initializeScheduleView() {
        String[] fragmentTitles;
        List<Fragment> fragments = new ArrayList<>();

        fragments.add(new ScheduleMyScheduleFragment());
        // Both tabs receive this fragment's own arguments. The titles array below follows the same
        // order as the fragment list.
        fragments.get(0).setArguments(getArguments());

        if (BrivaDorScheduleEvent.canViewFullSchedule(UserService.getLoggedInUserId())) {
            fragments.add(new ScheduleFullScheduleFragment());
            fragments.get(1).setArguments(getArguments());
            fragmentTitles = new String[]{
                    getResources().getString(R.string.activity_schedule_title_mine),
                    getResources().getString(R.string.activity_schedule_title_team)
            };
            slidingTabLayout.setVisibility(View.VISIBLE);
        } else {
            //do not show the tab view title if there is only one tab
            fragmentTitles = new String[]{getResources().getString(R.string.activity_schedule_title_mine)};
            slidingTabLayout.setVisibility(View.GONE);
        }

        updateViewPager(fragments, fragmentTitles);
    }

    private void updateViewPager(@NonNull List<Fragment> fragments, @NonNull String[] titles) {
        // Without a context the page listener is not attached, but the adapter and tab index are
        // still set below.
        if (getContext() == null) {
            // we can ignore this and just not rebuild the tabs
        } else {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffSet, int positionOffSetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // A real page change saves the new index, clears any search, starts the
                    // matching tab workflow and forces a refresh of that tab.
                    if (!ignoreViewPagerSwitch) {
                        PreferenceService.INSTANCE.set("remembered_schedule_index", position);
                        layout.clearSearch();

                        // The pager is looked up again from the fragment's root view rather than
                        // taken from the field.
                        ViewPager currentViewPager = view.findViewById(R.id.scheduleViewPager);
                        ViewStatePagerAdapter adapter = (ViewStatePagerAdapter) currentViewPager.getAdapter();
                        if (adapter != null) {
                            Fragment fragment = adapter.getItem(position);
                            if (fragment instanceof ScheduleFullScheduleFragment) {
                                //Start workflow
                                ScheduleTeamTabWorkflow
                                        .INSTANCE
                                        .addProperty("capability", "time")
                                        .addProperty("flow", "time")
                                        .addProperty("moduleName", "classicTime")
                                        .addProperty("tab", "team")
                                        .start(Collections.emptyMap());
                            ((ScheduleFullScheduleFragment) fragment).refreshScheduleEvents(true, true, true);
                            } else if (fragment instanceof ScheduleMyScheduleFragment) {
                                //Start workflow
                                ScheduleMineTabWorkflow
                                        .INSTANCE
                                        .addProperty("capability", "time")
                                        .addProperty("flow", "time")
                                        .addProperty("moduleName", "classicTime")
                                        .addProperty("tab", "mine")
                                        .start(Collections.emptyMap());
                            ((ScheduleMyScheduleFragment) fragment).refreshScheduleEvents(true, true, false);
                            }
                        }
                    }

                    // set back to false (this will be true if it was programmatically set
                    // to true, or false if it was triggered by real user interaction
                    ignoreViewPagerSwitch = false;
                }
            });
        }

        // A new adapter is created on every call, whether over fresh fragments or restored ones.
        ViewStatePagerAdapter adapter = new ViewStatePagerAdapter(getChildFragmentManager(), fragments, titles);

        viewPager.setAdapter(adapter);
        slidingTabLayout.setupWithViewPager(viewPager);

        int tabIndex = 0;
        // An explicit set_view_pager_index argument wins over the remembered index and replaces
        // it. Otherwise the last tab the user chose is reused, defaulting to 0.
        if (getArguments() != null && getArguments().containsKey("set_view_pager_index")) {
            // If a fragment arg was received, go to view that tab. Then, set the remembered_schedule_index appropriately
            tabIndex = getArguments().getInt("set_view_pager_index", 0);
            PreferenceService.INSTANCE.set("remembered_schedule_index", tabIndex);
        } else {
            tabIndex = PreferenceService.INSTANCE.getInt("remembered_schedule_index", 0);
        }

        if (viewPager.getAdapter() != null) {
            // A remembered index can exceed the tab count. For example, an index of 1 with only
            // the Mine tab fails 1 < 1, so setCurrentItem is skipped and the pager stays on index
            // 0.
            if (tabIndex < viewPager.getAdapter().getCount()) {
                // ensure we don't go to index out of bounds
                if (tabIndex == 0) {
                    //Start workflow
                    ScheduleMineTabWorkflow
                            .INSTANCE
                            .addProperty("capability", "time")
                            .addProperty("flow", "time")
                            .addProperty("moduleName", "classicTime")
                            .addProperty("tab", "mine")
                            .start(Collections.emptyMap());
                    isJustStarted = true;
                }
                viewPager.setCurrentItem(tabIndex);
            }
        }
    }

    private void showInviteBannerIfNeeded() {
        if (BrivaDorMaterialBannerViewModel.Companion.shouldShowInviteWorkerBanner()) {
            Fragment bannerFragment = new ScheduleInvitationBanner();
            // replace swaps out any banner already in the container, so repeated onStart calls do
            // not stack banners.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.schedule_banner_layout, bannerFragment)
                    .commit();
        }
    }

    private void showTryItOutBottomsheetIfNeeded() {
        // Only admins whose GetToKnowMe preference equals "manager" see the sheet. A missing
        // preference reads as empty and returns here.
        if (!PermissionService.INSTANCE.isCurrentUserAdmin()) {
            return;
        }

        String finishedGettingToKnowMeSurvey = PreferenceService.INSTANCE.get("GetToKnowMe", "");

        if (!finishedGettingToKnowMeSurvey.equals("manager")) {
            return;
        }

        InformationalBottomSheetData informationalBottomSheetData = new InformationalBottomSheetData(
                getString(R.string.schedule),
                getString(R.string.schedule_bottomsheet_title),
                getString(R.string.schedule_bottomsheet_subtitle),
                getString(com.intuit.workforcecommons.R.string.got_it),
                null,
                () -> {
                    AnalyticsEngine.Companion.getShared().trackButtonTap(
                            this,
                            AnalyticsLabel.SUCCESS_SCHEDULE_TRY_IT_OUT,
                            "scheduling_bottom_sheet"
                    );
                    TLog.info("Informational bottomsheet primary button clicked");
                    return Unit.INSTANCE;
                }
        );

        InformationalBottomSheetManager.INSTANCE.showAnnouncement(
                getContext(),
                informationalBottomSheetData,
                InfoBottomSheetType.ScheduleOnboarding,
                1,
                -1,
                null,
                null,
                null
        );

        // The viewed event is tracked after every showAnnouncement call that this method makes.
        AnalyticsEngine.Companion.getShared().trackScreen(
                this,
                AnalyticsLabel.SUCCESS_SCHEDULE_TRY_IT_OUT_VIEWED,
                "scheduling_bottom_sheet"
        );
    }

    // region SearchView.OnQueryTextListener
    @Override
    public boolean onQueryTextSubmit(String query) {
        View actionBarLayout = layout.findViewById(com.intuit.time.R.id.toolbar);
        SearchView searchIcon = actionBarLayout.findViewById(R.id.toolbar_searchIcon);
        // Dropping focus lets the keyboard close while the query text stays in place. Returning
        // true marks the submit as handled.
        searchIcon.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the text does not bring the tab strip back; only onClose does.
        if (!newText.isEmpty()) {
            slidingTabLayout.setVisibility(View.GONE);
        }

        if (viewPager.getAdapter() != null) {
            // The query is forwarded to whichever tab is currently shown.
            Fragment displayedFragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
            if (displayedFragment instanceof ScheduleMyScheduleFragment) {
                ((ScheduleMyScheduleFragment) displayedFragment).onQueryTextChange(newText);
            } else if (displayedFragment instanceof ScheduleFullScheduleFragment) {
                ((ScheduleFullScheduleFragment) displayedFragment).onQueryTextChange(newText);
            }
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // Runs when the search icon is tapped, and sets the search state before any page switch.
        isSearching = true;
        slidingTabLayout.setVisibility(View.GONE);

        // A full-access user searches on the team tab. For example, on Mine (index 0) with two
        // tabs, the flag is raised and setCurrentItem(1) switches pages without saving the index,
        // clearing the search or refreshing.
        if (BrivaDorScheduleEvent.canViewFullSchedule(UserService.getLoggedInUserId())
                && viewPager.getAdapter() != null
                && viewPager.getAdapter().getCount() > 1
                && viewPager.getCurrentItem() != 1) {
            ignoreViewPagerSwitch = true;
            viewPager.setCurrentItem(1);
        }

        // Hide the jump-to-today button while the user is searching
        if (viewPager.getAdapter() != null) {
            // After the switch above, the current item is the team tab for full-access users. The
            // tab's own field is set as well, so the button stays hidden while the search lasts.
            Fragment displayedFragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
            if (displayedFragment instanceof ScheduleMyScheduleFragment) {
                ((ScheduleMyScheduleFragment) displayedFragment).hideJumpToTodayButton = true;
                ((ScheduleMyScheduleFragment) displayedFragment).hideJumpToTodayButton();
            } else if (displayedFragment instanceof ScheduleFullScheduleFragment) {
                ((ScheduleFullScheduleFragment) displayedFragment).hideJumpToTodayButton = true;
                ((ScheduleFullScheduleFragment) displayedFragment).hideJumpToTodayButton();
            }
        }
    }

    @Override
    public boolean onClose() {
        // The tab strip returns only for full-access users, matching how the tabs were built.
        isSearching = false;
        if (BrivaDorScheduleEvent.canViewFullSchedule(UserService.getLoggedInUserId())) {
            slidingTabLayout.setVisibility(View.VISIBLE);
        }

        // Show the jump-to-today button again when the search is closed
        if (viewPager.getAdapter() != null) {
            Fragment displayedFragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
            if (displayedFragment instanceof ScheduleMyScheduleFragment) {
                ((ScheduleMyScheduleFragment) displayedFragment).hideJumpToTodayButton = false;
                ((ScheduleMyScheduleFragment) displayedFragment).showJumpToTodayButtonIfTodayNotVisible();
            } else if (displayedFragment instanceof ScheduleFullScheduleFragment) {
                ((ScheduleFullScheduleFragment) displayedFragment).hideJumpToTodayButton = false;
                ((ScheduleFullScheduleFragment) displayedFragment).showJumpToTodayButtonIfTodayNotVisible();
            }
        }
        // Returning false lets SearchView perform its default collapse.
        return false;
    }
    // endregion SearchView.OnQueryTextListener

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getAction() != null) {
            // Matches any action containing the substring, not only an exact action.
            if (data.getAction().contains("schedule_event_created")) {
                SnackBarManager.showSnack(view, getResources().getString(R.string.snack_schedule_event_created));
            }
        }
    }

    @Override
    public String getAnalyticsScopeArea() {
        return "scheduling";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "manage_schedules";
    }

    @Override
    public boolean isDependentOnTimeSync() {
        // Declares that this screen depends on time sync through ITimeSyncDependent.
        return true;
    }
}
