/*
 * Shows the team's users in a list and lets the user search them, invite new users and open a
 * user's details in a modal screen. The user lists live in a ManageUsersViewModel that is scoped
 * to the activity. When online, initializeView observes that ViewModel's usersUpdated signal, and
 * each change pushes the current lists into the adapter. When offline, it shows an empty state
 * with a retry button that runs initializeView again. Typing in search filters the lists in the
 * ViewModel first and then refreshes the list. Results from the invite and details screens come
 * back through onActivityResult and change the ViewModel. The adapter is never assigned here, so
 * it must be set before refreshList first runs.
 */
package com.brivador.android.rtb.modules.users.manageUsers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentManageUsersBinding
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.InvitationStatus
import com.brivador.android.rtb.modules.users.UserDetailsFragment
import com.brivador.android.rtb.modules.users.UserInviteResponse
import com.brivador.android.utils.Flags
import com.brivador.android.utils.ReusableEmptyState
import com.brivador.android.utils.SnackBarManager
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.onTextChange

import java.util.Date

open class ManageUsersBaseFragment : BrivaDorFragment(), AnalyticsTracking {

    protected lateinit var baseBinding: FragmentManageUsersBinding

    protected lateinit var vm: ManageUsersViewModel

    protected lateinit var adapter: UserListAdapter

    override val analyticsScopeArea = "user_management"

    override val analyticsScreenName = "user_list"

    open val showActiveUsers = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        baseBinding = FragmentManageUsersBinding.inflate(inflater, container, false)
        // The root is also stored in view, which the empty state, the retry handler and the snack
        // bar read.
        view = baseBinding.root
        return baseBinding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoping to the activity lets other screens in the same activity share these users and
        // this sort state, such as the sort sheet, which asks requireActivity for its ViewModel.
        // The fragment itself is only used when no activity is attached.
        vm = ViewModelProvider((activity ?: this) as ViewModelStoreOwner)[ManageUsersViewModel::class.java]
    }

    /**
     * Refreshes the list of users displayed on screen.
     */
    private fun refreshList() {
        // The active screen passes pending users first and active users second, with false. The
        // archived screen passes archived users and an empty second list, with true.
        if (showActiveUsers) {
            adapter.updateUserLists(vm.pendingUsers, vm.activeUsers, false)
        } else {
            adapter.updateUserLists(vm.archivedUsers, emptyList(), true)
        }
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()

        // The search icon is only made visible when online; offline, the toolbar keeps whatever
        // the base class drew.
        if (NetworkUtil.isNetworkOnline()) {
            layout.setActionMenuItemVisibility(R.id.toolbar_searchIcon, View.VISIBLE)
        }
    }

    /**
     * Display the no connection state when necessary
     */
    private fun displayNoConnectionState() {
        view.findViewById<View>(R.id.emptyStateLayout).visibility = View.VISIBLE
        view.findViewById<View>(R.id.contentLayout).visibility = View.GONE

        // The transparent colours and the hidden image leave only the titles, the message and the
        // button visible.
        ReusableEmptyState.init(view, android.R.color.transparent, android.R.color.transparent, R.drawable.img_cloud_off_w_background, R.string.not_connected, R.string.manage_users_not_connected_message)
        ReusableEmptyState.hideImageWithSpacingForTitles(view)
        // Tapping Try again fades the button as feedback. If the network is still down, nothing
        // else happens and the empty state stays on screen.
        ReusableEmptyState.setActionButton(view, com.intuit.time.R.string.try_again) { view ->
            view.startAnimation(AlphaAnimation(1.0f, 0.5f))

            if (dataHelper.isNetworkOnline) {
                // The fragment's view is named in full because the lambda's own view parameter
                // shadows it.
                this@ManageUsersBaseFragment.view.findViewById<View>(R.id.emptyStateLayout).visibility = View.GONE
                redrawNavigationBar()
                initializeView()
            }
        }
    }

    open fun initializeView() {
        val isNetworkOnline = NetworkUtil.isNetworkOnline()
        // A screen view is tracked on every call, retries included, with active_network set to
        // "true" or "false".
        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.USER_LIST_VIEWED, mapOf("active_network" to isNetworkOnline.toString()))

        if (!isNetworkOnline) {
            displayNoConnectionState()
        } else {
            redrawNavigationBar()

            // Tying the observer to viewLifecycleOwner stops updates from reaching the list once
            // the view is destroyed.
            vm.usersUpdated.observe(viewLifecycleOwner) {
                refreshList()
            }
        }
    }

    /** Layout the util elements of the UI. Search etc.
     * Override if other layout is necessary on different screens
     */
    open fun layoutUi() {
        val searchView = layout.findViewById<View>(com.intuit.time.R.id.toolbar)
            .findViewById<SearchView>(R.id.toolbar_searchIcon)
        searchView.onTextChange {
            updateDisplayedUsers(it)
        }

        // Integer.MAX_VALUE lets the expanded search field take the whole toolbar width.
        searchView.maxWidth = Integer.MAX_VALUE
        searchView.setQueryHint(getString(R.string.search_team_members))
        searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // Losing focus redraws the toolbar so it returns to its normal state.
                redrawNavigationBar()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored, and so are results whose intent has no extras.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                Flags.FLAG_USER_INVITE_RESULT -> {
                    if (data != null) {
                        data.extras?.let {
                            val newUser = it.getParcelable<DbUser>("newUser")

                            if (newUser != null) {
                                context?.let {
                                    SnackBarManager.showSnack(view, it.getString(R.string.invitation_sent))
                                }

                                vm.addNewUser(newUser)
                                // A user without an apiId is cached under 0L, both for the
                                // invitation and its key.
                                val apiId = newUser.apiId ?: 0L
                                // Add a placeholder invite for the new user to the in-memory cache
                                val invite = UserInviteResponse(
                                    apiId,
                                    Date(),
                                    InvitationStatus.INVITED
                                )
                                vm.addInvitation(newUser.apiId ?: 0L, invite)
                            } else {
                                TLog.error("Successful result from user invite screen, but found no user in the response!")
                            }
                        }
                    }

                }

                Flags.FLAG_USER_DETAILS_RESULT -> {
                    if (data != null) {
                        data.extras?.let {
                            // If both keys were present, only the archive branch would run.
                            if (it.containsKey("archivedUser")) {
                                val archivedUser = it.getParcelable<DbUser>("archivedUser")
                                    ?: return TLog.error("Error trying to retrieve archived user returned from UserDetailsFragment")

                                vm.archiveUser(archivedUser)
                            } else if (it.containsKey("unarchivedUser")) {
                                val unarchivedUser = it.getParcelable<DbUser>("unarchivedUser")
                                    ?: return TLog.error("Error trying to retrieve unarchived user returned from UserDetailsFragment")

                                vm.unarchiveUser(unarchivedUser)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the user details fragment in a modal context.
     */
    protected fun openUsersDetailsScreen(user: DbUser) {
        // The local user id, not the apiId, is sent, and the outcome returns here under
        // FLAG_USER_DETAILS_RESULT.
        val intent = Intent(layout, TSMModalActivity::class.java)
        intent.putExtra("fragmentClassnameKey", UserDetailsFragment::class.java.name)
        intent.putExtra("local_user_id", user.id)
        startActivityForResult(intent, Flags.FLAG_USER_DETAILS_RESULT)
    }

    /**
     * Updates the adapter with only the users that match the filter term.
     */
    protected fun updateDisplayedUsers(filterTerm: String) {
        // The filter is applied in the ViewModel first, so refreshList reads lists that are
        // already filtered.
        vm.filterUsers(filterTerm)
        refreshList()
    }
}
