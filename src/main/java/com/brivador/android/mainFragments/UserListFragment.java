/*
 * Shows a paged list of active users and hands the one tapped back to the fragment that opened
 * this one. Each repaint starts a new empty list, loads the first page of up to 50 users into it
 * and binds an adapter to that same list. An endless scroll listener then appends further pages to
 * the list until a page comes back short. Which users load depends on the data helper's timesheet
 * permissions. A tap puts the chosen user's local id in a bundle under "selectedUserId" and
 * finishes the fragment.
 */
package com.brivador.android.mainFragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivador.android.BrivaDorFragment;
import com.brivador.android.adapters.UserListAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.listeners.EndlessScrollListener;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.objects.BrivaDorUser;

import java.util.ArrayList;

public class UserListFragment extends BrivaDorFragment {
    public final String LOG_TAG = getClass().getName();
    /**
     * Read from the "local_user_id" argument in onCreate; -1 means it was not supplied.
     */
    protected Integer localUserId = -1;
    protected UserListAdapter userListAdapter = null;
    protected ArrayList<BrivaDorUser> userListArray;
    /**
     * Page size: each loadUsers call asks for at most this many users, and a shorter page marks
     * the end of the list.
     */
    protected final Integer userQueryLimit = 50;
    /**
     * Cleared by loadUsers once a page comes back short, which stops the scroll listener from
     * loading more; repaint sets it back to true.
     */
    protected Boolean moreUsersToLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument is stored as a string and parsed here; a missing key yields "-1", and a
        // non-numeric value makes Integer.valueOf throw NumberFormatException.
        localUserId = Integer.valueOf(getArguments().getString("local_user_id", "-1"));
        if (localUserId == -1) {
            TLog.error(LOG_TAG, "UserListFragment - error. Local user Id is NOT set!");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = super.onCreateView(R.layout.activity_user_list, inflater, container, savedInstanceState);
        ListView userList = (ListView) view.findViewById(R.id.userList);

        LayoutInflater inflaterFooterView = (LayoutInflater) layout.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflaterFooterView.inflate(R.layout.footer_gradient_card_elevation, null, false);

        userList.addFooterView(footerView);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.USER);
        repaint();
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
        // A new list on each repaint, so pages from an earlier repaint are never appended to; the
        // adapter below is built on this list and later pages are added to it.
        userListArray = new ArrayList<BrivaDorUser>();
        moreUsersToLoad = true;
        /************************************************************************
         |*
         |* Load the first 50 users
         |*
         \***********************************************************************/
        loadUsers(1);

        userListAdapter = new UserListAdapter(getActivity(), userListArray);

        final ListView userList = (ListView) view.findViewById(R.id.userList);
        userList.setAdapter(userListAdapter);
        userList.setOnItemClickListener(new UserItemClick());
        resetEndlessScroll();

        userList.requestFocusFromTouch();
    }

    /**
     * Replaces the list's scroll listener with one that appends the requested page, then hands the
     * grown list back to the adapter and redraws it.
     */
    public void resetEndlessScroll() {
        ListView userList = (ListView) view.findViewById(R.id.userList);
        userList.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, boolean firstItem, int totalItemsCount) {
                // No page is loaded once a short page has been seen or when the callback reports
                // firstItem, but the adapter is refreshed either way.
                if (moreUsersToLoad && !firstItem) {
                    loadUsers(page);
                }
                userListAdapter.setUserList(userListArray);
                userListAdapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    protected int loadUsers(int page) {
        // Pages start at 1: page 1 gives offset 0, and page 3 gives (3-1)*50 = 100.
        int offset = (page-1) * userQueryLimit;
        int loggedInUserId = BrivaDorUser.getLoggedInUserId();
        ArrayList<BrivaDorUser> userArray;
        // Users who can manage or approve all timesheets get every active user; others get only
        // active users of groups the logged-in user manages.
        if(dataHelper.canManageAllTimesheets() || dataHelper.canApproveAllTimesheets()){
            userArray = BrivaDorUser.getAllActiveUsers(offset, userQueryLimit);
        } else {
            userArray = BrivaDorUser.getAllActiveUsersOfGroupsManagedWithManagerLocalUserId(loggedInUserId, offset, userQueryLimit, true);
        }
        for(BrivaDorUser user : userArray) {
            userListArray.add(user);
        }

        // A page of exactly 50 leaves the flag set, so the next load may return zero rows before
        // the flag clears.
        if(userArray.size() < userQueryLimit) {
            moreUsersToLoad = false;
        }
        return userArray.size();
    }

    /*************************************************************************************************************************\
    |* Private functions
    \*************************************************************************************************************************/
    private class UserItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The footer row sits at the position equal to the adapter count, so taps on it are
            // ignored.
            if (position >= userListAdapter.getCount()) {
                return;
            }
            BrivaDorUser user = userListAdapter.getItem(position);

            Bundle bundle = new Bundle();
            bundle.putInt("selectedUserId", user.getLocalId());
            // return to the calling fragment with the bundle
            layout.finishFragment(bundle);
        }
    }
}
