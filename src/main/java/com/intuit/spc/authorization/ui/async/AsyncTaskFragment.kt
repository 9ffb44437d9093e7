package com.intuit.spc.authorization.ui.async

import android.content.Context
import android.content.DialogInterface
import android.os.Parcelable

import androidx.appcompat.app.AlertDialog

import com.intuit.identity.Logger
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.ui.FragmentWithConfig
import com.intuit.spc.authorization.ui.common.ProgressDialogFragment

/**
 * A [Fragment] which provides some basic methods which are frequently used. This class is also used
 * extended for asynchronous calls.
 */
abstract class AsyncTaskFragment<T : Parcelable> : FragmentWithConfig<T>() {
    /**
     * Holds the only tracked progress dialog, so at most one is shown and later dismissed through
     * this reference.
     */
    private var progressDialogFragment: ProgressDialogFragment? = null

    /**
     * Function used to display a progress dialog.
     *
     * @param messageResId The string resource ID of the progress dialog message
     */
    protected fun showProgressDialog(
        messageResId: Int = -1
    ) {
        // Dismiss any earlier dialog first so its reference is not overwritten and left on screen.
        dismissProgressDialog()
        try {
            // Without an attached activity nothing is shown and no error is raised.
            activity?.let {
                progressDialogFragment = ProgressDialogFragment.newInstance(
                    -1,
                    messageResId
                )
                progressDialogFragment?.show(
                    childFragmentManager,
                    PROGRESS_DIALOG_FRAGMENT_TAG
                )
            }
        } catch (exception: Exception) {
            // Showing can throw, for example after state is saved; the error is logged so the
            // screen does not crash.
            Logger.getInstance().log(exception)
        }
    }

    /**
     * Function used to hide a progress dialog.
     */
    protected fun dismissProgressDialog() {
        try {
            // Allowing state loss lets this run after the state is saved without throwing.
            progressDialogFragment?.dismissAllowingStateLoss()
        } catch (exception: Exception) {
            Logger.getInstance().log(exception)
        }
    }

    /**
     * Function to display a dialog with a title, message and an "ok" button.
     *
     * @param title The dialog title
     * @param message The dialog message
     * @param onDismiss Callback which is called when the dialog is dismissed
     */
    protected fun showCancelableDialog(
        title: String?,
        message: String?,
        onDismiss: (() -> Unit)? = null
    ) {
        // A null message falls back to the default error text; nothing is shown when the fragment
        // has no context.
        getDialogBuilder(title, message ?: context?.getString(R.string.intuit_identity_default_error) ?: return)
            ?.setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            ?.setOnDismissListener { onDismiss?.invoke() }
            ?.create()?.show()
    }

    /**
     * Function to display a dialog with a title, message, and 2 customizable buttons. The dialog will not
     * be able to be dismissed without the user selecting a button.
     *
     * @param title The dialog title
     * @param message The dialog message
     * @param positiveButtonLabelResId The string resource id of the positive button label.
     * @param negativeButtonLabelResId The string resource id of the negative button label.
     * @param onPositiveButtonPressed Callback which is called when the positive button has been pressed.
     * @param onNegativeButtonPressed Callback which is called when the negative button has been pressed.
     */
    protected fun showNonCancelableDialogWithTwoButtons(
        title: String,
        message: String?,
        positiveButtonLabelResId: Int,
        negativeButtonLabelResId: Int,
        onPositiveButtonPressed: ((DialogInterface) -> Unit)? = null,
        onNegativeButtonPressed: ((DialogInterface) -> Unit)? = null
    ) {
        // Returns silently when the fragment is detached and no builder can be made.
        val dialogBuilder =
            getDialogBuilder(title, message ?: context?.getString(R.string.intuit_identity_default_error) ?: return) ?: return
        dialogBuilder.setPositiveButton(positiveButtonLabelResId) { dialog, _ ->
            onPositiveButtonPressed?.invoke(dialog)
        }
        dialogBuilder.setNegativeButton(negativeButtonLabelResId) { dialog, _ ->
            onNegativeButtonPressed?.invoke(dialog)
        }
        // Overrides the cancelable default from getDialogBuilder, so back or outside taps cannot
        // close it.
        dialogBuilder.setCancelable(false)
        dialogBuilder.create()
        dialogBuilder.show()
    }

    /**
     * Get a [AlertDialog.Builder] containing the [title] and [message]
     */
    protected fun getDialogBuilder(title: String?, message: String): AlertDialog.Builder? {
        // Context is null once the fragment is detached, so callers must handle a null builder.
        val context = context ?: return null
        return AlertDialog.Builder(context, R.style.AlertDialogTheme)
            .setTitle(title).setMessage(message)
            .setCancelable(true)
    }

    companion object {
        private const val PROGRESS_DIALOG_FRAGMENT_TAG =
            "FidoChallengeFragmentProgressDialogFragment"
    }
}
