/*
 * Builds an interactive preview screen for the dial progress card: a scrollable column holds the
 * card, a slider that sets its progress and a checkbox that sets whether its progress value is
 * hidden. Both controls write into saveable state that the card reads, so each change recomposes
 * the card with the new values.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.SliderColors
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.uicomponents.custom.DialProgressCard

@Suppress("ObjectPropertyName", "ClassName")
internal object `ComposableSingletons$QbdsDialProgressCardKt` {
    internal val `lambda-1`: @Composable () -> Unit = @Composable {
        // One 16 dp height modifier is reused by the three spacers that separate the card, the
        // slider and the checkbox row.
        val modifier: Modifier = Modifier.Companion.height(height = 16.0.dp)
        // Vertical scrolling keeps every control reachable when the column is taller than the
        // screen; only horizontal padding comes from the dimension resource.
        Column(modifier = Modifier.Companion.padding(horizontal =
                dimensionResource(id = R.dimen.activity_horizontal_margin), vertical = 0.dp).verticalScroll(state =
                rememberScrollState()), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The value survives recreation such as rotation; the card starts at 55 percent.
            val progress: MutableState<Float> = rememberSaveable { mutableStateOf(55.0F) }
            // The checkbox starts unchecked, so the progress value is shown at first.
            val isHideProgressChecked: MutableState<Boolean> = rememberSaveable { mutableStateOf(false) }
            // Only the tick colour is changed, to the theme's secondary colour.
            val colors: SliderColors = SliderDefaults.colors(activeTickColor = MaterialTheme.colors.secondary)
            Spacer(modifier = modifier)
            QbdsDialProgressCard(modifier = Modifier.Companion.fillMaxWidth(fraction = 1.0F), progress =
                    progress.value.toInt(), header = "Welcome to QuickBooks!\nLet's keep going", subtext = "Great progress on setup so far",
                    isHideProgressChecked = isHideProgressChecked.value, state = DialProgressCard.CardState.DATA)
            Spacer(modifier = modifier)
            // 98 steps give one stop per whole percent
            Slider(value = progress.value, onValueChange = { progress.value = it }, valueRange
                    = 0.0F..100.0F, steps = 98, colors = colors)
            Row(modifier = Modifier.Companion, horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically) {
                // The stored flag is flipped rather than set from the callback argument; with one
                // checkbox the outcome is the same.
                Checkbox(checked = isHideProgressChecked.value, onCheckedChange = { isHideProgressChecked.value =
                        isHideProgressChecked.value.not() })
                Spacer(modifier = Modifier.Companion.width(width = 4.0.dp))
                Text(text = "hide progress value (only in progress or checkmark mode)", style =
                        QBDSBody02Demi.with(QbdsColor.textPrimary))
            }
            Spacer(modifier = modifier)
        }
    }
}
