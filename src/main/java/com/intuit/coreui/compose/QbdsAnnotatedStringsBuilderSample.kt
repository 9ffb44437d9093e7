package com.intuit.coreui.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle

/**
 * Each pushBoldStyle or pushColorStyle is matched by a pop, so the later " normal text again" is
 * back to the base style. Drop a pop and the rest of the string stays bold or colored. appendBold,
 * appendColored, appendUrl and appendMono style only their own argument and need no pop.
 */
internal val QbdsAnnotatedStringsBuilderSample: @Composable () -> Unit = {

    val modifier = Modifier.fillMaxWidth()

    val qbdsTextStyle: TextStyle = QBDSBody01Regular.with(QbdsColor.textPrimary)

    // The QbdsAnnotatedString.Builder() class allows one to easily build a style string. Once completed,
    // one can simply use the toAnnotatedString() method to produce the AnnotatedString.
    val qbdsAnnotatedStringBuilder = QbdsAnnotatedString.Builder(qbdsTextStyle)
    // A simple append method
    qbdsAnnotatedStringBuilder.append("normal text ")

    // Appending a string that uses the Bold style. This method automatically uses the proper style.
    qbdsAnnotatedStringBuilder.appendBold("bold text")
    qbdsAnnotatedStringBuilder.append(" normal text ")
    qbdsAnnotatedStringBuilder.appendColored("colored text", QbdsColor.statusNegative)

    // Push bold and color styles together
    qbdsAnnotatedStringBuilder.append(", etc. ")
    qbdsAnnotatedStringBuilder.pushBoldStyle()
    qbdsAnnotatedStringBuilder.pushColorStyle(QbdsColor.uiPrimary)
    qbdsAnnotatedStringBuilder.append("colored and bolded text")
    qbdsAnnotatedStringBuilder.pop()
    qbdsAnnotatedStringBuilder.pop()

    qbdsAnnotatedStringBuilder.append(" normal text again. Here is a link: ")
    qbdsAnnotatedStringBuilder.appendUrl("www.turbotax.com", "enjoy the turbo tax")
    qbdsAnnotatedStringBuilder.append(" product. ")

    qbdsAnnotatedStringBuilder.appendMono("$1,234.56")
    qbdsAnnotatedStringBuilder.append(" hello again.")
    // The toAnnotatedString() method obtains the AnnotatedString
    val annotatedString: AnnotatedString = qbdsAnnotatedStringBuilder.toAnnotatedString()

    // Notice we have to provide the same QbdsTextStyle we used previously
    Text(text = annotatedString, modifier = modifier, style = QBDSBody01Regular.with(QbdsColor.textPrimary))
}
