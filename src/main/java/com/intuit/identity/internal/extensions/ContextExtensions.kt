package com.intuit.identity.internal.extensions

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.StringRes
import java.util.Locale

/**
 * A context whose resources resolve in English, for messages meant for logs and metrics.
 */
fun Context.getEnglishContext(): Context {
    val configuration = Configuration(resources.configuration)
    configuration.setLocale(Locale.ENGLISH)
    return createConfigurationContext(configuration)
}

/**
 * The string resource in English, formatted with [formatArgs].
 */
fun Context.getEnglishString(@StringRes resId: Int, vararg formatArgs: Any?): String =
    getEnglishContext().getString(resId, *formatArgs)
