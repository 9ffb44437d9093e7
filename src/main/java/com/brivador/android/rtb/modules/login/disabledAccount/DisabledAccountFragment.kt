/*
 * Shows the disabled-account screen, binds it to a DisabledAccountViewModel and uses finished
 * syncs to decide whether the user may leave it. After the view is built, onStart listens for
 * local "regular_sync_complete" broadcasts and routes them to syncComplete. That method either
 * finishes the host activity or clears the view model's syncing flag. A shared flag records
 * whether the screen is currently presented, and a sign-out dialog is the other way off this
 * screen.
 */
package com.brivador.android.rtb.modules.login.disabledAccount

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentDisabledAccountBinding
import com.brivador.android.modules.auth.SignOutService
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.UIHelper

class DisabledAccountFragment : BrivaDorFragment() {
    companion object {
        /**
         * Process-wide flag, true from view creation until onDestroy; JvmField exposes it to Java
         * callers as a plain static field.
         */
        @JvmField
        var hasBeenPresented: Boolean = false
    }

    private lateinit var vm: DisabledAccountViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        TLog.info("Disabled Account Fragment onCreateView()")

        val binding = FragmentDisabledAccountBinding.inflate(inflater, container, false)

        // The view model is scoped to this fragment, and setting lifecycleOwner lets LiveData
        // bound in the layout refresh the view.
        vm = ViewModelProvider(this).get(DisabledAccountViewModel::class.java)
        binding.apply {
            vm = this@DisabledAccountFragment.vm
            lifecycleOwner = this@DisabledAccountFragment
        }

        val root: View = binding.root
        binding.disabledAccountSignOutButton.setOnClickListener {
            showSignOutDialog()
        }
        hasBeenPresented = true
        return root
    }

    override fun onStart() {
        super.onStart()

        // set up broadcast manager
        broadcastReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // Only the sync-complete action is handled, and a missing success extra counts as
                // success.
                intent?.action?.apply {
                    when (this) {
                        "regular_sync_complete" -> {
                            syncComplete(intent.getBooleanExtra("success", true))
                        }
                        else -> {}
                    }
                }
            }
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction("regular_sync_complete")

        context?.apply {
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter)
        }
    }

    override fun syncComplete(success: Boolean) {
        super.syncComplete(success)

        // The success flag goes only to the superclass, so leaving this screen depends solely on
        // whether the logged-in user now holds the time_tracking permission.
        if (PermissionService.checkUserPermission(
                UserService.getLoggedInUserId(),
                "time_tracking",
                false
            )
        ) {
            activity?.finish()
        } else {
            // postValue hands the update to the main thread, so the false reaches observers
            // whichever thread calls this.
            vm.syncing.postValue(false)
        }
    }

    private fun showSignOutDialog() {
        val contextThemeWrapper =
            ContextThemeWrapper(
                context,
                UIHelper.getAlertDialogStyle()
            )

        val alertDialogBuilder = AlertDialog.Builder(contextThemeWrapper).apply {
            setTitle(R.string.fragment_profile_sign_out_dialog_internet_title)
            // Not cancelable, so the dialog closes only through one of its two buttons.
            setCancelable(false)

            // Add button for cancel.
            setNegativeButton(getString(com.intuit.payroll.R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
            }

            // Add button for confirm sign out.
            setPositiveButton(getString(R.string.fragment_profile_sign_out_title)) { _, _ ->
                SignOutService.signOutAsync()
            }
        }

        alertDialogBuilder.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        hasBeenPresented = false
    }

    /**
     * Returning false keeps this screen in place, because LoginNavigationController finishes the
     * fragment only when this returns true.
     */
    override fun onBackPressed() = false
}
