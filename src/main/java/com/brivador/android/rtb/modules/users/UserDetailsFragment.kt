/*
 * Shows one user's details and lets the viewer email or call them, resend an invitation, or
 * archive and unarchive them. onCreateView builds the binding, then the view model from intent
 * extras, then the LiveData observers and click handlers, in that order because each later step
 * reads viewModel. The view model's LiveData drive the UI: snack text, the loaded user (which also
 * redraws the toolbar's more button), error alerts and the loading overlay. Archive actions pass
 * through a confirmation dialog and a coroutine call on the view model, and onBackPressed hands a
 * changed user back to the caller as a result extra.
 */
package com.brivador.android.rtb.modules.users

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentUserDetailsBinding
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.components.BrivaDorActionSheet
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.utils.SnackBarManager
import com.brivador.android.utils.TLog
import com.brivador.android.utils.callPhoneNumber
import com.brivador.android.utils.getActivity
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.sendEmail
import com.brivador.android.utils.setSafeOnClickListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reacts to syncComplete by refreshing the view model or, while it is listening, showing a load
 * error.
 */
class UserDetailsFragment: BrivaDorFragment(), AnalyticsTracking {
    /**
     * Set in onCreateView, and every other method reads it, so none of them may run before the
     * view is created.
     */
    private lateinit var binding: FragmentUserDetailsBinding
    /**
     * Created in setViewModel through ViewModelProvider, so this fragment keeps the same instance
     * across configuration changes.
     */
    lateinit var viewModel: UserDetailsViewModel

    /**
     * These two values identify this screen for AnalyticsTracking.
     */
    override val analyticsScopeArea = "user_management"
    override val analyticsScreenName = "user_details"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentUserDetailsBinding.inflate(inflater)

        setTitle("")
        // setViewModel must run before setObservers and setButtonHandlers, which both read
        // viewModel.
        setViewModel()
        setObservers()
        setButtonHandlers()
        return binding.root
    }

    override fun onBackPressed(): Boolean? {
        super.onBackPressed()
        // A result is set only when the active flag changed during this visit and a user is
        // loaded. Otherwise the caller gets no result data.
        if (viewModel.userActiveChanged && viewModel.user.value != null) {
            val isUserActive: Boolean = viewModel.user.value?.active ?: false

            val resultIntent = Intent()

            // The key tells the caller which way the change went: a user who is now active was
            // unarchived, and an inactive one was archived.
            if (isUserActive) {
                resultIntent.putExtra(
                    "unarchivedUser",
                    viewModel.user.value as Parcelable?
                )
            } else {
                resultIntent.putExtra(
                    "archivedUser",
                    viewModel.user.value as Parcelable?
                )
            }
            layout.setResult(Activity.RESULT_OK, resultIntent)
        }

        // The screen closes on every back press, with or without a result, and returning true
        // reports the press as handled.
        layout.finish()
        return true
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()

        // This runs again each time the user LiveData emits, so the more icon appears only once
        // the view model allows it.
        layout.setActionMenuItemVisibility(
            R.id.toolbar_moreIcon,
            if (viewModel.getShowMoreButton()) View.VISIBLE else View.GONE
        )
        layout.hideToolbarDividers()
    }

    override fun onMenuItemSelected(menuItemId: Int) {
        // Only the more icon is handled. Any other id is just logged.
        when (menuItemId) {
            R.id.toolbar_moreIcon -> {
                showMoreActionSheet()
            }
            else -> {
                TLog.info("Unknown toolbar item selected")
            }
        }
    }

    /**
     * The error code is not used. A failed sync shows the not-found alert only while the view
     * model is listening, so a failure that arrives at any other time is ignored.
     */
    override fun syncComplete(success: Boolean, error: Int) {
        if (success) {
            viewModel.syncCompleted()
        } else {
            if (viewModel.isListeningToSync) {
                showUnableToLoadUserAlert()
            }
        }
    }

    private fun setViewModel() {
        // Lookup order: local id as a plain intent extra, then local id inside "modalBundle", then
        // the BrivaDor id from "modalBundle", then the BrivaDor id as a plain extra. The first
        // usable value wins. -1 means the extra is absent.
        var userId = activity?.intent?.getIntExtra(LOCAL_USER_ID, -1)
        var linkedBrivaDorUserId: Int? = null

        if (userId == null || userId == -1) {
            userId = activity?.intent?.getBundleExtra("modalBundle")?.getInt(
                LOCAL_USER_ID)
            // Bundle.getInt returns 0 for a missing key, so this stage treats anything below 1 as
            // absent. The plain-extra check above falls through only on -1, so a plain extra of 0
            // is kept as the local id. For example, a modalBundle holding only BRIVADOR_USER_ID=42
            // gives userId 0 and linkedBrivaDorUserId 42.
            if (userId == null || userId < 1) {
                linkedBrivaDorUserId = activity?.intent?.getBundleExtra("modalBundle")?.getInt(
                    BRIVADOR_USER_ID)
                // If there is no modalBundle at all, both values are null here and the plain
                // BRIVADOR_USER_ID extra is tried last.
                if (linkedBrivaDorUserId == null || linkedBrivaDorUserId < 1) {
                    linkedBrivaDorUserId = activity?.intent?.getIntExtra(
                        BRIVADOR_USER_ID, -1
                    )
                }
            }
        }

        // userId can still be null, 0 or -1 here when the user is found by linkedBrivaDorUserId.
        // Likewise, linkedBrivaDorUserId stays null when a local id was found.
        val factory = UserDetailsViewModelFactory(userId, linkedBrivaDorUserId)
        viewModel = ViewModelProvider(
            this,
            factory
        )[UserDetailsViewModel::class.java]

        binding.viewModel = viewModel
        // Lets the layout's bindings observe the view model's LiveData, with the fragment as their
        // owner.
        binding.lifecycleOwner = this
    }

    private fun setObservers() {
        // Resetting the value to an empty string after showing it stops the same message from
        // reappearing when the LiveData redelivers its last value to a new observer. The reset
        // triggers this observer again, and the blank check skips it.
        viewModel.snackBarText.observe(
            viewLifecycleOwner,
            Observer { snackText ->
                if (!snackText.isNullOrBlank()) {
                    SnackBarManager.showSnack(binding.root, snackText)
                    viewModel.snackBarText.value = ""
                }
            }
        )

        // Null emissions are ignored, so the image and toolbar keep whatever they last showed.
        viewModel.user.observe(
            viewLifecycleOwner,
            Observer { userObject ->
                if (userObject != null) {
                    binding.userDetailsProfileImage.setUser(userObject)
                    redrawNavigationBar()
                }
            }
        )

        // Both error alerts close the screen through onBackPressed when they are dismissed.
        viewModel.showNoUserError.observe(
            viewLifecycleOwner,
            Observer { showError ->
                if (showError) {
                    showUnableToLoadUserAlert()
                }
            }
        )

        viewModel.showNoPermissionError.observe(
            viewLifecycleOwner,
            Observer { showPermissionError ->
                if (showPermissionError) {
                    showPermissionAlert()
                }
            }
        )

        viewModel.showArchiveStatusSnackBar.observe(
            viewLifecycleOwner,
            Observer { showSnack ->
                if (showSnack) {
                    showArchiveStatusSnackBar(showSnack)
                }
            }
        )

        // Does nothing when the host activity is not a TSMNavigationController.
        viewModel.showRefreshingIndicator.observe(
            viewLifecycleOwner,
            Observer { showLoadingView ->
                (activity as? TSMNavigationController)?.updateTransparentLoadingView(showLoadingView)
            }
        )
    }

    private fun setButtonHandlers() {
        // Until a user is loaded, both handlers only log and track the tap.
        binding.userDetailsEmailLayout.setSafeOnClickListener {
            TLog.info("Email selected")
            AnalyticsEngine.shared.trackButtonTap(
                this,
                label = AnalyticsLabel.USER_EMAIL_SELECTED
            )
            viewModel.user.value?.let { sendEmail(it.email) }
        }

        binding.userDetailsPhoneLayout.setSafeOnClickListener {
            TLog.info("Phone number selected")
            AnalyticsEngine.shared.trackButtonTap(
                this,
                label = AnalyticsLabel.USER_PHONE_NUMBER_SELECTED
            )
            viewModel.user.value?.let { user ->
                callPhoneNumber(user.phoneNumber)
            }
        }
    }

    private fun showMoreActionSheet() {
        // Returns without showing anything when the fragment has no context, for example after it
        // is detached.
        val btnSheet = BrivaDorActionSheet(context ?: return)

        if (viewModel.canInviteUser) {
            btnSheet.addAction(
                R.drawable.ic_send_rounded,
                getString(R.string.resend_invitation),
                ""
            ) {
                TLog.info("Reinvite user bottomsheet button tapped")
                viewModel.reinviteUser()
            }
        }

        if (viewModel.canArchiveUser) {
            // The label follows the current state: an active user is offered archiving, and an
            // inactive one unarchiving.
            val activeUserStatus = viewModel.user.value?.active ?: false
            val text = if(activeUserStatus)
                getString(R.string.archive_team_member)
            else
                getString(R.string.unarchive_team_member)
            btnSheet.addAction(
                R.drawable.ic_archive,
                text,
                ""
            ) {
                handleArchiveUnarchiveBottomSheetButtonTap()
            }
        }

        // show runs with whichever actions the view model's flags allowed above.
        btnSheet.show()
    }

    private fun handleArchiveUnarchiveBottomSheetButtonTap() {
        // The user is captured once, so the dialog texts and the toggle call all use this same
        // object even if the LiveData changes while the dialog is open.
        val brivadorUserObject = viewModel.user.value ?: return
        TLog.info("${if (brivadorUserObject.active) "Archive" else "Unarchive"} user bottomsheet button tapped")

        // A confirmation message is set only for archiving, so unarchiving shows the title alone.
        // Cancelling only logs.
        val dialogHelper = AlertDialogHelper()
        dialogHelper.createAlertDialogWithActions(
            context,
            getString(if (brivadorUserObject.active) R.string.archive_with_users_name else R.string.unarchive_with_users_name, viewModel.displayName.value),
            if (brivadorUserObject.active) getString(R.string.archive_team_member_confirmation_message) else "",
            getString(com.intuit.payroll.R.string.cancel),
            { dialog, which ->
                TLog.info("Canceled ${if (brivadorUserObject.active) "archiving" else "unarchiving"} user button tapped")
            },
            getString(if (brivadorUserObject.active) R.string.archive else R.string.unarchive),
            { dialog, which ->
                TLog.info("Confirm ${if (brivadorUserObject.active) "archive" else "unarchive"} user button tapped")
                // The toggle runs on the IO dispatcher. The failure display below switches to Main
                // because it touches the activity's UI.
                CoroutineScope(Dispatchers.IO).launch {
                    val tsResponse = viewModel.realTimeToggleUserActive(brivadorUserObject)

                    if (tsResponse.isSuccessful) {
                        TLog.info("Successfully ${if (brivadorUserObject.active) "unarchived" else "archived"} user with ID=${brivadorUserObject.id}")
                        // This is called from the IO coroutine after the toggle call returns.
                        trackArchivingAnalytic()
                    } else {
                        TLog.info("Failed to ${if (brivadorUserObject.active) "archive" else "unarchive"} user with ID=${brivadorUserObject.id}")
                        // show the failure on the main thread
                        withContext(Dispatchers.Main) {
                            context?.getActivity()?.let {
                                tsResponse.display(it)
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Reads the active flag at call time, after the toggle. A user who is now inactive is tracked
     * as USER_ARCHIVED and an active one as USER_UNARCHIVED. With no user loaded, the flag counts
     * as false.
     */
    fun trackArchivingAnalytic() {
        val activeUserStatus = viewModel.user.value?.active ?: false
        AnalyticsEngine.shared.trackButtonTap(
            this,
            label = if (!activeUserStatus) AnalyticsLabel.USER_ARCHIVED else AnalyticsLabel.USER_UNARCHIVED,
            buttonDetail = "archive_user_button"
        )
    }

    private fun showUnableToLoadUserAlert() {
        // Returns silently when detached. Dismissing the alert runs onBackPressed, which closes
        // the screen.
        val context = context ?: return

        AlertDialogHelper().createAlertDialogWithDismissAction(
            context,
            context.getString(R.string.error),
            context.getString(R.string.user_detail_user_not_found_error)
        ) { _, _ ->
            onBackPressed()
        }
    }

    private fun showPermissionAlert() {
        // Behaves like the not-found alert, but with an empty title.
        val context = context ?: return
        AlertDialogHelper().createAlertDialogWithDismissAction(
            context,
            "",
            context.getString(R.string.user_detail_user_not_managed_error)
        ) { _, _ ->
            onBackPressed()
        }
    }

    private fun showArchiveStatusSnackBar(isSuccessfulSync: Boolean) {
        // This is read before toggleUserActive below, so the failure message is chosen from the
        // value the user had before the reset.
        val isUserActive = viewModel.user.value?.active ?: false
        if (isSuccessfulSync) {
            TLog.info("Sync successful")
            SnackBarManager.showSnack(
                binding.root,
                getString(if (isUserActive) R.string.unarchived_with_users_name else R.string.archived_with_users_name, viewModel.displayName.value)
            )
        } else {
            TLog.info("Sync failed - reset user active field and notify user")
            viewModel.toggleUserActive(true)
            AlertDialogHelper().createAlertDialog(
                "",
                getString(if (isUserActive) R.string.failed_to_archive_with_users_name else R.string.failed_to_unarchive_with_users_name, viewModel.displayName.value),
                context
            )
        }
    }

    companion object {
        /**
         * Extra keys read in setViewModel, both as plain intent extras and inside modalBundle.
         */
        const val LOCAL_USER_ID = "local_user_id"
        const val BRIVADOR_USER_ID = "brivador_user_id"
    }
}
