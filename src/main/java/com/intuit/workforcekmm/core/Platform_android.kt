package com.intuit.workforcekmm.core

/**
 * Android actual of getPlatform(); each call returns a new AndroidPlatform.
 */
actual fun getPlatform(): Platform = AndroidPlatform()
