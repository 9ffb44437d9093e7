/*
 * Shows the app's alert dialogs, each themed through ContextThemeWrapper with
 * UIHelper.getAlertDialogStyle(). The generic show function builds, creates and displays a dialog
 * in one call and returns it. The remaining functions each fill in fixed titles, messages and
 * button actions and hand the work to a new AlertDialogHelper instance. Button callbacks carry the
 * caller's actions, such as finishing the activity, opening app settings or running a discard
 * lambda. Dialogs built in this file set cancelable to false, so they close only through a button.
 */
package com.brivador.android.utils.helpers

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.ContextThemeWrapper
import android.view.Window
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.settings.payroll.PayrollService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.resourceString

object AlertDialogHelperKotlin {

    /**
     * Title and message are string resource ids resolved through resourceString(); a null id
     * leaves that part out. When no positive handler is passed, the dialog gets a close button
     * that only logs. Passing null removes that button.
     */
    fun show(
        activity: Activity,
        @StringRes title: Int? = null,
        @StringRes message: Int? = null,
        positiveActionHandler: AlertDialogActionHandler? = AlertDialogActionHandler(com.intuit.time.R.string.close) {
            TLog.info("User confirmed the alert dialog")
        },
        negativeActionHandler: AlertDialogActionHandler? = null,
    ): AlertDialog {
        val builder = AlertDialog.Builder(ContextThemeWrapper(activity, UIHelper.getAlertDialogStyle()))
            .apply {
                title?.let { resourceId -> setTitle(resourceId.resourceString()) }
                message?.let { resourceId -> setMessage(resourceId.resourceString()) }
                // Each button forwards only the DialogInterface to its handler and drops the
                // "which" index. The platform dismisses the dialog after the click.
                positiveActionHandler?.let { positiveAction -> setPositiveButton(positiveAction.text.resourceString()) { di, _ -> positiveAction.onClick.invoke(di) } }
                negativeActionHandler?.let { negativeAction -> setNegativeButton(negativeAction.text.resourceString()) { di, _ -> negativeAction.onClick.invoke(di) } }
            }
            .setCancelable(false)

        return builder.create()
            .apply {
                // The no-title feature has to be requested before show(), because the window's
                // content is set up during show and window features cannot change after that.
                if (title == null) {
                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                }
                show()
            }
    }

    @JvmStatic
    fun showIntegrationsWarningDialogIfNeeded(
        activity: FragmentActivity,
        objectName: String
    ) {
        // A null integration name means no payroll integration is set, so no warning is shown.
        val integrationName = PayrollService.getPayrollIntegrationName()

        if (integrationName != null) {
            val dialogHelper = AlertDialogHelper()
            // Returns early when isDialogShowing() reports true, so a second warning does not
            // stack on top of one already showing.
            if (dialogHelper.isDialogShowing()) {
                return
            }

            val builder = AlertDialog.Builder(ContextThemeWrapper(activity, UIHelper.getAlertDialogStyle()))
                .setTitle(activity.getString(R.string.integrations_sync_warning_title, integrationName))
                .setMessage(activity.getString(R.string.integrations_sync_warning_message, objectName, integrationName, integrationName))
                .setCancelable(false)
                .setNeutralButton(activity.getString(com.intuit.payroll.R.string.cancel)) {
                        _,
                        _,
                    ->
                    TLog.info("User cancelled adding a $objectName")
                    // Cancelling leaves the screen altogether by finishing the activity. Continue
                    // only logs and lets the dialog close.
                    activity.finish()
                }
                .setPositiveButton(activity.getString(com.intuit.time.R.string.continue_string)) {
                        _,
                        _,
                    ->
                    TLog.info("User adding a $objectName that won't sync with $integrationName")
                }

            dialogHelper.showDialog(builder, activity, false)
        }
    }

    /**
     * The dismiss action runs when the dialog's dismiss button is pressed, and by default does
     * nothing.
     */
    fun showNoInternetAlert(
        context: Context,
        dismissAction: () -> Unit = { },
    ) {
        AlertDialogHelper().createAlertDialogWithDismissAction(
            context,
            context.getString(R.string.no_internet_error_title),
            context.getString(R.string.no_internet_error_message),
        ) { _, _ -> dismissAction() }
    }

    @JvmOverloads
    fun showGenericErrorAlert(
        activity: Activity,
        overrideMessage: String? = null,
        dismissAction: () -> Unit = { },
    ) {
        AlertDialogHelper().createAlertDialogWithDismissAction(
            activity,
            activity.getString(com.intuit.payroll.R.string.something_went_wrong),
            overrideMessage ?: activity.getString(com.intuit.time.R.string.come_back_try_again_later),
        ) { _, _ -> dismissAction() }
    }

    fun showServerErrorAlert(
        activity: Activity,
        overrideMessage: String? = null,
        dismissAction: () -> Unit = { },
    ) {
        AlertDialogHelper().createAlertDialogWithDismissAction(
            activity,
            activity.getString(R.string.alert_cant_connect_to_server_title),
            overrideMessage ?: activity.getString(R.string.alert_cant_connect_to_server_message),
        ) { _, _ -> dismissAction() }
    }

    /**
     * The dialog's settings button opens this app's system details page, where the user can grant
     * the denied permission.
     */
    fun showQrcodeScanDeniedAlert(activity: Activity) {
        AlertDialogHelper().createAlertDialogWithAction(
            activity,
            activity.getString(R.string.permission_denied),
            activity.getString(R.string.rfa_error_permission_message),
            activity.getString(R.string.settings)
        ) { _, _ ->
            val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.applicationContext?.packageName)
            )
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // NEW_TASK starts the settings screen in its own task, apart from this activity's back
            // stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
    }

    fun showSignInServerErrorAlert(
        context: Context
    ) {
        AlertDialogHelper().createAlertDialog(
            context.getString(R.string.alert_couldnt_sign_in),
            context.getString(R.string.alert_cant_connect_to_server_message),
            context
        )
    }

    fun showDiscardChangesAlert(
        context: Context,
        discardAction: () -> Unit
    ) {
        // The discard button runs the caller's action. The keep-editing button has an empty
        // handler, so pressing it only closes the dialog.
        AlertDialogHelper().createAlertDialogWithActions(
            context,
            context.getString(R.string.discard_changes),
            "",
            context.getString(R.string.discard),
            { _, _ -> discardAction() },
            context.getString(R.string.keep_editing),
            { _, _ -> }
        )
    }
}
