/*
 * Lists the user management notification kinds, with UNKNOWN as the fallback.
 */
package com.brivador.android.rtb.modules.notification.notifications

enum class ManageUsersNotificationType() {
    NEW_USER,
    NEW_USER_REQUEST,
    UNKNOWN
}
