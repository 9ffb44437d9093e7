/*
 * Shows the list of active users and the actions around it. The adapter built in onCreateView
 * routes row taps to a sort sheet, to the details screen (with an analytics event), or to a
 * resend-invitation sheet for pending users. initializeView starts fetchData on the IO dispatcher
 * and observes vm.userIdToInvitation, refreshing the list, the viewed-time preference and the
 * toolbar's archived icon on each emission. A floating action button is attached to the host
 * activity in onStart and removed in onStop. Its options depend on the access-request feature gate
 * and vm.canAddUsers.
 */
package com.brivador.android.rtb.modules.users.manageUsers

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.rtb.components.ExpandableFab
import com.brivador.android.rtb.components.FabOption
import com.brivador.android.rtb.components.BrivaDorActionSheet
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.requestForAccess.RequestForAccessService
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.InviteUserCoordinator
import com.brivador.android.rtb.modules.users.UserDetailsViewModel
import com.brivador.android.rtb.modules.users.UserDetailsViewModelFactory
import com.brivador.android.rtb.modules.users.companyCode.CompanyCodeFragment
import com.brivador.android.utils.navBarHeight
import com.brivador.android.utils.toDp
import com.brivador.android.utils.TLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * view responsible for showing a list of active users.
 */
class ManageActiveUsersFragment : ManageUsersBaseFragment() {
    /**
     * Stays null until setFab attaches a button in onStart, so the removal in onStop is skipped
     * when no button was ever attached.
     */
    private var fab: ExpandableFab? = null


    /**
     * The adapter must exist before initializeView runs, because initializeView reaches layoutUi,
     * which hands the adapter to the recycler view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        baseBinding.viewModel = vm
        baseBinding.lifecycleOwner = this
        // Falls back to an empty title when the fragment has no context.
        this.setTitle(context?.getString(R.string.layout_MyTeam_title) ?: "")
        // Each callback maps one row interaction: the sort callback opens a bottom sheet on the
        // parent fragment manager, a details tap logs USER_SELECTED before navigating, and pending
        // rows get the resend sheet.
        adapter = UserListAdapter(sortCallback = {
            val sortSheet = ManageUsersSortBottomSheet()
            sortSheet.show(this@ManageActiveUsersFragment.parentFragmentManager)
        }, openDetailsCallback = { clickedUser ->
            AnalyticsEngine.shared.trackButtonTap(
                this,
                AnalyticsLabel.USER_SELECTED
            )
            openUsersDetailsScreen(clickedUser)
        }, showInviteOptions = { clickedUser ->
            showOptionsOnPendingUsers(clickedUser)
        }, vm = vm)
        initializeView()
        return view
    }

    override fun onStart() {
        super.onStart()
        // Rerun on every start so the archived icon matches vm.archivedUsers after returning from
        // another screen.
        redrawNavigationBar()
        setFab()
    }

    override fun onStop() {
        super.onStop()
        // The button lives on the activity rather than this fragment's view, so each onStart
        // attach is paired with a removal here.
        activity?.let { fab?.removeFromActivity(it)}
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        resetArchivedIcon()
    }
    /**
     * Shows the archived icon if viewmodel has archived users. Otherwise hides it
     */
    fun resetArchivedIcon() {
        // For example, an empty archivedUsers list hides the toolbar_archived item, and a single
        // archived user shows it.
        if (vm.archivedUsers.isNotEmpty()) {
            layout.setActionMenuItemVisibility(R.id.toolbar_archived, View.VISIBLE)
        } else {
            layout.setActionMenuItemVisibility(R.id.toolbar_archived, View.GONE)
        }
    }

    override fun onMenuItemSelected(menuItemId: Int) {
        super.onMenuItemSelected(menuItemId)
        // only trigger this if the selected menu item was the archived button
        if (menuItemId == R.id.toolbar_archived) {
            layout.startFragment(ManageArchivedUsersFragment::class.java)
        }
    }

    /**
     * Builds a bottom action sheet for a pending user, offering a resend action only when that
     * user's details view model allows it.
     */
    fun showOptionsOnPendingUsers(user: DbUser) {
        // Nothing is shown when the fragment is detached.
        val activeContext = context ?: return
        val actions = BrivaDorActionSheet(activeContext)
        // The key includes the user id, so each user gets a separate UserDetailsViewModel scoped
        // to this fragment. A fixed key would hand back the first user's instance for later users.
        val pendingUsersViewModel = ViewModelProvider(
            this,
            UserDetailsViewModelFactory(user.id)
        ).get("${UserDetailsViewModel::class.java.name}:${user.id}", UserDetailsViewModel::class.java)
        if (pendingUsersViewModel.canInviteUser) {
            actions.addAction(
                imageId = R.drawable.ic_send_rounded,
                title = getString(R.string.resend_invitation),
                subtitle = ""
            ) {
                TLog.info("Reinvite user bottomsheet button tapped")
                pendingUsersViewModel.reinviteUser()
            }
        }
        // Shown even when canInviteUser is false, in which case the sheet has no actions.
        actions.show()
    }

    /**
     * Initialize the view for this screen
     */
    override fun initializeView() {
        super.initializeView()
        // Tied to viewLifecycleOwner so the observer is dropped when the view is destroyed, and it
        // does not pile up across view recreations.
        vm.userIdToInvitation.observe(
            viewLifecycleOwner
        ) {
            updateDisplayedUsers("")
            vm.updateViewedTimePreference()
            resetArchivedIcon()
        }
        // The fetch runs off the main thread inside the fragment's lifecycleScope, so it is
        // cancelled when the fragment is destroyed.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                vm.fetchData()
            }
        }
        layoutUi()
    }

    /**
     * draw the view for the screen
     */
    override fun layoutUi() {
        super.layoutUi()
        // Without a context the recycler view is left with no layout manager or adapter.
        val safeContext = context ?: return

        baseBinding.activeUsersView.layoutManager = LinearLayoutManager(safeContext)
        baseBinding.activeUsersView.adapter = adapter
    }

    private fun setFab() {
        // No button is attached while offline; fab keeps whatever value it had before.
        if (!NetworkUtil.isNetworkOnline()) return
        val context = context ?: return
        val activity = activity ?: return
        // The bottom offset is the navigation bar height in dp plus 73, so a 48 dp bar gives 121.
        val fabButtonHeightMargin = context.resources.navBarHeight.toDp()
        val defaultMarginBottom = 73
        fab = ExpandableFab.attachToActivity(
            activity,
            defaultMarginBottom + fabButtonHeightMargin,
            true
        )

        fab?.setFabContentDescription(
            closed = context.getString(R.string.cd_fab_close_time_options),
            expanded = context.getString(R.string.cd_fab_expanded_time_options)
        )

        // Add the 'use company code' button
        // launch company code screen when clicked.
        if (RequestForAccessService.isRFAFeatureGateEnabled()){
            // Options are added in order, so the company-code option precedes the send-invite
            // option when both apply.
            fab?.addFabOption(FabOption(
                imageId = R.drawable.ic_qr_code_round,
                string = BrivaDorMobile.getContext().getString(R.string.use_company_code),
                onClick = ::launchCompanyCodeScreen
            ))
        }

        // If users can be added, add the 'send invite'
        // button to FAB and set the functionality within the onClick
        if (vm.canAddUsers) {
            fab?.addFabOption(FabOption(
                imageId = R.drawable.ic_send_rounded,
                string = BrivaDorMobile.getContext().getString(R.string.send_invite),
                onClick = ::openAddNewUserScreen
            ))
        }
        // Shown only after all options have been added.
        fab?.show()
    }

    private fun openAddNewUserScreen(){
        InviteUserCoordinator.startFlow(layout)
    }

    private fun launchCompanyCodeScreen() {
        // Opens the modal activity and names the fragment class it should host through the
        // fragmentClassnameKey extra.
        val intent = Intent(layout, TSMModalActivity::class.java)
        intent.apply {
            putExtra("fragmentClassnameKey", CompanyCodeFragment::class.java.name)
            startActivity(this)
        }
    }



    companion object {
        const val NEW_USER_KEY = "newUser"
        const val ARCHIVED_USER_KEY = "archivedUser"
        const val UNARCHIVED_USER_KEY = "unarchivedUser"
    }
}
