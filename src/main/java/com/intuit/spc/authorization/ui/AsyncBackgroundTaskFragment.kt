package com.intuit.spc.authorization.ui

import android.os.Bundle

import androidx.annotation.StringRes

import com.intuit.identity.Logger
import com.intuit.iip.common.util.safePopParentBackStack
import com.intuit.spc.authorization.ui.common.ProgressDialogFragment

// *****************************************************************************
// AsyncBackgroundTaskFragment
// *****************************************************************************

// Provides common logic for managing a fragment that needs to perform a network call
// that may take some time to complete and prevent the application user from
// interacting with the fragment during that time.
abstract class AsyncBackgroundTaskFragment : BaseAuthorizationClientActivityFragment() {

    // *************************************************************************
    // Methods
    // *************************************************************************

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Because 'AsyncBackgroundTaskFragment' interacts with callback that can happen
        // significantly later in the application lifecycle (where the related UI may
        // no longer be valid) this fragment will try to retain its current instance.
        retainInstance = true

        // In the case the application was killed while this fragment was running a background
        // task, a restored progress dialog is dismissed.
        try {
            // A restored dialog is dismissed unless it is flagged as not coming from an app kill restore
            val parentFragmentManager = parentFragmentManager
            // A dialog whose arguments lack the flag reads it as false and is dismissed. A dialog
            // with no arguments at all is left in place.
            val fragment = parentFragmentManager.findFragmentByTag(PROGRESS_DIALOG_FRAGMENT_TAG) as ProgressDialogFragment?
            if ( fragment != null && fragment.arguments != null && !fragment.requireArguments().getBoolean("ARG_NOT_FROM_APPKILL_RESTORE") ) {
                // This is a call that is potentially triggering the 'dismissAllowingStateLoss()' warning
                dismissProgressDialog()
            }
        }
        catch(e: IllegalStateException) {
            // This could be triggered at certain points within the application lifecycle
            Logger.getInstance().log(e)
        }
    }

    /**
     * The target is cleared after the superclass has saved its state, so the cleared target
     * applies from then on.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Since there are cases where the 'AsyncBackgroundTaskFragment' instance was
        // retained, ensure that any retained fragment with a target ID will be cleared.
        if (!isTargetFragmentNotNullAndAttached()) {
            // The target is cleared only when it is missing or detached, so a live, attached
            // target survives the save.
            setTargetFragment(null, -1)
        }
    }

    // Displays a progress dialog with the provided message resource
    protected fun displayProgressDialog(@StringRes messageResourceId: Int) {

        // Reading parentFragmentManager throws IllegalStateException when this fragment has no
        // manager. That case, and any thrown by the inner catch, ends here and is only logged.
        try {
            // Remove any progress dialog that is already being displayed
            val parentFragmentManager = parentFragmentManager
            val fragment = parentFragmentManager.findFragmentByTag(PROGRESS_DIALOG_FRAGMENT_TAG) as ProgressDialogFragment?
            if (fragment != null) {
                // The old dialog is dismissed and also removed, so that only one fragment ever
                // holds the tag.
                fragment.dismiss()
                parentFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            }

            // Instantiate and present the 'ProgressDialogFragment'.
            val dialogFragment = ProgressDialogFragment.newInstance(-1, messageResourceId)

            dialogFragment.setTargetFragment(this@AsyncBackgroundTaskFragment, 0)
            // A non-cancelable dialog ignores back presses and outside touches, so the user cannot
            // reach the fragment while the task runs.
            dialogFragment.isCancelable = false

            try {
                // show() commits a transaction and can throw IllegalStateException once state is
                // saved.
                dialogFragment.show(parentFragmentManager, PROGRESS_DIALOG_FRAGMENT_TAG)
            }
            catch(e: IllegalStateException) {
                // If not able to present the progress dialog, attempt to dismiss
                // it and log a warning to the console
                dismissProgressDialog()
                // getString needs an attached context. If it throws, the outer catch logs the
                // exception instead.
                Logger.getInstance().logWarn("Unable to present progress dialog for '${getString(messageResourceId)}'")
            }
        }
        catch(e: IllegalStateException) {
            Logger.getInstance().log(e)
        }
    }

    // Dismisses the 'ProgressDialog' currently being displayed
    protected fun dismissProgressDialog() {
        // This catches every Exception, not only IllegalStateException. If the lookup fails,
        // setButtonsAndLinksEnabled is skipped.
        try {
            // Validate that the dialog fragment exists
            val fragment = parentFragmentManager.findFragmentByTag(PROGRESS_DIALOG_FRAGMENT_TAG) as ProgressDialogFragment?
            if (fragment != null) {
                // This is a call that is potentially triggering the 'dismissAllowingStateLoss()' warning
                fragment.dismissAllowingStateLoss()
            }
            // Trigger a reset of the UI enabled state to ensure it is properly set.
            setButtonsAndLinksEnabled()
        }
        catch(e: Exception) {
            Logger.getInstance().log(e)
        }
    }

    /**
     * The back stack is popped before the activity is asked to restart sign in. The hosting
     * activity must implement AuthorizationClientActivityInteraction, and a null activity throws.
     */
    protected fun performSignInAgain(reason: String?, isError: Boolean) {
        // Remove this "AuthorizationClientActivityFragment" from the BackStack
        safePopParentBackStack()

        // Fall back to a default reason when none is provided
        var signInAgainReason = reason
        // A null or empty reason becomes this fixed text, so signInAgain always receives a
        // non-empty message.
        if (signInAgainReason.isNullOrEmpty()) {
            signInAgainReason = "signInAgain() from AsyncBackgroundTaskFragment"
        }
        (activity as AuthorizationClientActivityInteraction?)!!.signInAgain(signInAgainReason, isError)
    }

    // Allows derived classes to configure UI when starting / completing a network request
    protected abstract fun setButtonsAndLinksEnabled()

    // *************************************************************************
    // Constants
    // *************************************************************************

    // If passed as a fragment argument, this will be used to store a value that indicates
    // which challenge type this fragment is presenting.
    internal companion object {
        // Parameter Constants
        const val ARG_CHALLENGE_TYPE: String = "ARG_CHALLENGE_TYPE"

        // Fragment Identifier
        private const val PROGRESS_DIALOG_FRAGMENT_TAG: String = "AsyncBackgroundTaskFragmentProgressDialog"
    }
}
