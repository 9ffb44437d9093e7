/*
 * Opens a URL with an ACTION_VIEW intent and adds the PDF MIME type when isPdf is set.
 * startActivity throws ActivityNotFoundException if no app can handle the intent.
 */
@file:JvmName("NavigationUtilsKt")

package com.intuit.workforcecommons.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri

fun Activity.launchUrlInBrowser(url: String, isPdf: Boolean) {
    val launcherIntent = Intent(Intent.ACTION_VIEW)
    val uri = Uri.parse(url)

    if (isPdf) {
        launcherIntent.setDataAndType(uri, "application/pdf")
    } else {
        launcherIntent.data = uri
    }

    startActivity(launcherIntent)
}
