package com.intuit.iip.common.util.extensions

import android.content.Context
import android.provider.Settings

/**
 * Returns the device's ANDROID_ID, or a fixed static value when it is null or empty.
 */
fun Context.getAndroidId(): String = Settings.Secure.getString(
    contentResolver, Settings.Secure.ANDROID_ID
).let { androidId ->
    if (androidId.isNullOrEmpty()) {
        "7DFF65EF-031D-47D6-83E2-666CFF292D1A"
    } else {
        // Every device lacking an ANDROID_ID shares one fallback, so the fallback cannot tell
        // those devices apart.
        androidId
    }
}
