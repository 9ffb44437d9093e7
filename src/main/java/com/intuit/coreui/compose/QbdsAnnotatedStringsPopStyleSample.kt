package com.intuit.coreui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

internal val QbdsAnnotatedStringsPopStyleSample: @Composable () -> Unit = {
    Box(modifier = Modifier.padding(16.dp), contentAlignment = Alignment.TopStart) {
        val qbdsTextStyle: TextStyle = QBDSBody03Regular.with(QbdsColor.textPrimary)

        val qbdsAnnotatedStringBuilder = QbdsAnnotatedString.Builder(qbdsTextStyle)
        qbdsAnnotatedStringBuilder.append("Regular text, ")
        // Keep this handle. pop(boldStyle) below uses it to remove bold and every style pushed
        // after it in one call.
        val boldStyle = qbdsAnnotatedStringBuilder.pushBoldStyle()
        qbdsAnnotatedStringBuilder.append("this text is now bold, ")
        qbdsAnnotatedStringBuilder.pushColorStyle(QbdsColor.uiPrimary)
        qbdsAnnotatedStringBuilder.append("and it now bold AND green.")
        // Only the green pushed at line 130 is removed, so bold still applies.
        qbdsAnnotatedStringBuilder.pop() // This pop method will pop the previous style and reapply the previous one
        qbdsAnnotatedStringBuilder.append(" The text is now bold again")
        // The red is never popped on its own. pop(boldStyle) removes it together with bold.
        qbdsAnnotatedStringBuilder.pushColorStyle(QbdsColor.statusNegative)
        qbdsAnnotatedStringBuilder.append(" The text is now bold and red. ")

        // This overload of the pop method allows us to reset and remove extraneous styles up to
        // the styleToRemove passed in. We saved the styleToRemove as boldStyle in a previous step.
        qbdsAnnotatedStringBuilder.pop(boldStyle)
        // This is appended after bold and red are both gone, so it uses only the base style.
        qbdsAnnotatedStringBuilder.append("Text is now using the original style.")
        // The toAnnotatedString() method obtains the AnnotatedString
        val annotatedString: AnnotatedString = qbdsAnnotatedStringBuilder.toAnnotatedString()
        // Notice we have to provide the same QbdsTextStyle we used previously
        Text(text = annotatedString, style = qbdsTextStyle)
    }
}
