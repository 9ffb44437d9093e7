package com.brivador.android.modules.devMode.tools

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.intuit.workforcecommons.compose.AppTypography
import com.brivador.android.modules.survey.Survey

@Composable
private fun SurveySmallNumberRow(
    label: String,
    number: Int,
    onNumberChange: (Int) -> Unit
) {
    // Seeded once from number; later changes to the number argument don't reset it, so this row
    // keeps its own count after the first composition.
    var numberState by remember { mutableStateOf(number) }

    Row(
        Modifier.fillMaxWidth(),
        Arrangement.SpaceBetween,
        Alignment.CenterVertically
    ) {
        Text(label, style = AppTypography.body02Medium)

        Row(verticalAlignment = Alignment.CenterVertically) {
            // The decrement control is only shown while the number is positive
            if (numberState > 0)
                Text(
                    "\u2014",
                    Modifier
                        .padding(end = 8.dp)
                        .clickable {
                            val newNumber = numberState - 1
                            // The callback gets the new value before the local count is updated.
                            onNumberChange(newNumber)
                            numberState = newNumber
                        },
                    fontSize = 24.sp,
                    style = AppTypography.body02Medium
                )

            Text(numberState.toString(), style = AppTypography.body02Medium)

            Text(
                "+",
                Modifier
                    .padding(start = 8.dp)
                    .clickable {
                        val newNumber = numberState + 1
                        onNumberChange(newNumber)
                        numberState = newNumber
                    },
                fontSize = 24.sp,
                style = AppTypography.body02Medium
            )
        }
    }
}

@Composable
private fun SurveyStringRow(
    label: String,
    value: String,
    regex: Regex = Regex(""".*"""),
    onValueChange: (String) -> Unit
) {
    // Seeded once from value; later changes to the value argument are ignored.
    var valueState by remember { mutableStateOf(value) }

    Row(
        Modifier.fillMaxWidth(),
        Arrangement.SpaceBetween,
        Alignment.CenterVertically
    ) {
        Text(label, style = AppTypography.body02Medium)

        // Regex.matches checks the whole text, so the default .* accepts any single-line input,
        // but a newline makes it fail and the edit is dropped.
        BasicTextField(
            value = valueState,
            onValueChange = {
                // Input that doesn't match the regex is ignored
                if (regex.matches(it)) {
                    onValueChange(it)
                    valueState = it
                }
            },
            modifier = Modifier
                .background(Color(0xFFDDDDDD))
                .border(1.dp, Color(0xFF777777), RoundedCornerShape(2.dp))
                .padding(4.dp),
            textStyle = AppTypography.body02Medium
        )
    }
}

@Composable
private fun SurveyHeaderRow(survey: Survey) {
    // simpleName is null for anonymous or local classes, so those show "Not Found".
    val surveySimpleName = survey::class.simpleName ?: "Not Found"
    // For example, "ClockInSurvey" becomes "ClockIn"; a name without the suffix is shown
    // unchanged.
    val label = surveySimpleName.removeSuffix("Survey")

    Row(
        Modifier.padding(top = 8.dp),
        verticalAlignment = Alignment.Top
    ) {
        Text(label, style = AppTypography.body01Bold)
    }
}
