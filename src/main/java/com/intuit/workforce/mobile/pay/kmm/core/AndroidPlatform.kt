/*
 * Names the Android platform by its SDK level, such as "Android 34".
 */
package com.intuit.workforce.mobile.pay.kmm.core

import android.os.Build

class AndroidPlatform : Platform {
    override val name: String = "Android ${Build.VERSION.SDK_INT}"
}
