/*
 * Immutable parcelable record of an App SSO account; @Parcelize generates its Parcel code, so it
 * can travel in Intents and Bundles.
 */
package com.intuit.iip.appsso

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.Date

@Parcelize
data class AppSsoUser(
    val username: String,
    val displayName: String,
    val sourcePackageName: String,
    val isSignedIn: Boolean,
    val lastAccessDateTime: Date?
) : Parcelable
