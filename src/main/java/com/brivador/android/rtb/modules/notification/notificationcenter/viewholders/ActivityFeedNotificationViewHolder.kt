/*
 * Fills one activity-feed row by wrapping the raw notification in an ActivityFeedNotification,
 * which supplies the title and body spans, initials, relative date and attachment flags, and then
 * setting text and visibility on the row's views. setUp is the only entry point, and it must run
 * first because it initializes the lateinit fields. The profile picture loads asynchronously
 * through Glide. Initials are shown first, and the request listener swaps them for the image on
 * success or keeps them on failure. Holders are reused, so the valid-type path assigns every bound
 * text and visibility again to replace values left by an earlier row.
 */
package com.brivador.android.rtb.modules.notification.notificationcenter.viewholders

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.NotificationActivityFeedListItemBinding
import com.brivador.android.rtb.modules.notification.BrivaDorNotification
import com.brivador.android.rtb.modules.notification.notifications.ActivityFeedNotification
import com.brivador.android.rtb.modules.notification.notifications.ActivityFeedNotificationType
import com.brivador.android.utils.TLog

class ActivityFeedNotificationViewHolder(val binding: NotificationActivityFeedListItemBinding)
    : RecyclerView.ViewHolder(binding.root) {

    /**
     * Views are resolved from the binding on first use and then cached for the life of the holder.
     */
    private val titleTextView: TextView by lazy { binding.notificationAFItemTitle }
    private val bodyTextView: TextView by lazy { binding.notificationAFItemBody }
    private val dateTextView: TextView by lazy { binding.notificationAFItemDate }
    private val unreadIndicator: View by lazy { binding.notificationAFItemUnreadIndicator }
    private val profileImageView: ImageView by lazy { binding.notificationAFItemProfileImage }
    private val profileInitialsTextView: TextView by lazy {
        binding.notificationAFItemProfileInitials
    }
    private val fileImageView: ImageView by lazy { binding.notificationAFItemFileImage }
    private val photoImageView: ImageView by lazy { binding.notificationAFItemPhotoImage }

    /**
     * These are set only by setUp, so reading them before the first setUp would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private lateinit var notification: BrivaDorNotification
    private lateinit var afNotification: ActivityFeedNotification


    fun setUp(context: Context, notification: BrivaDorNotification) {
        this.context = context
        this.notification = notification
        afNotification = ActivityFeedNotification(context, notification)

        // An unrecognized type leaves every view as the previous bind left it and only logs an
        // error.
        if (afNotification.isValidNotificationType()) {
            titleTextView.text = afNotification.getNotificationTitleSpan()
            bodyTextView.text = afNotification.getNotificationBodySpan()
            profileInitialsTextView.text = afNotification.initials
            // Initials show by default; the Glide listener hides them once a profile image
            // arrives.
            profileInitialsTextView.isVisible = true
            dateTextView.text = afNotification.relativeDate
            // Invisible rather than gone, so the indicator keeps its space whether the row is read
            // or unread.
            unreadIndicator.isInvisible = notification.read

            // A blank body is collapsed to zero height so it adds no empty space. A body with text
            // lifts that limit again, as a reused holder may still carry it.
            if (bodyTextView.text.isBlank()) {
                bodyTextView.height = 0
            } else {
                bodyTextView.maxHeight = Int.MAX_VALUE
            }

            // Photo and file markers apply only to new-post notifications; every other type hides
            // both.
            if (afNotification.notificationType == ActivityFeedNotificationType.NEW_POST ||
                afNotification.notificationType == ActivityFeedNotificationType.NEW_POST_TAGGED_USER) {
                photoImageView.isVisible = afNotification.hasPhotos
                fileImageView.isVisible = afNotification.hasFiles
            } else {
                photoImageView.isVisible = false
                fileImageView.isVisible = false
            }

            // Glide.with(context) ties this request to that context's lifecycle.
            val glide = Glide.with(context)
            // The skeleton placeholder shows while the image loads, the circle crop rounds the
            // avatar, and IMMEDIATE priority puts this request ahead of lower-priority ones.
            glide.load(afNotification.profileImageUrl)
                .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_profile_skeleton))
                .priority(Priority.IMMEDIATE)
                .apply(RequestOptions.circleCropTransform())
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide continue its default failure handling on the
                    // target after the initials are shown again.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        profileInitialsTextView.isVisible = true
                        // Invisible rather than gone, so the image view keeps its space in the
                        // row.
                        profileImageView.isInvisible = true
                        return false
                    }

                    // Returning false lets Glide still set the loaded drawable into
                    // profileImageView.
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        profileInitialsTextView.isInvisible = true
                        profileImageView.isVisible = true
                        return false
                    }
                }).into(profileImageView)
        } else {
            TLog.error("Unable to set up activity feed notification view holder, invalid type!")
        }
    }
}
