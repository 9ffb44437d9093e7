/*
 * Forwards every logging call unchanged to the WLog method of the same level, adding no behavior
 * of its own. Each function carries a Deprecated annotation whose ReplaceWith names the WLog call
 * to use instead. @JvmStatic lets Java code call TLog.error and the others as static methods.
 */
package com.brivador.android.utils

import com.intuit.workforcecommons.logging.WLog

object TLog {

    /**
     * ReplaceWith lets the IDE rewrite a call site into the WLog call in one step, and the
     * annotation applies to the function below despite the blank line.
     */
    @Deprecated(
        "Logging moved to commons",
        ReplaceWith("com.intuit.workforcecommons.logging.WLog.crit(message)")
    )

    @JvmStatic
    fun crit(message: String) {
        WLog.crit(message)
    }

    @Deprecated(
        "Logging moved to commons",
        ReplaceWith("com.intuit.workforcecommons.logging.WLog.crit(message, throwable)")
    )

    /**
     * The message may be null here, unlike in the single-message crit.
     */
    @JvmStatic
    fun crit(message: String?, throwable: Throwable) {
        WLog.crit(message, throwable)
    }

    @Deprecated(
        "Logging moved to commons",
        ReplaceWith("com.intuit.workforcecommons.logging.WLog.crit(throwable)")
    )

    @JvmStatic
    fun crit(throwable: Throwable) {
        WLog.crit(throwable)
    }

    @Deprecated(
        "Logging moved to commons",
        ReplaceWith("com.intuit.workforcecommons.logging.WLog.error(message, throwable)")
    )

    /**
     * Accepts a null throwable and passes it through as is.
     */
    @JvmStatic
    fun error(message: String, throwable: Throwable?) {
        WLog.error(message, throwable)
    }

    @Deprecated(
        "Logging moved to commons",
        ReplaceWith("com.intuit.workforcecommons.logging.WLog.error(throwable)")
    )

    @JvmStatic
    fun error(throwable: Throwable?) {
        WLog.error(throwable)
    }

    @Deprecated(
        "Logging moved to commons",
        ReplaceWith("com.intuit.workforcecommons.logging.WLog.error(message)")
    )

    @JvmStatic
    fun error(message: String?) {
        WLog.error(message)
    }

    @Deprecated(
        "Logging moved to commons",
        ReplaceWith("com.intuit.workforcecommons.logging.WLog.error(message, additionalProps)")
    )

    @JvmStatic
    fun error(message: String?, additionalProps: Map<String, String>? = null) {
        WLog.error(message, additionalProps)
    }

    @Deprecated(
        "Logging moved to commons",
        ReplaceWith("com.intuit.workforcecommons.logging.WLog.warn(message)")
    )

    @JvmStatic
    fun warn(message: String) {
        WLog.warn(message)
    }

    @Deprecated(
        "Logging moved to commons",
        ReplaceWith("com.intuit.workforcecommons.logging.WLog.warn(message, additionalProps)")
    )

    /**
     * The same overload rule applies to warn, info and debug: a one-argument call from Kotlin
     * reaches the plain overload.
     */
    @JvmStatic
    fun warn(message: String?, additionalProps: Map<String, String>? = null) {
        WLog.warn(message, additionalProps)
    }

    @Deprecated(
        "Logging moved to commons",
        ReplaceWith("com.intuit.workforcecommons.logging.WLog.info(message)")
    )

    @JvmStatic
    fun info(message: String) {
        WLog.info(message)
    }

    @Deprecated(
        "Logging moved to commons",
        ReplaceWith("com.intuit.workforcecommons.logging.WLog.info(message, additionalProps)")
    )

    @JvmStatic
    fun info(message: String?, additionalProps: Map<String, String>? = null) {
        WLog.info(message, additionalProps)
    }

    @Deprecated(
        "Logging moved to commons",
        ReplaceWith("com.intuit.workforcecommons.logging.WLog.debug(message)")
    )

    @JvmStatic
    fun debug(message: String) {
        WLog.debug(message)
    }

    @Deprecated(
        "Logging moved to commons",
        ReplaceWith("com.intuit.workforcecommons.logging.WLog.debug(message, additionalProps)")
    )

    @JvmStatic
    fun debug(message: String?, additionalProps: Map<String, String>? = null) {
        WLog.debug(message, additionalProps)
    }

    @Deprecated(
        "Logging moved to commons",
        ReplaceWith("com.intuit.workforcecommons.logging.WLog.debug(message)")
    )

    /**
     * Behaves exactly like debug(message), forwarding to WLog.debug.
     */
    @JvmStatic
    fun debug2(message: String) {
        WLog.debug(message)
    }

    @Deprecated(
        "Logging moved to commons",
        ReplaceWith("com.intuit.workforcecommons.logging.WLog.onClick(buttonText)")
    )
    /**
     * Passes the button text straight to WLog.onClick.
     */
    @JvmStatic
    fun onClick(buttonText: String) {
        WLog.onClick(buttonText)
    }
}
