/*
 * Lists users to pick from and returns the picked user's id to the caller through
 * `layout.finishFragment` under the `selectedUserId` key. Users who may manage or approve all
 * timesheets see every active user, loaded in pages of 50 as the list scrolls. Other users see
 * only the users they manage, loaded in one go. Under the time-tracking bill type, users without
 * the `time_tracking` permission are removed. `repaint` restarts from page 0 with a new adapter
 * and a new scroll listener.
 */
package com.brivador.android.rtb.modules.users;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.components.EndlessScrollListener;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.settings.payroll.PayrollService;
import com.brivador.android.utils.TLog;

import java.util.ArrayList;
import java.util.List;

public class UserListFragment extends BrivaDorFragment implements AnalyticsTracking {
    /**
     * Stays at -1 when no id is passed in, and that case is only logged.
     */
    protected Integer localUserId = -1;
    protected UserListAdapter userListAdapter = null;
    protected List<DbUser> userListArray;
    /**
     * The page size, which also gives the offset: page 2 starts at row 100.
     */
    protected final Integer userQueryLimit = 50;
    protected Boolean moreUsersToLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The id arrives as a string, so a non-numeric value makes `Integer.valueOf` throw.
            localUserId = Integer.valueOf(getArguments().getString("local_user_id", "-1"));
        }

        if (localUserId == -1) { TLog.error("UserListFragment - error. Local user Id is NOT set!"); }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(R.layout.activity_user_list, inflater, container);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsEngine.Companion.getShared().trackScreen(this, AnalyticsLabel.USER);
        repaint();
    }

    @Override
    public void repaint() {
        super.repaint();

        // Resets the list and flag before loading page 0, so rows from an earlier load do not
        // stay.
        userListArray = new ArrayList<>();
        moreUsersToLoad = true;
        loadUsers(0);
        // The adapter shares the same list instance, so later pages that `loadUsers` appends
        // appear after `notifyDataSetChanged`.
        userListAdapter = new UserListAdapter(getActivity(), userListArray, this);
        ListView userListView = (ListView) view.findViewById(R.id.userList);
        userListView.setAdapter(userListAdapter);
        // A ListView holds one scroll listener, so this replaces any listener from an earlier
        // repaint.
        resetEndlessScroll();
    }

    public void resetEndlessScroll() {
        ListView userList = (ListView) view.findViewById(R.id.userList);
        userList.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, boolean front, int totalItemsCount) {
                // Loads only when scrolling toward the end, and only while the last page came back
                // full. The managed users' list comes whole in its first load.
                if (moreUsersToLoad && !front) { loadUsers(page); }

                userListAdapter.setUserList(userListArray);
                userListAdapter.notifyDataSetChanged();

                return true;
            }
        });
    }

    /**
     * The size check runs before the permission filter, so a full page of 50 that the filter cuts
     * to 30 still allows another load.
     */
    protected void loadUsers(int page) {
        int offset = page * userQueryLimit;
        List<DbUser> userList = null;
        int loggedInUserId = UserService.getLoggedInUserId();
        if (dataHelper.canManageAllTimesheets() || dataHelper.canApproveAllTimesheets()) {
            UserDao userDao = TimeDatabase.Companion.getUserDao();
            userList = userDao.getAllActiveUsers(offset, userQueryLimit);
        }
        else {
            // This list is not paged, so the page argument is ignored and loading stops after it.
            userList = UserService.INSTANCE.getUsersManagedByUser(loggedInUserId, dataHelper.canEditTimesheets());
            moreUsersToLoad = false;
        }

        if (userList.size() < userQueryLimit) {
            moreUsersToLoad = false;
        }

        if (PayrollService.INSTANCE.isTimeTrackingBillType()) {
            List<DbUser> usersFilteredByPayrollBillType = new ArrayList<>();
            for (DbUser user: userList) {
                if (PermissionService.INSTANCE.checkUserPermission(user.getId(), "time_tracking", false)) {
                    usersFilteredByPayrollBillType.add(user);
                }
            }
            userList = usersFilteredByPayrollBillType;
        }

        // Appends to the list, so pages build up in the order they were loaded.
        userListArray.addAll(userList);
    }

    public void onItemClick(DbUser user) {
        Bundle arguments = new Bundle();
        arguments.putInt("selectedUserId", user.getId());
        layout.finishFragment(arguments);
    }

    @Override
    public String getAnalyticsScopeArea() {
        return "users";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "user_list";
    }
}
