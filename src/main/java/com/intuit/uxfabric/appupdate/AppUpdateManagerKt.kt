/*
 * Adds a check for whether a comparison result's title and message can be localized.
 */
@file:JvmName("AppUpdateManagerKt")

package com.intuit.uxfabric.appupdate

fun UpdateManagerComparisonResult.canBeLocalized(): Boolean {

    return (this.title != null && this.message != null) && (this is UpdateManagerComparisonResult.ShowNonBlocking || this is UpdateManagerComparisonResult.ShowBlocking)
}
