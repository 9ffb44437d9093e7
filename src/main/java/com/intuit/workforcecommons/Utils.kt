/*
 * Groups stateless helpers around an Android context. The dialog helper uses the night-mode check
 * to choose a dark or light style. The unit-test check can read the default preferences of
 * WorkforceApplication.appContext, so that context must be assigned before the check is called.
 */
package com.intuit.workforcecommons

import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.preference.PreferenceManager
import com.intuit.workforceresources.R
import java.util.UUID

object Utils {
    /**
     * Set to true to make AnalyticsTracker log events without passing them to its sink.
     */
    var isUiTesting = false

    fun isDarkThemeOn(context: Context): Boolean =
        when (context.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)) {
            Configuration.UI_MODE_NIGHT_YES -> true
            Configuration.UI_MODE_NIGHT_NO -> false
            Configuration.UI_MODE_NIGHT_UNDEFINED -> isSystemInDarkTheme(context)
            else -> false
        }

    private fun isSystemInDarkTheme(context: Context): Boolean {
        return context.resources.configuration.uiMode and
                android.content.res.Configuration.UI_MODE_NIGHT_MASK == android.content.res.Configuration.UI_MODE_NIGHT_YES
    }

    // True when running under Robolectric or when the "is_unit_testing" preference is set
    public fun isUnitTesting(): Boolean {
        // Elvis binds tighter than ==, so a null build field becomes an empty string that fails
        // the match. && binds before ||, so both DEVICE and PRODUCT must equal robolectric;
        // otherwise the preference decides. Only that fallback reads appContext, which throws if
        // it has not been assigned.
        return (Build.DEVICE ?: "" == "robolectric") && (Build.PRODUCT?: "" == "robolectric") ||
                PreferenceManager.getDefaultSharedPreferences(WorkforceApplication.appContext)
                    .getBoolean("is_unit_testing", false)
    }

    // Wrapper around UUID.randomUUID() so tests can mock it.
    public fun randomUUID() : UUID {
        return UUID.randomUUID()
    }

    public fun showAlertDialog(
        context: Context,
        titleResId: Int,
        messageResId: Int,
        positiveButtonResId: Int,
        positiveAction: (() -> Unit)? = null,
        negativeButtonResId: Int? = null,
        negativeAction: (() -> Unit)? = null
    ) {
        // The style is chosen once, when the builder is created, from the current night mode.
        val builder = AlertDialog.Builder(context, if (Utils.isDarkThemeOn(context)) R.style.TSAlertDialogDark else R.style.TSAlertDialog)
        builder.setTitle(titleResId)
        builder.setMessage(messageResId)
        builder.setPositiveButton(positiveButtonResId) { _, _ -> positiveAction?.invoke() }
        // A negativeAction passed without a button resource is ignored, because no negative button
        // is added.
        if (negativeButtonResId != null) {
            builder.setNegativeButton(negativeButtonResId) { _, _ -> negativeAction?.invoke() }
        }
        builder.show()
    }
}
