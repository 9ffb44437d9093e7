package com.brivador.android.utils

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.helpers.AlertDialogHelper
import java.util.Locale

/**
 * Starts an email chooser intent.
 * @param to the email address to pass to the intent, the user still gets to approve/disapprove/... this
 * @param subject An optional subject
 * @param body An optional body
 */
fun Fragment.sendEmail(to: String, subject: String? = null, body: String? = null) {
    // Wraps the single address in a set.
    sendEmail(setOf(to), subject, body)
}

fun Fragment.sendEmail(to: Set<String> = emptySet(), subject: String? = null, body: String? = null) {
    val intent = Intent(Intent.ACTION_SEND)
    // This MIME type limits the chooser to apps that take mail messages.
    intent.type = "message/rfc822"
    // With an empty set no recipient is filled in; EXTRA_EMAIL takes a String array.
    if (to.isNotEmpty()) intent.putExtra(Intent.EXTRA_EMAIL, to.toTypedArray())
    if (subject != null)intent.putExtra(Intent.EXTRA_SUBJECT, subject)
    if (body != null) intent.putExtra(Intent.EXTRA_TEXT, body)

    try {
        startActivity(Intent.createChooser(intent, "Send mail"))
    } catch (ex: ActivityNotFoundException) {
        // Reached when no app can handle the chooser.
        Toast.makeText(this.activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show()
    }
}

fun Fragment.getCallNoBasedOnLocale(): String {
    // Region code of the default locale. Both "GB" and "UK" map to the UK number, and an empty or
    // unknown code gets the default number.
    val currentLocale = Locale.getDefault().country
    return when (currentLocale) {
        "GB", "UK" -> getString(R.string.uk_support_number)
        "AU" -> getString(R.string.au_support_number)
        "CA" -> getString(R.string.ca_support_number)
        else -> getString(R.string.support_number)
    }
}

/**
 * Same locale mapping as above, but returns the unformatted strings.
 */
fun Fragment.getUnformattedCallNoBasedOnLocale(): String {
    val currentLocale = Locale.getDefault().country
    return when (currentLocale) {
        "GB", "UK" -> getString(R.string.uk_support_number_no_format)
        "AU" -> getString(R.string.au_support_number_no_format)
        "CA" -> getString(R.string.ca_support_number_no_format)
        else -> getString(R.string.support_number_no_format)
    }
}

fun Fragment.callPhoneNumber(number: String) {
    // There is no view before the view is created or after it is destroyed, so this logs and does
    // not dial.
    val view = view
    if (view == null) {
        TLog.error("No view defined when attempting to call the number $number!")
        return
    }

    // Ask for the call permission first if needed, otherwise open the dialer
    val alertDialogHelper = AlertDialogHelper()

    when {
        alertDialogHelper.shouldAskForPermission(view.context, Manifest.permission.CALL_PHONE) -> {
            // When permission must be asked for, this call only asks and does not open the dialer.
            alertDialogHelper.askForPermission(activity, Manifest.permission.CALL_PHONE, Flags.FLAG_PERMISSION_CALL_PHONE)
        }
        else -> {
            val uri = "tel:$number"
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse(uri)

            startActivity(intent)
        }
    }
}

fun Fragment.textPhoneNumber(number: String, message: String) {
    val uri = "sms:$number"
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(uri)
    // Messaging apps read "sms_body" as the text to fill in.
    intent.putExtra("sms_body", message)
    startActivity(intent)
}


/**
 * Climbs up the context chain to find the base activity.  It could be an activity or null.
 */
fun Context.getActivity(): Activity? {
    // Any ContextWrapper layer is unwrapped until an activity or a non-wrapper context is reached.
    when (this) {
        is Activity -> return this
        is ContextWrapper -> return this.baseContext.getActivity()
        else -> return null
    }
}

/**
 * Asks the fragment's activity to hide the keyboard for the fragment's view.
 */
fun Fragment.hideKeyboard() {
    // Does nothing if the view or the activity is missing.
    view?.let { activity?.hideKeyboard(it) }
}
