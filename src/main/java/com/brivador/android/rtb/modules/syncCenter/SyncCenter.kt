/*
 * Records sync failures in the sync log and surfaces the latest unresolved one to the user as an
 * alert banner plus a stored and posted notification. Each logged error is merged with an
 * unresolved duplicate or saved as a new row, then becomes the current error before any alert is
 * raised. Alerts appear only when the sync center beta setting equals 1. A later successful sync
 * clears the banner and system notification, resolves every logged error and deactivates the
 * stored sync error notifications.
 */
package com.brivador.android.rtb.modules.syncCenter

import android.content.Context
import android.content.Intent
import com.intuit.workforcecommons.analytics.BasePropertyHelper
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.rtb.components.BannerTheme
import com.brivador.android.rtb.modules.alertBanner.BrivaDorAlertBanner
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.notification.NotificationHelper
import com.brivador.android.rtb.modules.notification.BrivaDorNotification
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.utils.Flags
import java.util.Date
import org.json.JSONObject

object SyncCenter : AnalyticsTracking {
    override val analyticsScopeArea: String = "sync_center"
    override val analyticsScreenName: String = "sync_center"

    /**
     * Current unresolved sync error, null when there is no error
     */
    var currentError: BrivaDorSyncError? = BrivaDorSyncError.getCurrentSyncError()

    private const val SYNC_CENTER_SETTINGS_NAME = "mobile_sync_center"

    /**
     * Runs on first access to the object; an unresolved error already in the log re-raises the
     * alert, subject to the same setting check.
     */
    init {
        if (currentError != null) {
            alertUser(BrivaDorMobile.getContext())
        }

    }
    
    /**
     * Logs user sync errors that occur in the context of an entry in the record table
     */
    fun logUserSyncError(context: Context, message: String, extraMessage: String, statusCode: Int?, responseResult: JSONObject, syncDirection: String, endpoint: String, blockingItemId: Int, blockingItemTable: String){
        // A duplicate must be unresolved and match extraMessage, item id and table exactly; when
        // found, only mtime changes, so the first occurrence's status code, message and response
        // are kept.
        var error = BrivaDorSyncError.getDuplicateSyncError(extraMessage, blockingItemId, blockingItemTable)
        if (error != null) {
            error.mtime = Date()
        } else {
            error = BrivaDorSyncError(context)
            error.apply {
                this.statusCode = statusCode
                this.message = message
                this.extraMessage = extraMessage
                this.response = responseResult.toString()
                this.syncDirection = syncDirection
                this.endpoint = endpoint
                this.blockingItemId = blockingItemId
                this.blockingItemTableName = blockingItemTable
                this.resolved = 0
            }
        }

        // Inserts when the error has no local id yet, otherwise updates its row, so a merged
        // duplicate keeps its existing local id.
        error.save()
        // Set before alerting because showAlert links the notification to this error's local id.
        currentError = error
        alertUser(context)
    }

    /**
     * Add a sync error for the user to see
     */
    fun logClientError(message: String, endpoint: String, blockingItemId: Int, blockingItemTable: String) {
        // Client errors always pass an empty extraMessage, so two client errors for the same item
        // and table merge. The second only updates mtime and keeps the first message.
        logUserSyncError(BrivaDorMobile.getContext(), message, "", 417, JSONObject(), "up", endpoint, blockingItemId, blockingItemTable)
    }

    /**
     * Dismisses previous alerts and notifications if we have cleared(I.e anything is successfully syncing) an error we might of
     * had before.
     *
     */
    fun syncSuccess(){
        // Does nothing unless an error is current, so successful syncs with no known error skip
        // all cleanup.
        if(currentError != null){
            WLog.debug("Going to remove our error banner/notification")
            BrivaDorAlertBanner.dismissBanner()
            NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_SYNCUP_FAILURE)
            // Marks every unresolved row as resolved, not just the current one, and stamps each
            // with the same new mtime.
            BrivaDorSyncError.resolveAllErrors()
            currentError = null
            // Stored sync error notifications are switched off and marked read so none is left
            // active once errors are resolved.
            for(notification in BrivaDorNotification.getAllNotificationsForCategory("TSMNotificatoinCategorySyncError")){
                notification.setActive(false)
                notification.setRead(true)
                notification.setActionEnabled(false);
                notification.save()
            }

            AnalyticsEngine.shared.trackDataEvent(this, AnalyticsLabel.SYNCCENTER_SUCCESS, null, null, null)
        }
    }

    /**
     * Alert the user about a sync error if they have this feature turned on
     *
     */
    private fun alertUser(context: Context) {
        // Any value other than 1 suppresses both the banner and the notification.
        val syncCenter = SettingService.getInternalBetaOption(SYNC_CENTER_SETTINGS_NAME)

        if (syncCenter == 1) {
            showAlert(context)
        }
    }

    /**
     * Shows an alert banner & notification for the current sync error.
     *
     */
    private fun showAlert(context: Context){
        BrivaDorAlertBanner.showBanner(BannerTheme.ERROR, BrivaDorMobile.getContext().getString(R.string.sync_center_alert_banner), R.drawable.ic_error_outline_black_24dp, false, {
            val intent = Intent(context, TSMModalActivity::class.java)
            intent.putExtra("fragmentClassnameKey", SyncCenterFragment::class.java.name)
            // Needed because the context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            AnalyticsEngine.shared.trackUiAction(this, AnalyticsLabel.SYNCCENTER_BANNER, BasePropertyHelper.UiObjectType.BUTTON.value, BasePropertyHelper.UiActionType.TAP.value, "show_sync_center_button", null)
        }, true)

        // Skips creating another notification when an active one already points at this error's
        // local id; the banner above is still shown. A missing current error checks id -1.
        if (BrivaDorNotification.getActiveNotificationByItemId(BrivaDorSyncError.TABLE_NAME, if (currentError != null) currentError!!.localId else -1) != null) {
            return
        }

        val notification = BrivaDorNotification(context)
        notification.apply {
            setActionEnabled(true)
            setActive(true)
            setBody(context.getString(R.string.sync_center_alert_banner))
            setTitle(context.getString(R.string.local_notification_sync_up_failure_title))
            setCategory("TSMNotificatoinCategorySyncError")
            setRead(false)
            // The table name and local id here are what the lookup above matches on for later
            // alerts.
            setCategoryTable(BrivaDorSyncError.TABLE_NAME)
            setCategoryTableId(if (currentError != null) currentError!!.localId else -1)
            save()
        }
        NotificationHelper.postNotificationForSyncUpFailure(context)
        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.SYNCCENTER_BANNER)
    }
}
