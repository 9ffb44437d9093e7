/*
 * Shows a mutable list of notifications in a RecyclerView and picks one of two row layouts for
 * each item from its type string. getItemViewType maps each type to a view-type code,
 * onCreateViewHolder inflates the matching binding and attaches a click listener, and
 * onBindViewHolder fills the holder from the list entry. The list passed in is shared with the
 * caller and is changed in place by deleteNotification. Binding, view types and clicks all read it
 * by adapter position, so its order must match what the RecyclerView displays.
 */
package com.brivador.android.rtb.modules.notification.notificationcenter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.intuit.workforcecommons.analytics.BasePropertyHelper
import com.brivador.android.hammerhead.databinding.NotificationActivityFeedListItemBinding
import com.brivador.android.hammerhead.databinding.NotificationListItemBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.notification.BrivaDorNotification
import com.brivador.android.rtb.modules.notification.BrivaDorNotificationException
import com.brivador.android.rtb.modules.notification.notificationcenter.viewholders.ActivityFeedNotificationViewHolder
import com.brivador.android.rtb.modules.notification.notificationcenter.viewholders.GenericNotificationViewHolder
import com.brivador.android.utils.setSafeOnClickListener
import com.brivador.android.utils.TLog

class NotificationsListAdapter(
    val context: Context,
    val notifications: ArrayList<BrivaDorNotification>
): RecyclerView.Adapter<RecyclerView.ViewHolder>(), AnalyticsTracking {

    companion object {
        /**
         * View-type codes returned by getItemViewType. Any value other than AF_NOTIFICATION falls
         * through to the generic layout in onCreateViewHolder.
         */
        const val GENERIC_NOTIFICATION = 0
        const val AF_NOTIFICATION = 1
    }

    /**
     * Scope and screen name required by AnalyticsTracking. The adapter passes itself to
     * trackUiAction when a row is tapped.
     */
    override val analyticsScopeArea: String = "notifications"
    override val analyticsScreenName: String = "notification_center"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        val viewHolder: RecyclerView.ViewHolder =  when (viewType) {
            AF_NOTIFICATION -> {
                val binding = NotificationActivityFeedListItemBinding.inflate(inflater,
                    parent, false)
                ActivityFeedNotificationViewHolder(binding)
            }
            else -> {
                val binding = NotificationListItemBinding.inflate(inflater,
                    parent, false)
                GenericNotificationViewHolder(binding)
            }
        }

        // The listener is attached once per holder, not on every bind, so it reads the holder's
        // current position at click time instead of capturing one.
        viewHolder.itemView.setSafeOnClickListener {
            val position = viewHolder.adapterPosition
            // NO_POSITION occurs when the holder's item has been removed or a layout update is
            // pending; such clicks are dropped.
            if (position != RecyclerView.NO_POSITION) {
                onNotificationClickHandler(position)
            }
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return notifications.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val notification = notifications[position]

        // Holder classes match the codes from getItemViewType. The activity-feed holder also gets
        // the adapter's context to build its text and load images.
        when (holder) {
            is GenericNotificationViewHolder -> {
                holder.setUp(notification)
            }
            is ActivityFeedNotificationViewHolder -> {
                holder.setUp(context, notification)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val notification = notifications[position]
        val type = notification.type
        // For example, type "project_post_reply" yields AF_NOTIFICATION (1), while any type not
        // listed below yields GENERIC_NOTIFICATION (0).
        return if (isActivityFeedNotification(type)) AF_NOTIFICATION  else GENERIC_NOTIFICATION
    }

    /**
     * Removes the item from the list, marks it read and saves it, then deletes it. A failed save
     * is only logged, and the delete still runs.
     */
    fun deleteNotification(position: Int) {
        // Only the upper bound is checked; for example, position 5 in a list of 5 items is logged
        // and skipped.
        if (position < notifications.size) {
            val notification = notifications[position]
            notifications.removeAt(position)
            notification.read = true
            try {
                notification.save()
            } catch (e: BrivaDorNotificationException) {
                TLog.error(e.message)
            }
            notification.delete()
        } else {
            TLog.error("NotificationsListFragment - Did NOT delete notification. Position: "
                + position + " is >= NotificationList.size: " + notifications.size)
        }
    }

    /**
     * Only an enabled notification acts on a tap: it logs a tap event carrying its category, then
     * runs its own action with the current activity as the navigation controller. A non-null
     * activity of another type would throw ClassCastException at the cast.
     */
    private fun onNotificationClickHandler(position: Int) {
        val notification = notifications[position]
        if (notification.actionEnabled) {
            val map: MutableMap<String, String> = mutableMapOf()
            map["category"] = notification.category
            AnalyticsEngine.shared.trackUiAction(
                this,
                AnalyticsLabel.NOTIFICATION_CENTER,
                BasePropertyHelper.UiObjectType.LISTITEM.value,
                BasePropertyHelper.UiActionType.TAP.value,
                "select_jobcode_source_button",
                map)
            notification.performAction(BrivaDorMobile.activity as TSMNavigationController?)
        } else {
            TLog.info("NotificationsListFragment - onItemClick - User clicked notfication with id: "
                + notification.localId + " which is no longer enabled")
        }
    }

    /**
     * Exact, case-sensitive match on the four project post types. Every other type is shown with
     * the generic layout.
     */
    private fun isActivityFeedNotification(type: String) = when(type) {
        "project_post_tagged_user" -> true
        "project_post_reply_tagged_user" -> true
        "project_post" -> true
        "project_post_reply" -> true
        else -> false
    }
}
