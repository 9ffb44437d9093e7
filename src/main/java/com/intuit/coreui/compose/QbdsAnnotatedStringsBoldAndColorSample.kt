package com.intuit.coreui.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle

/**
 * Both pushes are popped before " normal text again." is appended, so that text carries neither
 * bold nor color. appendBold and appendColored limit their style to the given text, so the text
 * after them needs no pop.
 */
internal val QbdsAnnotatedStringsBoldAndColorSample: @Composable () -> Unit = {

    val qbdsTextStyle: TextStyle = QBDSBody01Regular.with(QbdsColor.textPrimary)

    // The QbdsAnnotatedString.Builder() class allows one to easily build a style string. Once completed,
    // one can simply use the toAnnotatedString() method to produce the AnnotatedString.
    val qbdsAnnotatedStringBuilder = QbdsAnnotatedString.Builder(qbdsTextStyle)
    // A simple append method
    qbdsAnnotatedStringBuilder.append("normal text ")

    // Appending a string that uses the Bold style. This method automatically uses the proper style.
    qbdsAnnotatedStringBuilder.appendBold("bold text")
    qbdsAnnotatedStringBuilder.append(" normal text again ")
    qbdsAnnotatedStringBuilder.appendColored("colored text", QbdsColor.statusNegative)
    qbdsAnnotatedStringBuilder.append(" normal text again ")

    // Push bold and color styles together
    qbdsAnnotatedStringBuilder.pushBoldStyle()
    qbdsAnnotatedStringBuilder.pushColorStyle(QbdsColor.uiPrimary)
    qbdsAnnotatedStringBuilder.append("colored and bolded text")
    qbdsAnnotatedStringBuilder.pop()
    qbdsAnnotatedStringBuilder.pop()
    qbdsAnnotatedStringBuilder.append(" normal text again.")
    // The toAnnotatedString() method obtains the AnnotatedString
    val annotatedString: AnnotatedString = qbdsAnnotatedStringBuilder.toAnnotatedString()

    Text(text = annotatedString, modifier = Modifier.fillMaxWidth())
}
