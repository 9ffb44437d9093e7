/*
 * Builds and shows progress and alert dialogs for the given Context. One progress dialog at a time
 * is held in a field: showing a new one first dismisses the old one, and showProgressWhen drives
 * showing and dismissing from a LiveData<Boolean>. Alert dialogs are built by getDialogBuilder,
 * which adds a button only when its label is given. showCancelableDialog adds a single dismiss
 * button through the Builder.show extension. Exceptions thrown while showing or dismissing a
 * progress dialog are logged and swallowed, so callers never see them.
 */
package com.intuit.iip.common

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.intuit.identity.Logger
import com.intuit.spc.authorization.R

/**
 * Label used for the dismiss button in Builder.show when the caller gives none.
 */
private const val defaultDismiss = android.R.string.ok

/**
 * Simple wrapper to construct progress and alert dialogs
 */
class DialogWrapper(val context: Context) {
    /**
     * The current progress dialog, or null before the first show. It is not cleared on dismiss, so
     * a later dismiss acts on the same instance again.
     */
    private var progressDialog: Dialog? = null

    /**
     * A messageResId of -1 hides the message view and selects the transparent theme. Any other id
     * sets the text and uses the normal theme.
     */
    fun showProgressDialog(@StringRes messageResId: Int = -1) {
        try {
            val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null)
            val message = view.findViewById<TextView>(R.id.message)
            val dialogStyle =
                if (messageResId == -1) R.style.TransparentAlertDialogTheme else R.style.AlertDialogTheme
            if (messageResId != -1) {
                message.setText(messageResId)
            } else {
                message.visibility = View.GONE
            }
            // Dismiss the previous dialog before replacing the reference. Otherwise it would stay
            // on screen with nothing left to close it.
            progressDialog?.dismiss()
            // Not cancelable, so back presses and outside taps are ignored. Only
            // dismissProgressDialog or another show closes it.
            progressDialog = AlertDialog.Builder(context, dialogStyle)
                .setView(view)
                .setCancelable(false)
                .create()
            progressDialog?.show()
        } catch (ex: Exception) {
            Logger.getInstance().log(ex)
        }
    }

    fun showProgressWhen(owner: LifecycleOwner, liveData: LiveData<Boolean>) {
        // The observer follows the owner's lifecycle. Each true shows a new dialog with no
        // message, and each false dismisses the current one.
        liveData.observe(owner, {
            when (it) {
                true -> {
                    showProgressDialog()
                }
                false -> {
                    dismissProgressDialog()
                }
            }
        })
    }

    fun dismissProgressDialog() {
        try {
            progressDialog?.dismiss()
        } catch (ex: Exception) {
            Logger.getInstance().log(ex)
        }
    }

    fun showCancelableDialog(
        title: String?,
        message: String?,
        onDismiss: (() -> Unit)? = null
    ) {
        // Cancelable, so back presses and outside taps also close it and run onDismiss.
        getDialogBuilder(title, message).setCancelable(true).show(onDismiss)
    }

    /**
     * Tells the user that the client could not be activated with the sign-in server, so the step
     * that needed it cannot go on.
     */
    fun activationFailed(context: Context, exception: Exception) {
        Logger.getInstance().log(exception)
        // When the exception has no localized message, a generic try-again-later text is shown
        // instead.
        showCancelableDialog(
            context.getString(R.string.intuit_identity_sorry_unexpected_error_occurred),
            exception.localizedMessage ?: context.getString(R.string.intuit_identity_unexpected_error_try_again_later)
        )
    }

    fun showDialog(
        title: String?,
        message: String?,
        positiveButton: String?,
        negativeButton: String?,
        onPositive: (() -> Unit)? = null,
        onNegative: (() -> Unit)? = null,
        onDismiss: (() -> Unit)? = null
    ) {
        // Not cancelable, so back presses and outside taps are ignored. It closes only through one
        // of its buttons.
        getDialogBuilder(
            title,
            message,
            positiveButton,
            negativeButton,
            onPositive,
            onNegative,
            onDismiss
        )
            .setCancelable(false).create().show()
    }

    /**
     * Replaces any positive button already on the builder with one that only dismisses. It also
     * replaces any earlier dismiss listener, so the onDismiss given here is the one that runs.
     */
    fun AlertDialog.Builder.show(
        onDismiss: (() -> Unit)? = null,
        dismissButton: String? = context.getString(defaultDismiss)
    ) {
        setPositiveButton(dismissButton) { dialog, _ ->
            dialog.dismiss()
        }
            .setOnDismissListener { onDismiss?.invoke() }
            .create().show()
    }

    /**
     * Returns the builder without showing it, so callers choose cancelability and how to show it.
     */
    fun getDialogBuilder(
        title: String?,
        message: String?,
        positiveButton: String? = null,
        negativeButton: String? = null,
        onPositive: (() -> Unit)? = null,
        onNegative: (() -> Unit)? = null,
        onDismiss: (() -> Unit)? = null
    ): AlertDialog.Builder =
        AlertDialog.Builder(context, R.style.AlertDialogTheme)
            .setTitle(title)
            .setMessage(message)
            .apply {
                // A button is added whenever its label is given; without a callback it only
                // dismisses. The callback runs before dismiss, so onPositive fires before onDismiss.
                if (positiveButton != null) setPositiveButton(positiveButton) { dialog, _ ->
                    onPositive?.invoke()
                    dialog.dismiss()
                }
                if (negativeButton != null) setNegativeButton(negativeButton) { dialog, _ ->
                    onNegative?.invoke()
                    dialog.dismiss()
                }
            }.setOnDismissListener { onDismiss?.invoke() }
}
