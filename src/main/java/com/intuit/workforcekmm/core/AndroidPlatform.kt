/*
 * Android implementation of Platform, reporting its type as ANDROID.
 */
package com.intuit.workforcekmm.core

class AndroidPlatform : Platform {
    override val type = PlatformType.ANDROID
}
