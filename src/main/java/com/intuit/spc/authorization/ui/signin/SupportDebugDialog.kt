/*
 * Shows a dialog with a debug message and two buttons that share either the log history or the
 * metric history through the system share sheet. Each button passes its own subject, chooser title
 * and pair of lambdas to createShareIntent. That function first tries to attach a temporary file
 * by its content Uri, and builds the text fallback only if that attempt throws. The lambdas run
 * only when a button is tapped, so the history is captured at that moment rather than when the
 * dialog opens.
 */
package com.intuit.spc.authorization.ui.signin

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment

/**
 * Must run while the fragment is attached, because requireContext and requireActivity throw
 * otherwise. loggingAuthority must name a FileProvider whose paths cover the cache directory; if
 * it does not, getUriForFile throws and the text fallback is used.
 */
internal fun BaseAuthorizationClientActivityFragment.showSupportDebugButton(
    debugMessage: String,
    loggingAuthority: String,
    applicationName: String,
    applicationDisplayName: String
) {
    AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        .setTitle(getString(R.string.intuit_identity_secret_debug_button))
        .setMessage(debugMessage)
        .setNegativeButton(R.string.intuit_identity_alert_share_logs) { _, _ ->
            createShareIntent(
                applicationName = applicationName,
                applicationDisplayName = applicationDisplayName,
                subject = "Support",
                sharePopupTitleRes = R.string.intuit_identity_share_logs_title,
                extraStream = { getUriForTemporaryFileWithLogHistory(requireContext(), loggingAuthority) },
                extraText = { getLogHistoryAsString() }
            )
        }
        .setPositiveButton(R.string.intuit_identity_alert_share_metrics) { _, _ ->
            createShareIntent(
                applicationName = applicationName,
                applicationDisplayName = applicationDisplayName,
                subject = "Metrics",
                sharePopupTitleRes = R.string.intuit_identity_share_metrics_title,
                extraStream = { getUriForTemporaryFileWithMetricHistory(requireActivity(), loggingAuthority) },
                extraText = { getMetricHistoryAsString() }
            )
        }
        .setCancelable(true)
        .show()
}

private fun BaseAuthorizationClientActivityFragment.createShareIntent(
    applicationName: String,
    applicationDisplayName: String,
    subject: String,
    sharePopupTitleRes: Int,
    extraStream: () -> Uri?,
    extraText: () -> String
) {
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        putExtra(Intent.EXTRA_SUBJECT, "$subject info for $applicationName")
        type = "text/plain"
        // If extraStream throws, neither the stream extra nor the read-grant flag is set, so the
        // receiving app gets only the text body.
        try {
            putExtra(Intent.EXTRA_STREAM, extraStream())
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (e: Exception) {
            // Fall back to sharing the text directly when the file can't be created
            putExtra(Intent.EXTRA_TEXT, extraText())
        }
    }
    val sharePopupTitle = getString(sharePopupTitleRes)
    // Replaces the literal $PRODUCT token in the chooser title with the display name, so a title
    // containing $PRODUCT shows the app's display name in its place.
    startActivity(Intent.createChooser(shareIntent, sharePopupTitle.replace("\$PRODUCT", applicationDisplayName)))
}
