package com.brivador.android.rtb.modules.notification.services.actions

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Process
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.rtb.modules.notification.NotificationType
import com.brivador.android.rtb.modules.notification.services.PendingIntentNavigationBuilder

class NotificationActionReceiver: Service() {

    /**
     * The ClockInOutActionServiceHandler handles processing the intent by passing it to NotificationActionHandler
     */
    private var binder = LocalBinder()
    private var serviceHandler: ClockInOutActionServiceHandler? = null
    private var serviceLooper: Looper? = null

    override fun onBind(intent: Intent?): IBinder? {
        // Every bind receives the same in-process binder, which hands back this service instance.
        return binder
    }

    override fun onCreate() {
        super.onCreate()

        // Start up the thread running the service. Note that we create a separate thread because the service
        // normally runs in the process's main thread, which we don't want to block.
        HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND).apply {
            start()

            // Get the HandlerThread's Looper and use it for our Handler
            serviceLooper = looper
            // Binding the handler to the HandlerThread's looper keeps notification work off the
            // main thread.
            serviceHandler = ClockInOutActionServiceHandler(looper)
        }
    }

    override fun onDestroy() {
        serviceLooper?.quitSafely()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // For each start request, send a message to start a job and deliver the
        // start ID so we know which request we're stopping when we finish the job
        serviceHandler?.obtainMessage()?.also { msg ->
            msg.arg1 = startId
            // The intent can be null here, and handleMessage casts it to a non-null Intent.
            msg.obj = intent
            serviceHandler?.sendMessage(msg)
        }
        // If we get killed after returning from here, don't restart
        return START_NOT_STICKY
    }

    /**
     * Handle messages sent from [Context.startService].
     *
     * Note: Remote messages to this handler are only sent via the Android Messenger system, which we are not currently
     * using.
     *
     * @see [Messenger]
     */
    private inner class ClockInOutActionServiceHandler(looper: Looper) : Handler(looper) {

        /**
         * Passes the notification's intent to the [NotificationActionHandler]
         */
        override fun handleMessage(msg: Message) {
            // Process the notification's intent
            val intent = msg.obj as Intent

            // This runs on the background HandlerThread, one message at a time in arrival order.
            // stopSelf(startId) stops the service only if no newer start request has arrived, so
            // queued actions still run.
            processNotificationAction(this@NotificationActionReceiver, intent)

            // Stop the service using the startId; This stops the service, so we don't waste battery/data if we
            // don't have any other work to be handling.
            stopSelf(msg.arg1)
        }
    }

    inner class LocalBinder : Binder() {
        fun getService(): NotificationActionReceiver = this@NotificationActionReceiver
    }

    /**
     * Provide a companion singleton object that passes an Intent to the NotificationActionHandler.
     */
    companion object {
        // Intent extra key for the notification id
        const val INTENT_NOTIFICATION_ID = "notificationId"

        // Intent extra key for the notification type
        const val INTENT_NOTIFICATION_TYPE = "notificationType"

        /**
         * Starts up the NotificationActionHandler with the necessary arguments
         *
         * @param context an Android context
         */
        fun processNotificationAction(context: Context, intent: Intent) {

            // A missing id extra becomes -1, which then has to pass the same supported-flag check
            // as any other id.
            val requestId = intent.getIntExtra(INTENT_NOTIFICATION_ID, -1)

            /**
             * If the notification flag's id cannot be found in the [NotificationActionHandler]
             * listed flags, then log a WLog error
             */
            if (!NotificationActionHandler.supportedNotificationFlags.contains(requestId)) {
                WLog.error("An invalid notification flag's action was tapped with intent to be processed by the " +
                        "NotificationActionHandler service. Please investigate.")
                // Returning here leaves the notification posted, because cancelling happens only
                // after both checks pass.
                return
            }

            val notificationType =
                NotificationType.getNotificationTypeFromName(intent.getStringExtra(INTENT_NOTIFICATION_TYPE) ?: "")
            // An unknown or missing type still sends the user to the Track Time tab, but the
            // notification is not cancelled.
            if (notificationType == null) {
                WLog.error("An invalid notification type was passed to NotificationActionhandler service. " +
                        "Please investigate.")

                // Navigate to the Time Tracking page
                PendingIntentNavigationBuilder.navigateToTab(context, TabConfiguration.Tabs.TrackTime)
                return
            }

            // Cancel out the Notification immediately by looking up the notification by id
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The notification must have been posted under the same id that is carried in
            // INTENT_NOTIFICATION_ID. It is dismissed before the action runs, so it stays
            // dismissed even if process() fails.
            notificationManager.cancel(requestId)

            // Create the notification action handler by passing in the context, the intent,
            // the notification id and the notification type
            val notificationActionHandler =
                NotificationActionHandler(context, intent, requestId, notificationType)

            // Perform the notification action
            notificationActionHandler.process()
        }
    }
}
