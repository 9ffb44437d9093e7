package com.brivador.android.modules.payrollIntegration.delegates

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Base64

import com.intuit.payroll.bridge.PayrollBridgeDelegate
import com.intuit.payroll.ui.views.fragments.PaycheckListFragment
import com.intuit.payroll.utils.PaycheckListWorkflow
import com.intuit.payroll.utils.W2DownloadWorkflow
import com.intuit.time.R
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.rtb.modules.fileExperience.utils.FileType
import com.intuit.workforcecommons.util.FileUtil
import com.intuit.workforcecommons.webWidgets.WebWidget
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager
import com.brivador.android.modules.payrollIntegration.fragments.PaycheckDetailsContainerFragment
import com.brivador.android.rtb.modules.files.FileNotificationService
import com.brivador.android.rtb.modules.settings.FileService
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.PermissionHelper

/**
 * Handles payroll bridge callbacks by opening app screens and saving downloaded PDFs. Each action
 * needs BrivaDorMobile.activity. Navigation does nothing when it is null, while a PDF download logs
 * an error and fails the W-2 workflow.
 */
class QBTPayrollBridgeHandler : PayrollBridgeDelegate {

    /**
     * Navigate to the Paycheck List Fragment
     */
    override fun navigateToPaycheckList() {
        WLog.info("Navigating user to Paycheck List modal")
        BrivaDorMobile.activity?.let { activity ->
            val intent = Intent(activity, TSMModalActivity::class.java)
            // The IXP flag picks between the library's native list and the app's own
            // PaycheckListFragment. Only the native path starts PaycheckListWorkflow.
            if (PayrollIntegrationManager.paycheckListNativeIxpEnabled) {
                intent.putExtra("fragmentNoDividers", true)
                intent.putExtra("fragmentClassnameKey", PaycheckListFragment::class.java.name)

                // Start tracking the native Paycheck List workflow
                PaycheckListWorkflow.start()
            } else {
                intent.putExtra("fragmentClassnameKey", com.brivador.android.modules.payrollIntegration.fragments.PaycheckListFragment::class.java.name)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Navigate to the Paycheck Details Fragment, for a specific paycheck
     *
     * @param paycheckId The ID that should be used to fetch/display the paycheck details
     * @param accessPoint The location to where user is being navigated (e.g. Paycheck List, Share Link, Webview, etc.)
     */
    override fun navigateToPaycheckDetails(paycheckId: String, accessPoint: String) {
        WLog.info("Navigating user to Paycheck Details")
        BrivaDorMobile.activity?.let { activity ->
            val intent = Intent(activity, TSMModalActivity::class.java)
            intent.putExtra("fragmentClassnameKey", PaycheckDetailsContainerFragment::class.java.name)
            intent.putExtra("paycheckId", paycheckId)
            activity.startActivity(intent)
        }
    }

    /**
     * Handles a blob of data that should be used to convert to a file in the device's Downloads folder.
     *
     * @param encodedBlob A Base64 encoded blob
     * @param fileName The name of the file to be saved
     * @param widgetId A helpful identifier to map a given widget to an analytics case (e.g. PaycheckList, PaycheckDetails, W2, etc)
     */
    override fun onDownloadPdfBlob(encodedBlob: String, fileName: String, widgetId: String) {
        val logProperties = mapOf(
            "widgetId" to widgetId,
            "fileName" to fileName
        )
        val activity: Activity? = BrivaDorMobile.activity
        // Exit early if there is no activity
        if (activity == null) {
            WLog.error("Unable to open downloaded PDF because there is no activity", logProperties)

            // Only the W-2 widget has a workflow to close; other widgets just get the error log.
            if (widgetId == WebWidget.W2.widgetId){
                W2DownloadWorkflow.fail("Unable to open downloaded PDF because there is no activity")
            }

            return
        }

        // On API levels up to Q, the file permission from FileService must be granted before
        // saving. Later versions save directly.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            val permission = FileService.getNecessaryFilePermission(false)
            // The download runs inside the callback, so it happens only once the permission result
            // is known.
            PermissionHelper.isPermissionGranted(activity, permission) { isGranted: Boolean ->
                if (isGranted) {
                    downloadFile(activity, encodedBlob, fileName, widgetId, logProperties)
                } else {
                    // Cancel workflow, write permission denied
                    if (widgetId == WebWidget.W2.widgetId){
                        // Denial cancels the W-2 workflow rather than failing it, which keeps user
                        // refusals apart from save errors.
                        W2DownloadWorkflow.cancel("Unable to download file, write permission denied")
                    }

                    WLog.error("Unable to download file, write permission denied", logProperties)

                    val dialogHelper = AlertDialogHelper()
                    dialogHelper.createAlertDialogWithAction(
                        activity,
                        activity.getString(R.string.file_experience_write_storage_permission_title),
                        activity.getString(R.string.file_experience_write_storage_permission_message),
                        activity.getString(com.brivador.android.hammerhead.R.string.settings)
                    ) { _: DialogInterface?, _: Int ->
                        val settingsIntent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.applicationContext.packageName)
                        )
                        // FLAG_ACTIVITY_NEW_TASK opens the system app-details screen in its own
                        // task instead of on this app's back stack.
                        settingsIntent.addCategory(Intent.CATEGORY_DEFAULT)
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(settingsIntent)
                    }
                }
            }
        } else {
            downloadFile(activity, encodedBlob, fileName, widgetId, logProperties)
        }
    }

    /**
     * Decodes the blob, saves it as a PDF in Downloads, then opens it. A null uri means the save
     * failed, and the file is then not opened.
     */
    private fun downloadFile(
        activity: Activity,
        encodedBlob: String,
        fileName: String,
        widgetId: String,
        logProperties: Map<String, String>
    ) {
        WLog.info("Converting blob data to PDF with file name: $fileName", logProperties)
        // Base64.DEFAULT tolerates line breaks in the input; malformed Base64 makes decode throw
        // IllegalArgumentException.
        val uri = FileUtil.saveByteArrayToDownloadsFolder(
            BrivaDorMobile.getContext(),
            Base64.decode(
                encodedBlob.toByteArray(kotlin.text.Charsets.UTF_8),
                Base64.DEFAULT
            ),
            fileName,
            FileType.PDF,
            logProperties
        )
        WLog.info("Payroll file conversion to PDF success: ${uri != null}", logProperties)

        if (uri == null) {
            if (widgetId == WebWidget.W2.widgetId) {
                W2DownloadWorkflow.fail("Unable to convert file to PDF")
            } else {
                WLog.error("Unable to convert file to PDF for unknown widgetId: $widgetId")
            }
        } else {
            // Success: log event and open file
            if (widgetId == WebWidget.W2.widgetId) {
                W2DownloadWorkflow.end()
            }

            FileUtil.openFile(uri, activity, logProperties)
        }

        // Posted only when the save succeeded.
        if (uri != null) {
            FileNotificationService.sendNotificationForFileDownload(
                fileName
            )
        }
    }

    /**
     * A callback for when a Payroll file download starts, used to start the related workflow (e.g. W-2 download workflow)
     *
     * @param widgetId A helpful identifier to map a given widget to an analytics case (e.g. PaycheckList, PaycheckDetails, W2, etc)
     */
    override fun onDownloadStarted(widgetId: String) {
        WLog.info("Payroll file download started", mapOf("widgetId" to widgetId))

        // Starts the W-2 workflow that onDownloadPdfBlob later ends, fails or cancels. Other
        // widgets are only logged.
        if (widgetId == WebWidget.W2.widgetId) {
            W2DownloadWorkflow.start()
        } else {
            WLog.info("Unknown widgetId for file downloaded: $widgetId", mapOf("widgetId" to widgetId))
        }
    }
}
