/*
 * A no-op LocalDateTime callback that ignores every value passed to it.
 */
package com.intuit.workforcecommons.compose

import kotlinx.datetime.LocalDateTime

internal object TimeSelectorComponentPreviewCallback : (LocalDateTime) -> Unit {
    override fun invoke(it: LocalDateTime) {}
}
