/*
 * Shows the logged-in user's time off requests in a vertical list, or an empty state when there
 * are none. The list is set up once in onCreateView. Every onStart calls repaint, which reads the
 * requests again and either builds the adapter or hands the fresh list to the existing one.
 * Tapping a request opens its detail screen by local id. The empty state's add button, set only
 * with mobile time entry permission, opens the flow for creating a request. A repaint from start
 * also calls end on the direct-entry or the request workflow.
 */
package com.brivador.android.rtb.modules.timeOffRequests;

import android.content.Intent;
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
import com.brivador.android.modules.navigation.TSMModalActivity;
import com.brivador.android.rtb.components.BrivaDorNestedFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.rtb.modules.workflow.TimeOffRequestWorkflow;
import com.brivador.android.rtb.modules.workflow.TimeOffTimeOffWorkflow;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.ReusableEmptyState;

import java.util.Collections;

public class TimeOffRequestsListFragment extends BrivaDorNestedFragment implements TimeOffRequestsTimeOffRequestsListAdapter.OnItemClicked, AnalyticsTracking {

    /**
     * Holds the fragment so the anonymous click listener below can pass it as the tracking
     * context; inside that listener, this would mean the listener itself.
     */
    private TimeOffRequestsListFragment analyticContext = this;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(R.layout.time_off_requests_fragment_time_off_request_list, inflater, container);

        // If the base class returns no view, the list setup is skipped but the screen is still
        // tracked.
        if (view != null) {

            final RecyclerView list = (RecyclerView) view.findViewById(R.id.timeOffRequestsTimeOffRequestsRecyclerView);

            list.addItemDecoration(new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL));

            //but you need to tell it how to lay itself out.
            //LinearLayoutManager is the simplest way
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            list.setLayoutManager(llm);

        }

        AnalyticsEngine.Companion.getShared().trackScreen(this, AnalyticsLabel.TIMEOFF_VIEWREQUESTS);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passing true makes this repaint also end the time off workflow.
        repaint(true);
    }

    public void repaint(boolean isFromStart) {

        // Without a view, before creation or after it is destroyed, repaint does nothing.
        if (this.getView() != null) {

            final RecyclerView list = (RecyclerView) this.getView().findViewById(R.id.timeOffRequestsTimeOffRequestsRecyclerView);
            RelativeLayout emptyState = (RelativeLayout) this.getView().findViewById(R.id.timeOffRequestsTimeOffRequestListEmptyState);

            // show the list or the empty state
            if (TimeOffRequestsTimeOffRequestsModel.getTimeOffRequests(UserService.getLoggedInUserId()).size() > 0) {
                list.setVisibility(View.VISIBLE);
                emptyState.setVisibility(View.GONE);
                // The adapter is built on the first repaint that finds requests; later repaints
                // only replace its data.
                if (list.getAdapter() == null) {
                    TimeOffRequestsTimeOffRequestsListAdapter adapter = new TimeOffRequestsTimeOffRequestsListAdapter(this.getContext(), TimeOffRequestsTimeOffRequestsModel.getTimeOffRequests(UserService.getLoggedInUserId()), this);
                    list.setAdapter(adapter);
                } else {
                    TimeOffRequestsTimeOffRequestsListAdapter requestsListAdapter = (TimeOffRequestsTimeOffRequestsListAdapter) list.getAdapter();
                    requestsListAdapter.setTimeOffRequestsModels(TimeOffRequestsTimeOffRequestsModel.getTimeOffRequests(UserService.getLoggedInUserId()));
                }
            } else {
                list.setVisibility(View.GONE);
                emptyState.setVisibility(View.VISIBLE);
                ReusableEmptyState.init(this.getView(), android.R.color.transparent, android.R.color.transparent, R.drawable.illustration_calendar, R.string.fragment_timeoff_emptystate_title, R.string.fragment_timeoff_emptystate_subtitle);
                ReusableEmptyState.hideImageWithSpacingForTitles(this.getView());
                // Without mobile time entry permission no action button is set here.
                if (PermissionService.INSTANCE.hasMobileTimeEntryPermission()) {
                    ReusableEmptyState.setActionButton(this.getView(), R.string.fragment_timeoff_emptystate_button_text, new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            AnalyticsEngine.Companion.getShared().trackButtonTap(analyticContext, AnalyticsLabel.TIMEOFF_ADDREQUESTTEXTBUTTON, "time_off_add_request_text_button");
                            // Runs an alpha animation from full to half opacity on the tapped
                            // button.
                            view.startAnimation(new AlphaAnimation(1.0F, 0.5F));
                            Intent intent = new Intent(layout, TSMModalActivity.class);
                            intent.putExtra("fragmentClassnameKey", TimeOffRequestsSelectTimeOffTypeListFragment.class.getName());
                            // The modal activity hosts the fragment named under
                            // fragmentClassnameKey, here the time off type picker, and its result
                            // returns under the create-request flag.
                            startActivityForResult(intent, Flags.FLAG_CREATE_TIME_OFF_REQUEST_RESULT);
                        }
                    });
                }
            }

            if (isFromStart) {

                // Which workflow is ended depends on whether time off is entered directly or
                // through requests; either way end gets an empty map.
                if (TimeOffService.INSTANCE.isTimeOffRequestsDirectEntryEnabled()) {
                    TimeOffTimeOffWorkflow.INSTANCE.end(Collections.emptyMap());
                } else {
                    TimeOffRequestWorkflow.INSTANCE.end(Collections.emptyMap());
                }

            }

        }

    }

    @Override
    public void onItemClicked(TimeOffRequestsTimeOffRequestsModel currentItem) {
        Bundle bundle = new Bundle();
        // The detail screen receives only the request's local id, under the key timeOffRequestId.
        bundle.putInt("timeOffRequestId", currentItem.getTimeOffRequestLocalId());
        layout.startFragment(TimeOffRequestsViewRequest.class, bundle);
    }

    @Override
    public String getAnalyticsScopeArea() {
        return "time_off";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "time_off_requests";
    }

}
