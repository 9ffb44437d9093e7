/*
 * Shows the list of time-off types the logged-in user can request and, when one is tapped, opens
 * the create-request screen with that type's jobcode id. onCreateView checks connectivity once:
 * online it shows the list, offline it shows an empty state whose try-again button rechecks the
 * network and repaints when the network is back. repaint fills the list each time the fragment
 * starts. It builds the adapter on the first pass and afterwards hands fresh models to the
 * existing adapter. The fragment also reports its analytics scope and screen name.
 */
package com.brivador.android.rtb.modules.timeOffRequests;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.ReusableEmptyState;

public class TimeOffRequestsSelectTimeOffTypeListFragment extends BrivaDorFragment implements TimeOffRequestsTimeOffTypeListAdapter.OnItemClicked, AnalyticsTracking {

    /**
     * Held so the anonymous click listener below can pass the fragment to analytics, since "this"
     * inside the listener is the listener.
     */
    private TimeOffRequestsSelectTimeOffTypeListFragment analyticContext = this;

    public TimeOffRequestsSelectTimeOffTypeListFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = super.onCreateView(R.layout.time_off_requests_fragment_time_off_request_type_list, inflater, container);

        setTitle(R.string.time_off_requests_select_time_off_type_list_title);
        RelativeLayout noNetworkEmptyStateLayout = (RelativeLayout) view.findViewById(R.id.timeOffRequestsTimeOffTypeNoNetworkLayout);
        RecyclerView timeOffType = (RecyclerView) view.findViewById(R.id.timeOffRequestsTimeOffTypeRecyclerView);

        // Connectivity is checked only here and on try-again taps; a network change at any other
        // time does not switch the layouts.
        if (dataHelper.isNetworkOnline()) {
            noNetworkEmptyStateLayout.setVisibility(View.GONE);
            timeOffType.setVisibility(View.VISIBLE);
        } else {
            noNetworkEmptyStateLayout.setVisibility(View.VISIBLE);
            timeOffType.setVisibility(View.GONE);
            ReusableEmptyState.init(view, android.R.color.transparent, android.R.color.transparent, R.drawable.img_cloud_off_w_background, R.string.not_connected, R.string.time_off_requests_not_connected_message);
            ReusableEmptyState.hideImageWithSpacingForTitles(view);
            // The action button and its listener are only set up in the offline branch, so an
            // online start never wires try-again.
            ReusableEmptyState.setActionButton(view, com.intuit.time.R.string.try_again, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsEngine.Companion.getShared().trackButtonTap(analyticContext, AnalyticsLabel.TIMEOFF_SELECTTYPETRYAGAIN, "time_off_select_type_try_again_button");

                    // Here "view" is the tapped button, which shadows the fragment's root view, so
                    // only the button fades to half opacity.
                    AlphaAnimation button = new AlphaAnimation(1F, 0.5F); // HALF Translucent
                    view.startAnimation(button);

                    // Back online, the list is revealed and repaint loads its models; still
                    // offline, both layouts stay as they were.
                    if (dataHelper.isNetworkOnline()) {
                        noNetworkEmptyStateLayout.setVisibility(View.GONE);
                        timeOffType.setVisibility(View.VISIBLE);
                        repaint();
                    } else {
                        noNetworkEmptyStateLayout.setVisibility(View.VISIBLE);
                        timeOffType.setVisibility(View.GONE);
                    }
                }
            });
        }

        // The divider and layout manager are attached in both branches, so a repaint after
        // reconnecting can fill the list without further setup.
        timeOffType.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        LinearLayoutManager timeOffRequestLayoutManager = new LinearLayoutManager(getContext());
        timeOffRequestLayoutManager.setOrientation(RecyclerView.VERTICAL);
        timeOffType.setLayoutManager(timeOffRequestLayoutManager);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Repainting on every start reloads the type list each time the screen becomes visible
        // again.
        this.repaint();
    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();
        // Hides the shared toolbar button container, which this screen does not use.
        layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.GONE);
    }

    @Override
    public void repaint() {
        this.redrawNavigationBar();
        // getView is null before the view exists or after it is torn down; repaint then only
        // redraws the navigation bar.
        if (this.getView() != null) {
            RecyclerView rv = (RecyclerView) this.getView().findViewById(R.id.timeOffRequestsTimeOffTypeRecyclerView);
            // The first repaint creates the adapter with this fragment as click delegate; later
            // repaints keep that adapter and only replace its models.
            if (rv.getAdapter() == null) {
                rv.setAdapter(new TimeOffRequestsTimeOffTypeListAdapter(this.getContext(), TimeOffRequestsTimeOffTypeListModel.getTypeOffTypeList(UserService.getLoggedInUserId(), false), this));
            } else {
                ((TimeOffRequestsTimeOffTypeListAdapter)rv.getAdapter()).setTimeOffTypeListModels(TimeOffRequestsTimeOffTypeListModel.getTypeOffTypeList(UserService.getLoggedInUserId(), false));
            }
        }
    }

    @Override
    public void onItemClicked(TimeOffRequestsTimeOffTypeListModel timeOffEntryType) {
        Bundle bundle = new Bundle();
        // The chosen type travels to the next screen only as its jobcode id under the key
        // "jobcodeId".
        bundle.putInt("jobcodeId", timeOffEntryType.getJobcodeId());
        layout.startFragment(TimeOffRequestsCreateRequestFragment.class, bundle);
    }

    @Override
    public String getAnalyticsScopeArea() {
        return "time_off";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "time_off_select_type";
    }
}
