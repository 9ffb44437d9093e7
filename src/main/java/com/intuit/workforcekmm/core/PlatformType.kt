/*
 * Platforms that a Platform implementation can report: iOS or Android.
 */
package com.intuit.workforcekmm.core

enum class PlatformType {
    IOS, ANDROID
}
