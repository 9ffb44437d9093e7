package com.intuit.qbdsandroid.insights

import androidx.compose.ui.text.AnnotatedString

import com.intuit.qbdsandroid.compose.CompletionCardType

/**
 * The model class that passes through info for the completion meter.
 *
 * @param message The annotated string message that is to be displayed as a message conveying the current status of the completion meter.
 * @param cardType The [CompletionCardType] type of the meter and message. Defaults to [CompletionCardType.INFORMATION].
 * @param onClick An optional callback invoked when the meter is clicked on.
 */
class KpiCardCompletionMeter(
    val message: AnnotatedString,
    val cardType: CompletionCardType = CompletionCardType.INFORMATION,
    val onClick: (() -> Unit)? = null
)
