/*
 * Lists the activity feed notification kinds: new posts and replies, each with a tagged-user
 * variant, plus UNKNOWN.
 */
package com.brivador.android.rtb.modules.notification.notifications

enum class ActivityFeedNotificationType() {
    NEW_POST,
    NEW_REPLY,
    NEW_POST_TAGGED_USER,
    NEW_REPLY_TAGGED_USER,
    UNKNOWN
}
