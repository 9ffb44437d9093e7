/*
 * Posts a notification after a file download finishes and builds the intent that opens the system
 * downloads screen when the notification is tapped; both steps use one constant as the
 * notification id and the PendingIntent request code.
 */
package com.brivador.android.rtb.modules.files

import android.app.DownloadManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.notification.NotificationSender
import com.brivador.android.rtb.modules.notification.NotificationType
import com.brivador.android.rtb.modules.notification.services.NotificationActionFactory
import com.brivador.android.utils.Flags

object FileNotificationService {
    /**
     * Sends a push notification opening the system's downloads page to the user on successful file
     * download.
     */
    fun sendNotificationForFileDownload(fileName: String) {
        val context = BrivaDorMobile.getContext()
        // The same value is also the PendingIntent request code in
        // createDownloadsNavigationIntent, so the two stay tied to one constant.
        val notificationRequestCode = Flags.FLAG_NOTIFICATION_FILE_DOWNLOAD
        NotificationSender.sendPushNotification(
            notificationId = notificationRequestCode,
            channelName = "TSMNotificationFileDownload",
            title = context.getString(R.string.file_downloaded),
            message = context.getString(R.string.workforce_file_download, fileName),
            autoCancel = true,
            contentIntent = createDownloadsNavigationIntent(context),
            firstAction =
                NotificationActionFactory.buildFileDownloadNotificationAction(context),
            type = NotificationType.FILE_DOWNLOAD.value,
        )
    }

    fun createDownloadsNavigationIntent(context: Context): PendingIntent {
        // FLAG_UPDATE_CURRENT reuses an existing pending intent with the same request code and
        // replaces its extras; FLAG_IMMUTABLE stops receivers from altering it, and Android 12+
        // requires the mutability to be stated.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val intent = arrayOf(Intent(DownloadManager.ACTION_VIEW_DOWNLOADS))
        return PendingIntent.getActivities(context, Flags.FLAG_NOTIFICATION_FILE_DOWNLOAD, intent, flags)
    }
}
