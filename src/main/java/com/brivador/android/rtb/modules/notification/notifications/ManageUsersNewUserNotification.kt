/*
 * Wraps a stored notification about user management. Construction reads the display name, user id
 * and type from the notification's data. When the type is recognised, it then rewrites the
 * notification's title and body from string resources. Callers check isValid before use, and
 * getUserDetailsLaunchIntent builds a modal launch intent that carries the user id.
 */
package com.brivador.android.rtb.modules.notification.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.brivador.android.hammerhead.R
import com.brivador.android.modules.intuit.StepUpFragment
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.rtb.modules.notification.BrivaDorNotification
import com.brivador.android.rtb.modules.users.UserDetailsFragment
import com.brivador.android.utils.TLog

import org.json.JSONException

class ManageUsersNewUserNotification(val context: Context, var notification: BrivaDorNotification) {
    var type: ManageUsersNotificationType = ManageUsersNotificationType.UNKNOWN
    var displayName: String = ""
    /**
     * optInt gives 0 for a missing id, so -1 remains only when getData throws before reaching that
     * assignment.
     */
    var brivadorUserId: Int = -1

    /**
     * getData must run first, because setTitleAndMessage reads the type and displayName that it
     * fills in.
     */
    init {
        getData()
        setTitleAndMessage()
    }

    fun isValid(): Boolean {
        var isValid = false

        if(type != ManageUsersNotificationType.UNKNOWN) {
            isValid = true
        }

        return isValid
    }

    private fun getData() {
        try {
            val additionalData = notification.additionalData

            displayName = additionalData.optString("display_name")
            brivadorUserId = additionalData.optInt("id")

            // Only the exact string "new-user" maps to NEW_USER; any other type leaves the
            // notification invalid.
            type = when (notification.type) {
                "new-user" -> ManageUsersNotificationType.NEW_USER
                else -> ManageUsersNotificationType.UNKNOWN
            }
        } catch(e: JSONException) {
            TLog.info("Unable to parse JSON from notification body")
        }
    }

    private fun setTitleAndMessage() {
        when (type) {
            ManageUsersNotificationType.NEW_USER -> {
                notification.title = context.getString(R.string.rfa_notification_new_user_title)
                // The title and body are overwritten on the notification object itself. An empty
                // displayName is substituted when the key is missing.
                notification.body = context.getString(R.string.rfa_notification_new_user_message).format(displayName)
            }
            else -> {}
        }
    }

    fun getUserDetailsLaunchIntent(context: Context): Intent {
        return Intent(context, TSMModalActivity::class.java).apply {
            // The bundle names UserDetailsFragment under nextFragment with an empty
            // nextFragmentTitle, next to the StepUpFragment class name and the user id.
            putExtra("fragmentClassnameKey", StepUpFragment::class.java.name)
            putExtra("brivador_user_id", brivadorUserId)
            putExtra("modalBundle", Bundle().apply {
                putString("nextFragmentTitle", "")
                putString("nextFragment", UserDetailsFragment::class.java.name)
            })
        }
    }
}
