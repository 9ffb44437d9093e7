/*
 * Boolean callback that assigns its argument to the top-level notificationFtuCardSeen property
 * imported from postFtuNotification.
 */
package com.brivador.android.modules.devMode.tools

import com.brivador.android.modules.overview.compose.postFtuNotification.notificationFtuCardSeen

class PostNotificationFtuCardSeenToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        notificationFtuCardSeen = enabled
    }
}
