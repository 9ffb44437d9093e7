/*
 * Shows the notifications from BrivaDorNotification.getNotifications in a RecyclerView with an
 * empty state, and tracks the screen for analytics. onCreateView finds the list view and sets up
 * the empty state. Each onStart registers a local broadcast receiver, fetches the notifications
 * into tableData, and builds a fresh adapter, layout manager and swipe helper over it. onStop
 * unregisters the receiver and saves the first visible row, so the next setUpRecyclerView scrolls
 * back to it. tableData is the state shared by the adapter setup, the receiver, repaint and the
 * swipe callback.
 */
package com.brivador.android.rtb.modules.notification.notificationcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.capabilities.ITimeSyncDependent;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.notification.BrivaDorNotification;
import com.brivador.android.rtb.modules.notification.notificationcenter.viewholders.ActivityFeedNotificationViewHolder;
import com.brivador.android.rtb.modules.notification.notificationcenter.viewholders.GenericNotificationViewHolder;
import com.brivador.android.utils.ReusableEmptyState;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.ArrayList;

/**
 * Notification centre list. Rows delete on swipe, the list redraws on the local
 * "saved_brivador_notification" broadcast, and back press marks everything read.
 */
public class NotificationsListFragment extends BrivaDorFragment implements AnalyticsTracking, ITimeSyncDependent {

    private RecyclerView notificationsListView;
    private BroadcastReceiver notificationsListBroadcastReceiver;
    /**
     * Null until the first loadNotifications, which repaint and the receiver rely on having run.
     * Handed to each new adapter, and refilled in place by the receiver.
     */
    private ArrayList tableData;
    /**
     * First visible row, saved in onStop and applied in setUpRecyclerView; it starts at 0, so the
     * first visit opens at the top.
     */
    private int scrollPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.view = super.onCreateView(R.layout.fragment_notifications_list, inflater, container);

        // Must run before onStart, because loadNotifications and setUpRecyclerView use the
        // notificationsListView that init looks up.
        this.init();

        this.setTitle(R.string.layout_Notifications_title);


        // return view
        return this.view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // setup broadcast receiver
        this.notificationsListBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reloaded into the adapter's own list, so the scroll position and the swipe
                // handler stay.
                NotificationsListFragment.this.tableData.clear();
                NotificationsListFragment.this.tableData.addAll(BrivaDorNotification.getNotifications());
                NotificationsListFragment.this.notificationsListView.getAdapter().notifyDataSetChanged();
                NotificationsListFragment.this.repaint();
            }
        };

        // With no context the receiver is not registered, and the list then only changes on the
        // next onStart or on a swipe.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(
                    this.notificationsListBroadcastReceiver, new IntentFilter("saved_brivador_notification"));
        }

        AnalyticsEngine.Companion.getShared().trackScreen(this, AnalyticsLabel.NOTIFICATION_CENTER);

        // reload the notifications
        this.loadNotifications();

        // repaint screen
        this.repaint();
    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();
    }

    @Override
    public void repaint() {

        super.repaint();

        // Only toggles the empty state. New data arrives through loadNotifications or the
        // broadcast receiver.
        if (tableData.isEmpty()) {
            this.setEmptyStateVisibility(View.VISIBLE);
        } else {
            this.setEmptyStateVisibility(View.GONE);
        }

    }

    /**
     * Catch the pressing of the back button
     */
    @Override
    protected Boolean onBackPressed() {

        // Marks every notification read before the base class handles the back press, whatever
        // super then returns.
        BrivaDorNotification.setAllNotificationsRead();

        return super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();

        // unregister the broadcast receiver
        if (this.notificationsListBroadcastReceiver != null && this.getActivity() != null) {
            LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(
                    this.notificationsListBroadcastReceiver);
            // Nulled after unregistering, so a later onStop does not unregister the same receiver
            // twice.
            this.notificationsListBroadcastReceiver = null;
        }

        //take the screen position to know when it will return to the screen that it'll be the same
        int scroolY = ((LinearLayoutManager) notificationsListView.getLayoutManager()).findFirstVisibleItemPosition();
        // The cast holds because setUpRecyclerView always installs a LinearLayoutManager on this
        // list.
        scrollPosition = scroolY;
    }

    private void loadNotifications() {
        // load notifications

        this.tableData = BrivaDorNotification.getNotifications();

        // Each start replaces both tableData and the adapter, and later refills by the receiver
        // work on this new list.
        NotificationsListAdapter adapter = new NotificationsListAdapter(this.getActivity(), this.tableData);
        this.notificationsListView.setAdapter(adapter);
        setUpRecyclerView(adapter);

        if (tableData.isEmpty()) {
            this.setEmptyStateVisibility(View.VISIBLE);
        } else {
            this.setEmptyStateVisibility(View.GONE);
        }
    }

    private void init() {

        // init list view
        this.notificationsListView = this.view.findViewById(R.id.notificationsList);

        // init empty state
        ReusableEmptyState.init(this.view,
                android.R.color.transparent,
                android.R.color.transparent,
                R.drawable.illustration_announcement,
                R.string.fragment_notifications_emptystate_title,
                R.string.fragment_notifications_emptystate_subtitle);
        // Hidden until loadNotifications knows whether there is anything to show.
        this.setEmptyStateVisibility(View.GONE);
    }

    private void setUpRecyclerView(NotificationsListAdapter mAdapter) {
        // The LinearLayoutManager installed here is what the cast in onStop relies on.
        notificationsListView.setLayoutManager(new LinearLayoutManager(getContext()));
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeToDeleteCallback(mAdapter));
        itemTouchHelper.attachToRecyclerView(notificationsListView);
        // Restores the row saved in the last onStop.
        notificationsListView.scrollToPosition(scrollPosition);
        // Turning off change animations on the default animator stops rows from cross-fading when
        // notifyItemChanged is used. The cast assumes the list still has its DefaultItemAnimator.
        if (notificationsListView.getItemAnimator() != null) {
            ((DefaultItemAnimator) notificationsListView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Deletes a notification when its row is swiped away
     */
    private class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

        private NotificationsListAdapter mAdapter;
        private Drawable  icon;
        private final ColorDrawable background;

        SwipeToDeleteCallback(NotificationsListAdapter adapter) {
            // Drag directions of 0 rule out reordering, and swipes are allowed both left and
            // right.
            super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            mAdapter = adapter;
            icon = ContextCompat.getDrawable(BrivaDorMobile.getContext(),
                    R.drawable.ic_delete_black_24);
            // mutate gives this drawable its own state, so the white tint does not carry over to
            // other uses of the same icon resource.
            icon.mutate().setColorFilter(BrivaDorMobile.getContext().getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            background = new ColorDrawable(UIHelper.resolveColorFor(BrivaDorMobile.getContext(), R.attr.trackTimeRedButton));
        }
        
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }
        
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Read before the deletion, while the holder still maps to its row; it is final so the
            // Runnable can use it.
            final int position = viewHolder.getAdapterPosition();
            // The data changes here, but the RecyclerView only hears of it through
            // notifyItemRemoved. That call is posted to the UI thread, and only while the fragment
            // has an activity.
            mAdapter.deleteNotification(position);

            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notificationsListView.getAdapter().notifyItemRemoved(position);
                    }
                });
            }

            // Re-checks tableData, so swiping away the last row can bring up the empty state.
            NotificationsListFragment.this.repaint();
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof GenericNotificationViewHolder ||
                    viewHolder instanceof ActivityFeedNotificationViewHolder) {
                // Position 0 of these two holder types returns only ItemTouchHelper.LEFT; every
                // other row gets the LEFT | RIGHT flags from the constructor.
                if (viewHolder.getAdapterPosition() == 0) return 4; // 4 is the swipeFlag left that we are using
                else return super.getSwipeDirs(recyclerView, viewHolder);
            } else return super.getSwipeDirs(recyclerView, viewHolder);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            View itemView = viewHolder.itemView;
            // Pixels by which the red area reaches past the row's moving edge, so the red still
            // shows under that edge during the swipe.
            int backgroundCornerOffset = 20;

            // The vertical gap doubles as the horizontal inset, so the icon sits as far from the
            // side as from the top and bottom. For example, a 72 px row with a 24 px icon gives a
            // 24 px margin and iconTop = top + 24.
            int iconMargin = (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
            int iconTop = itemView.getTop() + (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
            int iconBottom = iconTop + icon.getIntrinsicHeight();

            // Swiping right puts the icon at the left edge and the red from the left edge to dX +
            // 20, so dX = 100 fills 120 px.
            if (dX > 0) {
                int iconLeft = itemView.getLeft() + iconMargin;
                int iconRight = itemView.getLeft() + iconMargin + icon.getIntrinsicWidth();
                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                background.setBounds(itemView.getLeft(), itemView.getTop(),
                        itemView.getLeft() + ((int) dX) + backgroundCornerOffset,
                        itemView.getBottom());
            } else if (dX < 0) {
                // Mirror case for a left swipe: the icon is inset from the right edge, and the red
                // runs from right + dX − 20 to the right edge.
                int iconLeft = itemView.getRight() - iconMargin - icon.getIntrinsicWidth();
                int iconRight = itemView.getRight() - iconMargin;
                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                background.setBounds(itemView.getRight() + ((int) dX) - backgroundCornerOffset,
                        itemView.getTop(), itemView.getRight(), itemView.getBottom());
            } else { // view is unSwiped
                // Empty bounds, so no red is drawn while the row is at rest.
                background.setBounds(0, 0, 0, 0);
            }

            // Red first, then the icon on top of it.
            background.draw(c);
            icon.draw(c);
        }
    }

    /**
     * Updates the visibility of the empty state view.
     *
     * @param visibility Either View.VISIBLE or View.GONE
     */
    private void setEmptyStateVisibility(int visibility) {
        this.view.findViewById(R.id.notificationsListEmptyView).setVisibility(visibility);
    }

    @Override
    public String getAnalyticsScopeArea() {
        // The scope area and the screen name use the same literal.
        return "notifications";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "notifications";
    }

    @Override
    public boolean isDependentOnTimeSync() { return true; }
}
