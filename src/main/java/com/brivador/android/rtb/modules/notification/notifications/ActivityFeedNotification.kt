/*
 * Wraps a BrivaDorNotification whose additional JSON data describes an activity feed post or
 * reply, copying its fields into properties, mapping its type string onto
 * ActivityFeedNotificationType, and writing a plain title and body back to the notification before
 * saving it. The init block must run setData, then setNotificationType, then setTitleAndBody,
 * because title building reads the parsed fields and the resolved type. The public span getters
 * rebuild styled text on each call, with bold names and project, and mentions inserted through the
 * context. Reply titles vary by tagging, who wrote the original post, and whether the post text is
 * blank, in which case attachment counts are described instead.
 */
package com.brivador.android.rtb.modules.notification.notifications

import android.content.Context
import android.text.SpannableStringBuilder
import androidx.core.text.bold
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.mentions.Mention
import com.brivador.android.rtb.modules.notification.BrivaDorNotification
import com.brivador.android.rtb.modules.notification.BrivaDorNotificationException
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.insertMentions
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.insertMentions
import org.json.JSONObject

/**
 * Helper class to wrap notification objects
 * of the 4 types dealing with activity feed posts / replies
 */
class ActivityFeedNotification(
    val context: Context,
    var notification: BrivaDorNotification) {

    /**
     * Assigned in the init block by setNotificationType before setTitleAndBody or any public
     * getter reads it.
     */
    lateinit var notificationType: ActivityFeedNotificationType
    var displayName = ""
    /**
     * Set only for display names of 25 or more characters, otherwise left empty; a 30-character
     * name becomes its first 22 characters, trimmed, plus "...".
     */
    var shortDisplayName = ""
    var initials = ""
    var profileImageUrl = ""
    var relativeDate = ""
    var post = ""
    var reply = ""
    var projectName = ""
    var originalUserDisplayName = ""
    var isOriginalAuthor = false
    var repliedToOwnPost = false
    /**
     * setData overwrites these ids with optInt, which yields 0 for a missing key, so -1 does not
     * survive construction.
     */
    var authorId = -1
    var recipientId = -1
    var projectId = -1
    var activityId = -1
    var mentions: MutableList<Mention> = mutableListOf()

    /**
     * Parsed counts that drive hasFiles, hasPhotos and the plural attachment wording in both title
     * builders.
     */
    var numFiles: Int = 0
    var numPhotos: Int = 0

    /**
     * Order matters: the type depends on nothing parsed, but titles need both the fields and
     * notificationType.
     */
    init {
        setData()
        setNotificationType()
        setTitleAndBody()
    }

    /**
     * Returns whether this notification object
     * refers to a known / handled notification type
     */
    fun isValidNotificationType(): Boolean {
        // Any type string other than the four handled ones resolves to UNKNOWN.
        return notificationType != ActivityFeedNotificationType.UNKNOWN
    }

    /**
     * Returns whether this notification has one or more mentions of users
     */
    val hasMentions: Boolean
        get() = mentions.isNotEmpty()

    /**
     * Returns our current post/reply with the mentions inserted
     */
    fun getDisplayPost() = post.insertMentions(mentions)

    /**
     * Uses the same mentions list as the post, since the payload carries a single mentions array.
     */
    fun getDisplayReply() = reply.insertMentions(mentions)

    /**
     * Populate our variables from the notification's additional data
     */
    private fun setData() {
        // set various properties from the notification's additional data
        displayName = notification.getAdditionalData().optString("display_name")
        // The first letter of each space-separated word is joined and cut to two, so "Jane Q Doe"
        // gives "JQD" and then "JQ". A missing or blank display_name gives empty initials.
        initials = displayName.split(" ")
            .mapNotNull { name -> name.firstOrNull()?.toString() }
            .joinToString("")
            .take(2)
        // optString returns an empty string for a missing key, so the suffix is appended
        // regardless and a missing URL yields just "?d=404".
        profileImageUrl = notification.getAdditionalData().optString("profile_image_url") + "?d=404"
        // Formatted from the notification's creation time at construction, so it does not refresh
        // as time passes.
        relativeDate = DateTimeHelper.getInstance().getRelativeDateString(notification.cTime, false)
        post = notification.getAdditionalData().optString("note")
        // Missing counts read as 0, which means no attachments.
        numPhotos = notification.getAdditionalData().optInt("photos_count")
        numFiles = notification.getAdditionalData().optInt("files_count")
        projectName = notification.getAdditionalData().optString("project_name")
        isOriginalAuthor = notification.getAdditionalData().optBoolean("is_original_author")
        reply = notification.getAdditionalData().optString("reply")
        originalUserDisplayName = notification.getAdditionalData().optString("original_user_display_name")
        repliedToOwnPost = notification.getAdditionalData().optBoolean("replied_to_own_post")
        authorId = notification.getAdditionalData().optInt("author_id")
        recipientId = notification.getAdditionalData().optInt("recipient_id")
        projectId = notification.getAdditionalData().optInt("project_id")
        activityId = notification.getAdditionalData().optInt("project_activity_id")

        // get mention list and create mention objects

        val mentionList = notification.getAdditionalData().optJSONArray("mentions")
        // Null when the mentions key is absent or not an array, leaving mentions empty.
        if (mentionList != null) {
            // Each element is converted with Mention.fromApiResponse and appended in array order.
            for (i: Int in 0 until mentionList.length()) {
                val json: JSONObject? = mentionList.getJSONObject(i)
                if (json != null) {
                    mentions.add(Mention.fromApiResponse(json))
                }
            }
        }
    }

    /**
     * Determine our notification type, set to UNKNOWN if not valid
     */
    private fun setNotificationType() {
        // Post and reply types, each with a tagged variant; the tagged flag later only swaps the
        // title wording.
        when(notification.type) {
            "project_post" -> {
                notificationType = ActivityFeedNotificationType.NEW_POST
            }
            "project_post_reply" -> {
                notificationType = ActivityFeedNotificationType.NEW_REPLY
            }
            "project_post_tagged_user" -> {
                notificationType = ActivityFeedNotificationType.NEW_POST_TAGGED_USER
            }
            "project_post_reply_tagged_user" -> {
                notificationType = ActivityFeedNotificationType.NEW_REPLY_TAGGED_USER
            }
            else -> {
                // Unhandled types are logged and marked UNKNOWN, which blanks the stored title and
                // body.
                TLog.error("Wrong notification type given to activity feed notification object." +
                        " Type: ${notification.type}")
                notificationType = ActivityFeedNotificationType.UNKNOWN
            }
        }
    }

    /**
     * Build our notification title and body strings
     * and set in our notification object
     */
    private fun setTitleAndBody() {
        // The stored title is the span's toString, so bold styling is lost; the body uses the
        // plain String insertMentions rather than the context-based span version.
        when(notificationType) {
            ActivityFeedNotificationType.NEW_POST -> {
                notification.setTitle(getNewPostNotificationTitleSpan().toString())
                notification.setBody(post.insertMentions(mentions))
            }
            ActivityFeedNotificationType.NEW_REPLY -> {
                notification.setTitle(getNewReplyNotificationTitleSpan().toString())
                notification.setBody(reply.insertMentions(mentions))
            }
            ActivityFeedNotificationType.NEW_POST_TAGGED_USER -> {
                notification.setTitle(getNewPostNotificationTitleSpan().toString())
                notification.setBody(post.insertMentions(mentions))
            }
            ActivityFeedNotificationType.NEW_REPLY_TAGGED_USER -> {
                notification.setTitle(getNewReplyNotificationTitleSpan().toString())
                notification.setBody(reply.insertMentions(mentions))
            }
            // UNKNOWN still reaches save, storing an empty title and body.
            ActivityFeedNotificationType.UNKNOWN -> {
                notification.setTitle("")
                notification.setBody("")
            }
        }

        // A save failure is only logged, so construction still completes and the object remains
        // usable.
        try {
            notification.save()
        } catch (e: BrivaDorNotificationException) {
            TLog.error("Unable to save notification: ${e.message}")
        }
    }

    /**
     * Returns the notification title as a SpannableStringBuilder
     * according to our notification type
     */
    fun getNotificationTitleSpan(): SpannableStringBuilder {
        // A new builder is produced on every call, so callers can style or modify it freely.
        var titleSpan = SpannableStringBuilder("")
        when(notificationType) {
            ActivityFeedNotificationType.NEW_POST,
            ActivityFeedNotificationType.NEW_POST_TAGGED_USER -> {
                titleSpan = getNewPostNotificationTitleSpan()
            }
            ActivityFeedNotificationType.NEW_REPLY,
            ActivityFeedNotificationType.NEW_REPLY_TAGGED_USER -> {
                titleSpan = getNewReplyNotificationTitleSpan()
            }
            ActivityFeedNotificationType.UNKNOWN -> {
                titleSpan = SpannableStringBuilder("")
            }
        }
        return titleSpan
    }

    /**
     * Return the notification body with the mentions of users inserted
     * according to our notification type
     */
    fun getNotificationBodySpan(): SpannableStringBuilder {
        var bodySpan = SpannableStringBuilder("")
        when(notificationType) {
            ActivityFeedNotificationType.NEW_POST,
            ActivityFeedNotificationType.NEW_POST_TAGGED_USER -> {
                // Uses the context-aware insertMentions on the builder, unlike the plain string
                // body stored during construction.
                bodySpan = SpannableStringBuilder(post).insertMentions(context, mentions)
            }
            ActivityFeedNotificationType.NEW_REPLY,
            ActivityFeedNotificationType.NEW_REPLY_TAGGED_USER -> {
                bodySpan = SpannableStringBuilder(reply).insertMentions(context, mentions)
            }
            ActivityFeedNotificationType.UNKNOWN -> {
                bodySpan = SpannableStringBuilder("")
            }
        }
        return bodySpan
    }

    /**
     * Helper to get NEW_POST / NEW_POST_TAGGED_USER
     * notification titles as SpannableStringBuilder
     */
    private fun getNewPostNotificationTitleSpan(): SpannableStringBuilder {
        // Threshold is 25 characters; 24 characters leaves shortDisplayName unchanged.
        if (displayName.length >= 25) {
            shortDisplayName  = displayName.take(22).trim() + "..."
        }
        val taggedInPost = notificationType == ActivityFeedNotificationType.NEW_POST_TAGGED_USER

        // A blank post is described by its attachments: photos and files together use the
        // two-attachment format, a single kind uses the one-attachment format.
        if (post.isBlank()) { // post with no text but photos and/or files
            val photoString = context.resources.getQuantityString(R.plurals.photos, numPhotos)
            val fileString = context.resources.getQuantityString(R.plurals.files, numFiles)
            var photoFileString = ""
            // Example: 2 photos and 1 file pass (2, photos plural for 2, 1, files plural for 1) to
            // the two-attachment format; with no attachments the string is empty and the title
            // keeps its surrounding spaces.
            photoFileString = if (hasPhotos && hasFiles) {
                String.format(context.getString(R.string.activity_feed_notification_two_attachments),
                    numPhotos, photoString, numFiles, fileString)
            } else if (hasPhotos) {
                String.format(context.getString(R.string.activity_feed_notification_one_attachment),
                    numPhotos, photoString)
            } else if (hasFiles) {
                String.format(context.getString(R.string.activity_feed_notification_one_attachment),
                    numFiles, fileString)
            } else {
                ""
            }
            /*  title format:
                    displayName | posted | attachments | to | projectName
             */
            return SpannableStringBuilder().bold { append("$displayName ") }
                .append(context.getString(R.string.activity_feed_notification_posted)).bold { append(" $photoFileString ") }
                .append(context.getString(R.string.to)).bold { append(" $projectName") }
        } else {
            /*  create our title with one of two possible following strings depending on if we were tagged
                in the post or not
            */
            val modifier = if (taggedInPost) {
                context.getString(R.string.activity_feed_notification_mentioned_you_in_a_post_to)
            } else {
                context.getString(R.string.activity_feed_notification_posted_to)
            }
            // Title shape: bold display name, the posted-to or mentioned-you wording, then bold
            // project name.
            return SpannableStringBuilder().bold { append("$displayName ") }
                .append(modifier)
                .bold { append(" $projectName") }
        }
    }

    /**
     * Helper to get NEW_REPLY/NEW_REPLY_TAGGED_USER
     * notification titles as SpannableStringBuilder
     */

    private fun getNewReplyNotificationTitleSpan(): SpannableStringBuilder {
        if (displayName.length >= 25) {
            shortDisplayName  = displayName.take(22).trim() + "..."
        }
        // Both plural strings are computed up front even when the post has text and they go
        // unused.
        val photoString = context.resources.getQuantityString(R.plurals.photos, numPhotos)
        val fileString = context.resources.getQuantityString(R.plurals.files, numFiles)
        var photoFileString = ""
        photoFileString = if (hasPhotos && hasFiles) {
            String.format(context.getString(R.string.activity_feed_notification_two_attachments),
                numPhotos, photoString, numFiles, fileString)
        } else if (hasPhotos) {
            String.format(context.getString(R.string.activity_feed_notification_one_attachment),
                numPhotos, photoString)
        } else if (hasFiles) {
            String.format(context.getString(R.string.activity_feed_notification_one_attachment),
                numFiles, fileString)
        } else {
            ""
        }

        // Only changes which wording resource is chosen in each branch below.
        val taggedInReply = notificationType == ActivityFeedNotificationType.NEW_REPLY_TAGGED_USER

        // isOriginalAuthor is checked before repliedToOwnPost, so if both are true the
        // recipient-focused "your post" wording wins.
        if (isOriginalAuthor) {
            // The branch depends on the post being blank, not the reply, so attachments describe
            // the original post.
            if (post.isBlank()) {
                val modifier = if (taggedInReply) {
                    context.getString(R.string.activity_feed_notification_mentioned_you_in_a_reply_to_your)
                } else {
                    context.getString(R.string.activity_feed_notification_replied_to_your)
                }

                return SpannableStringBuilder().bold { append("$displayName ") }
                    .append(modifier)
                    .bold { append(" $photoFileString ") }
                    .append(context.getString(R.string.in_string))
                    .bold { append(" $projectName") }
            } else {
                val modifier = if (taggedInReply) {
                    context.getString(R.string.activity_feed_notification_mentioned_you_in_a_reply_to_your_post)
                } else {
                    context.getString(R.string.activity_feed_notification_replied_to_your_post)
                }

                // When the post has text, it is quoted in bold with mentions inserted, in place of
                // the project name.
                return SpannableStringBuilder().bold { append("$displayName ") }
                    .append(modifier)
                    .bold { append(" ${getDisplayPost()}") }
            }
        } else if (repliedToOwnPost) {
            // The replier answered their own post, so the wording refers to "their" post rather
            // than naming its author.
            if (post.isBlank()) {
                val modifier = if (taggedInReply) {
                    context.getString(R.string.activity_feed_notification_mentioned_you_in_a_reply_to_their_post_in)
                } else {
                    context.getString(R.string.activity_feed_notification_replied_to_their_post_in)
                }

                // Same shape as the blank-post branch above: name, wording, bold attachments, the
                // in string, bold project.
                return SpannableStringBuilder().bold { append("$displayName ") }
                    .append(modifier)
                    .bold { append(" $photoFileString ") }
                    .append(context.getString(R.string.in_string))
                    .bold { append(" $projectName") }
            } else {
                val modifier = if (taggedInReply) {
                    context.getString(R.string.activity_feed_notification_mentioned_you_in_a_reply_to_their_post)
                } else {
                    context.getString(R.string.activity_feed_notification_replied_to_their_post)
                }

                return SpannableStringBuilder().bold { append("$displayName ") }
                    .append(modifier)
                    .bold { append(" ${getDisplayPost()}") }

            }
        } else {
            // Third-party case: someone else's post, so its author is named through
            // originalUserDisplayName with a possessive.
            val modifier = if (taggedInReply) {
                context.getString(R.string.activity_feed_notification_mentioned_you_in_a_reply_to)
            } else {
                context.getString(R.string.activity_feed_notification_replied_to)
            }

            if (post.isBlank()) {
                // Blank post: the original author's name and attachments, then the in string and
                // project name.
                return SpannableStringBuilder().bold { append("$displayName ") }
                    .append(modifier)
                    .bold { append(" $originalUserDisplayName\'s $photoFileString ") }
                    .append(context.getString(R.string.in_string))
                    .bold { append(" $projectName") }
            } else {
                // Non-blank post: the original author's name, the post word, then the bold post
                // text with mentions.
                return SpannableStringBuilder().bold { append("$displayName ") }
                    .append(modifier)
                    .bold { append(" $originalUserDisplayName\'s ") }
                    .append(context.getString(R.string.activity_feed_notification_post))
                    .bold { append(" ${getDisplayPost()}") }
            }
        }
    }

    /**
     * True only for a positive count; the count defaults to 0 when files_count is missing.
     */
    val hasFiles: Boolean
        get() = numFiles > 0

    /**
     * True only for a positive count; the count defaults to 0 when photos_count is missing.
     */
    val hasPhotos: Boolean
        get() = numPhotos > 0
}
