/*
 * Turns manage-users push notifications into posted system notifications. processNotification
 * parses the notification body as JSON into additionalData and routes by the notification's own
 * type. Only "new-user" is handled: it builds an intent that carries user-details modal extras,
 * posts it, and then saves the notification.
 */
package com.brivador.android.rtb.modules.notification.services

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.notification.NotificationHelper
import com.brivador.android.rtb.modules.notification.createNotificationIntent
import com.brivador.android.rtb.modules.notification.BrivaDorNotification
import com.brivador.android.rtb.modules.notification.notifications.ManageUsersNewUserNotification
import com.brivador.android.rtb.modules.users.UserDetailsFragment
import com.brivador.android.utils.TLog
import java.util.Random
import org.json.JSONException
import org.json.JSONObject

object ManageUsersNotificationService {

   /**
    * Processes a notification and creates the appropriate
    * type of notification to be displayed.
    *
    * @param context A [Context]
    * @param notification A compatible [BrivaDorNotification]
    */
   fun processNotification(context: Context, notification: BrivaDorNotification, category: String, type: String) {
       // A body that is not valid JSON is only logged, and processing continues with whatever
       // additionalData already held.
       try {
           notification.additionalData = JSONObject(notification.body)
       } catch (ex: JSONException) {
           TLog.error("Unable to parse json in notification body: ${notification.body}")
       }

      // Dispatch checks notification.type. The type parameter is only forwarded to the intent
      // builder.
      if (notification.type == "new-user") {
         handleNewUserNotification(context, notification, category, type)
      }
      else {
         TLog.error("Unknown type of notification given to ManageUsersNotificationService ")
      }
   }

   /**
    * Facilitates rendering a notification for
    * a new user.
    *
    * @param context A [Context]
    * @param notification A compatible [BrivaDorNotification]
    */
    private fun handleNewUserNotification(context: Context, notification: BrivaDorNotification, category: String, type: String) {

       val manageUsersNewUserNotification = ManageUsersNewUserNotification(context, notification)
       // When no local user row exists for the API id, the elvis gives -1, which is passed on as
       // local_user_id. This lookup runs before the validity check.
       val userLocalId = TimeDatabase.userDao.getLocalIdForApiId(manageUsersNewUserNotification.brivadorUserId.toLong()) ?: -1

      if (!manageUsersNewUserNotification.isValid()) {
         TLog.info("My team notification type of UNKNOWN. Disregarding notification.")
         return
      }

      val notificationIntent = createNotificationIntent(context, category, type)
      // The bundle stored under modalBundle holds the modal flag, both user ids, an empty title
      // and the UserDetailsFragment class name.
      val bundle = Bundle()
      notificationIntent.putExtra("nextModal", "com.brivador.android.modules.intuit.StepUpFragment")
      bundle.putBoolean("isModal", true)
      bundle.putInt("local_user_id", userLocalId)
      bundle.putInt("brivador_user_id", manageUsersNewUserNotification.brivadorUserId)
      bundle.putString("nextFragmentTitle", "")
      bundle.putString("nextFragment", UserDetailsFragment::class.java.name)
      notificationIntent.putExtra("modalBundle", bundle)

      // Each posting gets its own random id, which may be negative, so repeated new-user
      // notifications do not share one id.
      val random = Random()
      val notificationId = random.nextInt()

      NotificationHelper.postNotification(
         context,
         arrayOf(notificationIntent),
         manageUsersNewUserNotification.notification.title,
         manageUsersNewUserNotification.notification.body,
         notificationId,
         R.drawable.ic_stat_notify_bell,
         "UserMgmtEvent",
         true,
         false,
         1,
         Settings.System.DEFAULT_NOTIFICATION_URI,
         longArrayOf(0, 500),
         null,
         true
      )

      // Only a valid notification reaches this save, after it has been posted. Invalid ones return
      // earlier and are never saved.
      notification.save()
   }

}
