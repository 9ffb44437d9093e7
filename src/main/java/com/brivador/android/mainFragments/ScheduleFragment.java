/*
 * Shows the schedule screen as a view pager that always has a personal schedule page and, only
 * when the logged-in user may view the full schedule, a second full schedule page; the tab strip
 * is hidden when only one page exists. onCreateView either builds the pages fresh or reuses child
 * fragments restored by the child fragment manager when they still match the permission.
 * updateViewPager then wires the adapter, the page listener and the starting page, taken from the
 * arguments or a saved preference. The toolbar search view reports to this fragment's listener
 * methods, which pass query text to the displayed page and set isSearching, which makes repaint
 * skip redrawing and refreshing. repaint also shows a full-screen overlay and starts a sync while
 * a stored preference reads "1".
 */
package com.brivador.android.mainFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iosched.android.SlidingTabLayout;
import com.brivador.android.TSMModalActivity;
import com.brivador.android.BrivaDorFragment;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.adapters.ViewStatePagerAdapter;
import com.brivador.android.api.BrivaDorSyncJob;
import com.brivador.android.data.ScheduleHelper;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.nestedFragments.ScheduleFullScheduleFragment;
import com.brivador.android.nestedFragments.ScheduleMyScheduleFragment;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorNotification;
import com.brivador.android.objects.BrivaDorPreference;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The ScheduleFragment class handles scheduling for the Mobile app
 */

public class ScheduleFragment extends BrivaDorFragment implements SearchView.OnQueryTextListener, View.OnClickListener, SearchView.OnCloseListener{
    /**
     * The tag comes from the runtime class, so a subclass logs under its own name.
     */
    public final String LOG_TAG = this.getClass().getName();
    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    /**
     * True from the moment the search view expands (onClick) until it closes (onClose); while
     * true, repaint leaves the navigation bar and page contents alone.
     */
    private boolean isSearching = false;
    /**
     * Set just before this fragment switches pages itself for a search, so the page listener skips
     * its work for that one switch; the listener resets it after every selection.
     */
    private boolean ignoreViewPagerSwitch = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = super.onCreateView(R.layout.activity_schedule, inflater, container, savedInstanceState);

        this.setTitle(R.string.activity_schedule_list_title);

        slidingTabLayout = (SlidingTabLayout)view.findViewById(R.id.scheduleSlidingTabs);
        viewPager = (ViewPager) view.findViewById(R.id.scheduleViewPager);

        // A fresh start builds new pages; on restore the child fragment manager may already hold
        // pages, and reusing them avoids adding duplicates.
        if (savedInstanceState == null) {
            initializeScheduleView();
        } else {
            List fragments = getChildFragmentManager().getFragments();

            if (fragments == null) {
                initializeScheduleView();
                return view;
            }

            String[] fragmentTitles;
            // The permission may have changed since the state was saved, so a restored full
            // schedule page must not be shown to a user who can no longer view it.
            if (!dataHelper.canViewFullSchedule(BrivaDorUser.getLoggedInUserId())) {
                boolean recreate = false;
                for (Object object : fragments) {
                    if (object instanceof ScheduleFullScheduleFragment) {
                        recreate = true;
                        break;
                    }
                }

                // a full schedule page is restored but no longer allowed, so set up again
                if (recreate) {
                    initializeScheduleView();
                    return view;
                }

                // Only the personal page remains, so there is one title and no tab strip.
                fragmentTitles = new String[]{this.getResources().getString(R.string.activity_schedule_my_schedule_title)};
                slidingTabLayout.setVisibility(View.GONE);
            } else {
                // With full access exactly two restored pages are reused; any other count, such as
                // one page saved while access was denied, rebuilds both pages.
                if (fragments.size() != 2) {
                    initializeScheduleView();
                    return view;
                } else {
                    fragmentTitles = new String[]{this.getResources().getString(R.string.activity_schedule_my_schedule_title), this.getResources().getString(R.string.activity_schedule_full_schedule_title)};
                    slidingTabLayout.setVisibility(View.VISIBLE);
                }
            }
            updateViewPager(fragments, fragmentTitles);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.SCHEDULEEVENT_LIST);

        // Mark Schedule category as read when viewing it
        BrivaDorNotification.setNotificationsRead("TSMNotificationSchedulePublishedCategory");

        // Refreshes the toolbar and the displayed page each time the fragment becomes visible.
        this.repaint();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();

        // The toolbar is looked up in the host activity rather than in this fragment's own view.
        View toolbar = layout.findViewById(com.google.android.gms.R.id.toolbar);
        SearchView searchIcon = (SearchView) toolbar.findViewById(R.id.toolbar_searchIcon);

        // An expanded search view keeps its state: it regains focus and the keyboard is shown, and
        // the toolbar icons, listeners and hint are not set again.
        if (!searchIcon.isIconified()) {
            searchIcon.requestFocus();
            com.brivador.android.utils.UIHelper.showKeyboard(getActivity());
        } else {
            // Show the add button if the user may edit schedule events
            ScheduleHelper scheduleHelper = ScheduleHelper.getInstance(getContext());

            if (scheduleHelper.canEditSchedulingEvents(BrivaDorUser.getLoggedInUserId()))
                layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.VISIBLE);

            layout.setActionMenuItemVisibility(R.id.toolbar_searchIcon, View.VISIBLE);

            // This fragment receives text changes, the expand click (onClick) and the close event
            // from the same search view.
            searchIcon.setOnQueryTextListener(this);
            searchIcon.setOnSearchClickListener(this);
            searchIcon.setOnCloseListener(this);

            // Integer.MAX_VALUE lets the expanded search view take the full toolbar width.
            searchIcon.setMaxWidth(Integer.MAX_VALUE);
            // The hint uses the configured jobcode label, made plural by appending "s".
            String label = BrivaDorJobcode.getJobcodeLabel(true);
            searchIcon.setQueryHint("Search titles, " + label + "s, notes, locations");
        }
    }

    @Override
    protected void onMenuItemSelected(@AnyRes int menuItemId) {
        // Only the add icon is handled here; any other id is logged and ignored.
        switch (menuItemId) {
            case R.id.toolbar_addIcon:
                scheduleFragmentAddScheduleEventButtonHandler();
                break;
            default:
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
                break;
        }
    }

    @Override
    public void repaint() {
        if (!this.isSearching) {
            this.redrawNavigationBar();
            // Asks the adapter for the page at the current index, so the visible page is found
            // without keeping a reference to it.
            Fragment displayedFragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
            if (displayedFragment instanceof ScheduleMyScheduleFragment) {

                ((ScheduleMyScheduleFragment) displayedFragment).refreshScheduleEvents();

            } else if (displayedFragment instanceof ScheduleFullScheduleFragment) {
                ((ScheduleFullScheduleFragment) displayedFragment).refreshScheduleEvents();
            }
        }
        // This overlay check runs whether or not a search is active.
        RelativeLayout fullScreenOverlay = (RelativeLayout) view.findViewById(R.id.scheduleFullScreenOverlay);
        // A stored value of "1" turns the overlay on; when the preference is missing, the default
        // "0" keeps it off.
        BrivaDorPreference preference = BrivaDorPreference.getPreference("TSMDBPrefKeyDatabaseScheduleTeamEventRefresh", "0");
        if (preference.getValue().equals("1")) {
            // Acting only on the change from hidden to shown means repeated repaints while the
            // value stays "1" start a single sync, not one per repaint.
            if (fullScreenOverlay.getVisibility() == View.GONE) {
                fullScreenOverlay.setVisibility(View.VISIBLE);
                layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.GONE);
                new BrivaDorSyncJob(BrivaDorMobile.getContext()).forceSync(false);
            }
        } else {
            // When the value is no longer "1", the overlay is hidden and the toolbar redrawn, so
            // the add icon hidden above can come back if the user may edit.
            if (fullScreenOverlay.getVisibility() == View.VISIBLE) {
                fullScreenOverlay.setVisibility(View.GONE);
                this.redrawNavigationBar();
            }
        }

    }

    public void scheduleFragmentAddScheduleEventButtonHandler() {
        TLog.debug2(LOG_TAG, "BEGIN: scheduleFragmentAddScheduleEventButtonHandler");

        // open the event details with an id of 0 for a new schedule event
        Intent addScheduleEventIntent = new Intent(layout, TSMModalActivity.class);
        // The modal activity is told by class name which fragment to host.
        addScheduleEventIntent.putExtra("fragmentClassnameKey",ScheduleEventDetailsMainFragment.class.getName());
        addScheduleEventIntent.putExtra("selectedScheduleEventId", 0);
        startActivity(addScheduleEventIntent);
    }

    /**
     * Helper method to initialize the view pagers and tabs
     */
    private void initializeScheduleView() {
        // The personal page is always at index 0 and the full page, when allowed, at index 1;
        // onClick relies on index 1 being the full schedule.
        List fragments = new ArrayList<>();

        fragments.add(new ScheduleMyScheduleFragment());
        ((ScheduleMyScheduleFragment) fragments.get(0)).setArguments(this.getArguments());
        String[] fragmentTitles;
        // The same permission check decides the page count, the titles and whether the tabs show.
        if (dataHelper.canViewFullSchedule(BrivaDorUser.getLoggedInUserId())) {
            fragments.add(new ScheduleFullScheduleFragment());
            ((ScheduleFullScheduleFragment) fragments.get(1)).setArguments(this.getArguments());
            fragmentTitles = new String[]{this.getResources().getString(R.string.activity_schedule_my_schedule_title), this.getResources().getString(R.string.activity_schedule_full_schedule_title)};
            slidingTabLayout.setVisibility(View.VISIBLE);
        } else {
            fragmentTitles = new String[]{this.getResources().getString(R.string.activity_schedule_my_schedule_title)};
            slidingTabLayout.setVisibility(View.GONE);
        }
        updateViewPager(fragments,fragmentTitles);
    }

    /**
     * Helper method to update the adapters and tabs
     *
     * @param fragments the pages to show
     * @param fragmentTitles the tab titles
     */
    private void updateViewPager(List fragments, final String[] fragmentTitles) {
        // Page changes are observed through the tab layout's listener.
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                // On a user-driven switch the index is saved so updateViewPager can restore it
                // later, any search is cleared, and the new page's highlighting is cleared.
                if (!ignoreViewPagerSwitch) {
                    dataHelper.savePreference("remembered_schedule_index","" + position);
                    layout.clearSearch();

                    // clear highlighting for the new visible fragment
                    ViewPager viewPager = (ViewPager) view.findViewById(R.id.scheduleViewPager);
                    ViewStatePagerAdapter viewStatePagerAdapter = (ViewStatePagerAdapter) viewPager.getAdapter();
                    Fragment fragment = (Fragment) viewStatePagerAdapter.getItem(position);
                    if (fragment instanceof  ScheduleFullScheduleFragment) {
                        ((ScheduleFullScheduleFragment) fragment).clearHighlighting();
                    } else if (fragment instanceof  ScheduleMyScheduleFragment) {
                        ((ScheduleMyScheduleFragment) fragment).clearHighlighting();
                    }
                }
                // Reset after every selection so that only the one programmatic switch is skipped.
                ignoreViewPagerSwitch = false;
            }
        });

        // A new adapter is built on each call and replaces any previous one.
        ViewStatePagerAdapter viewStatePagerAdapter = new ViewStatePagerAdapter(
                this.getChildFragmentManager(),
                fragments,
                fragmentTitles);

        viewPager.setAdapter(viewStatePagerAdapter);

        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(viewPager);

        /* Check to see if an argument is passed into this fragment in order to set the view pager index
         *  for the viewPager
         */
        int viewPagerIndex = 0;
        // Requires the fragment to have been given arguments. An explicit index there wins and is
        // saved as the remembered index; otherwise the last remembered index is used.
        if (this.getArguments().containsKey("set_view_pager_index")) {
            viewPagerIndex = this.getArguments().getInt("set_view_pager_index", 0);
            // remember the new index for future switching
            dataHelper.savePreference("remembered_schedule_index", "" + viewPagerIndex);
        } else {
            // get the last used index just in case we switch
            viewPagerIndex = Integer.parseInt(dataHelper.getPreference("remembered_schedule_index", "0"));
        }

        // The index is applied only if that page exists; for example, a remembered index 1 with
        // only the personal page (count 1) leaves the pager on page 0.
        if (viewPagerIndex < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(viewPagerIndex);
        }
    }

    // search implementation
    public boolean onQueryTextSubmit(String s) {
        // Submitting only clears focus to dismiss the keyboard, because filtering already happened
        // as the text changed; true tells the search view the event was handled.
        View toolbar = layout.findViewById(com.google.android.gms.R.id.toolbar);
        SearchView searchIcon = (SearchView) toolbar.findViewById(R.id.toolbar_searchIcon);

        searchIcon.clearFocus();
        return true;
    }

    public boolean onQueryTextChange(String s) {
        // A non-empty query hides the tabs; an empty query leaves their visibility as it is.
        if (!s.isEmpty()) { slidingTabLayout.setVisibility(View.GONE); }

        // The query is passed only to the page currently displayed.
        Fragment displayedFragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
        if (displayedFragment instanceof ScheduleMyScheduleFragment) {

            ((ScheduleMyScheduleFragment) displayedFragment).onQueryTextChange(s);

        } else if (displayedFragment instanceof ScheduleFullScheduleFragment) {
            ((ScheduleFullScheduleFragment) displayedFragment).onQueryTextChange(s);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Runs when the search icon is expanded, because this fragment is registered as its search
        // click listener.
        this.isSearching = true;
        slidingTabLayout.setVisibility(View.GONE);

        if (dataHelper.canViewFullSchedule(BrivaDorUser.getLoggedInUserId())) {
            // A search always moves to the full schedule page when it exists;
            // ignoreViewPagerSwitch stops the listener from saving index 1 as remembered and from
            // clearing the search that has just started.
            if (viewPager.getAdapter().getCount() > 1 && viewPager.getCurrentItem() != 1) {
                ignoreViewPagerSwitch = true;
                viewPager.setCurrentItem(1);
            }
        }

        // toggle some overlay view stuff
        Fragment displayedFragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
        // After the switch above, the displayed page is the full page when allowed; its
        // jump-to-today button is flagged as hidden and then hidden.
        if (displayedFragment instanceof ScheduleMyScheduleFragment) {
            ((ScheduleMyScheduleFragment) displayedFragment).hideJumpToTodayButton = true;
            ((ScheduleMyScheduleFragment) displayedFragment).hideJumpToTodayButton();
        } else if (displayedFragment instanceof ScheduleFullScheduleFragment) {
            ((ScheduleFullScheduleFragment) displayedFragment).hideJumpToTodayButton = true;
            ((ScheduleFullScheduleFragment) displayedFragment).hideJumpToTodayButton();
        }
    }

    public boolean onClose() {
        // Clearing the flag lets repaint redraw and refresh the pages again.
        this.isSearching = false;

        // The tabs come back only when the permission gives two pages.
        if (dataHelper.canViewFullSchedule(BrivaDorUser.getLoggedInUserId())) {
            slidingTabLayout.setVisibility(View.VISIBLE);
        }

        // toggle some overlay view stuff
        Fragment displayedFragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
        if (displayedFragment instanceof ScheduleMyScheduleFragment) {
            ((ScheduleMyScheduleFragment) displayedFragment).hideJumpToTodayButton = false;
            ((ScheduleMyScheduleFragment) displayedFragment).showJumpToTodayButtonIfTodayNotVisible();
        } else if (displayedFragment instanceof ScheduleFullScheduleFragment) {
            ((ScheduleFullScheduleFragment) displayedFragment).hideJumpToTodayButton = false;
            ((ScheduleFullScheduleFragment) displayedFragment).showJumpToTodayButtonIfTodayNotVisible();
        }
        // Returning false lets the search view carry out its default close behaviour.
        return false;
    }

}
