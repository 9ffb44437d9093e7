/*
 * Binds one stored notification to a list row. setUp copies the title and body into their text
 * views and turns the creation time into a relative date string through DateTimeHelper. It shows
 * the unread marker only when the notification is not read. Each view reference is taken lazily
 * from the binding on first use.
 */
package com.brivador.android.rtb.modules.notification.notificationcenter.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivador.android.hammerhead.databinding.NotificationListItemBinding
import com.brivador.android.rtb.modules.notification.BrivaDorNotification
import com.brivador.android.utils.helpers.DateTimeHelper

/**
 * GenericNotificationViewHolder: we expect a non-nullable BrivaDorNotification object to be passed in, so all field accesses should be safe
 */
class GenericNotificationViewHolder(val binding: NotificationListItemBinding) : RecyclerView.ViewHolder(binding.root) {

    private val titleTextView: TextView by lazy { binding.notificationListTitleText }
    private val bodyTextView: TextView by lazy { binding.notificationListBodyText }
    private val dateTextView: TextView by lazy { binding.notificationListDateText }
    private val unreadIndicator: View by lazy { binding.notificationListUnreadIndicator }

    fun setUp(notification: BrivaDorNotification) {
        val title = notification.title
        val body = notification.body
        val date = notification.cTime
        val dateText = DateTimeHelper.getInstance().getRelativeDateString(date, false)
        val read = notification.read

        titleTextView.text = title
        bodyTextView.text = body
        dateTextView.text = dateText
        // INVISIBLE hides the marker but keeps its layout space, so read and unread rows keep the
        // same text positions.
        unreadIndicator.visibility = if (read) View.INVISIBLE else View.VISIBLE
    }
}
