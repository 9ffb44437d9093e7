/*
 * Survey dev tool whose tap opens a bottom sheet holding an icon, a fixed "Survey"/"No survey"
 * item, a sideways-scrolling row of action buttons and a "Custom payload" item. The file also
 * defines three composable rows for survey parameters: a number stepper, a regex-filtered text
 * field and a header built from a Survey's class name. The number and text rows keep their own
 * state, seeded from the first value passed in, and report each accepted change through a callback
 * before updating that state.
 */
package com.brivador.android.modules.devMode.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.intuit.workforcecommons.compose.FullWidthListItem
import com.brivador.android.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.devMode.DevTool
import com.brivador.android.rtb.components.composables.showBottomSheet
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.sp
import com.intuit.workforcecommons.compose.AppTypography
import com.brivador.android.modules.survey.Survey

class SurveyOverrideDevTool : DevTool {
    override var isToolForBoth: Boolean = false
    override var title: String = "Survey override"
    override var subtitle: String = "Modify the parameters for surveys"
    override var showArrow: Boolean = true
    override var isLoggedInTool = true
    override var dismissedWhenTapped = true
    override var showInList = true

    override fun onClick() {
        // The !! throws if BrivaDorMobile has no current activity, so this must only run while an
        // activity is shown. The sheet opens already expanded to full screen.
        showBottomSheet(BrivaDorMobile.activity!!) {
            // Paints the sheet with the Material 3 theme background color.
            Surface(
                color = MaterialTheme.colorScheme.background
            ) {
                Column(verticalArrangement = Arrangement.Center) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp),
                        horizontalArrangement = Arrangement.Absolute.Left,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A null contentDescription marks the icon as decorative for
                        // accessibility, and Color.Unspecified draws the drawable in its own
                        // colors instead of tinting it.
                        Icon(
                            painter = painterResource(R.drawable.rds_icon_news_survey),
                            contentDescription = null,
                            tint = Color.Unspecified,
                            modifier = Modifier.padding(end = 16.dp)
                        )
                        Surface(
                            color = MaterialTheme.colorScheme.background
                        ) {
                          Column {
                            FullWidthListItem(
                                title = { Text("Survey") },
                                subtitle = { Text("No survey") },
                                modifier = Modifier.fillMaxWidth()
                            )
                            LazyRow(
                                contentPadding = PaddingValues(8.dp),
                            ) {
                                // Each label becomes one button, and LazyRow lets the buttons
                                // scroll sideways when they don't fit the sheet's width.
                                items(listOf("Show survey", "Clear notification", "Copy payload")) {
                                    FilledTonalButton(
                                        modifier = Modifier.padding(8.dp),
                                        onClick = {}
                                    ) {
                                        Text(it)
                                    }
                                }

                            }

                            Spacer(modifier = Modifier.height(8.dp))

                            FullWidthListItem(
                                title = { Text("Custom payload") },
                                subtitle = { Text("Instruction or plain JSON payload") },
                                modifier = Modifier.fillMaxWidth()
                            )
                          }
                        }
                    }
                }
            }
        }
    }

}

/**
 * Number stepper whose minus and plus texts change the value by one and pass the new value to
 * onNumberChange before showing it. Local state is seeded only on first composition, because
 * remember has no key, so a later different number from the caller isn't shown.
 */
@Composable
internal fun SurveySmallNumberRow(
    label: String,
    number: Int,
    onNumberChange: (Int) -> Unit
) {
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
                            // For example, at 1 a tap on the minus sends 0 to the caller, then the
                            // minus disappears, so this control never takes the value below zero.
                            val newNumber = numberState - 1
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

/**
 * Labeled text field that accepts an edit only when the whole new text matches regex; otherwise
 * the field keeps its previous text and the caller isn't told. The default .* rejects any text
 * containing a line break, because . doesn't match line terminators. Like the number row, its
 * state is seeded once from value.
 */
@Composable
internal fun SurveyStringRow(
    label: String,
    value: String,
    regex: Regex = Regex(""".*"""),
    onValueChange: (String) -> Unit
) {
    var valueState by remember { mutableStateOf(value) }

    Row(
        Modifier.fillMaxWidth(),
        Arrangement.SpaceBetween,
        Alignment.CenterVertically
    ) {
        Text(label, style = AppTypography.body02Medium)

        BasicTextField(
            value = valueState,
            onValueChange = {
                // Input that doesn't match the regex is ignored
                if (regex.matches(it)) {
                    // For example, with regex \d{0,2}, typing a third digit after "12" is dropped,
                    // while deleting back to "1" is accepted.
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

/**
 * Shows a bold header naming the survey by its class's simple name without a trailing "Survey".
 */
@Composable
internal fun SurveyHeaderRow(survey: Survey) {
    // simpleName is null for anonymous classes, which then show "Not Found".
    val surveySimpleName = survey::class.simpleName ?: "Not Found"
    // For example, NpsSurvey becomes Nps, and a name not ending in Survey is left unchanged.
    val label = surveySimpleName.removeSuffix("Survey")

    Row(
        Modifier.padding(top = 8.dp),
        verticalAlignment = Alignment.Top
    ) {
        Text(label, style = AppTypography.body01Bold)
    }
}
