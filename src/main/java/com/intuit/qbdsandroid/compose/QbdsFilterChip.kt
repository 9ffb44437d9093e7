package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * Composable representing a filter chip component.
 *
 * @param text A [String] to represent the filter label.
 * @param onClick Lambda that gets called when filter chip is clicked, will also pass a value if [tag] is
 *                passed.
 * @param modifier Modifier for the chip.
 * @param tag Integer value passed to the lambda in [onClick]. This allows implementers to
 *            differentiate filter chips.
 * @param dismissOnClick Allows support for a dismissible chip such that when clicked
 *                       it will dismiss itself. Defaults to false.
 *
 * Usage:
 * ```
 * QbdsFilterChip(
 *     onClick = { filterTag -> },
 *     text = "Sports",
 *     tag = 0
 * )
 * ```
 */
@Composable
fun QbdsFilterChip(
    text: String,
    onClick: (Int?) -> Unit,
    modifier: Modifier = Modifier,
    tag: Int? = null,
    dismissOnClick: Boolean = false
) {
    // Saved across recreation. Every click flips this flag, but it only hides the chip when
    // dismissOnClick is true, so with false it toggles without visible effect.
    val dismissed = rememberSaveable { mutableStateOf(false) }
    // Blank text renders nothing, and a dismissed dismissible chip stays hidden and gets no
    // further clicks.
    if (text.isNotBlank() && !(dismissed.value && dismissOnClick)) {
        // stringResource is composable and cannot run inside the semantics lambda, so it is
        // resolved here first.
        val stateDescription = stringResource(R.string.filterStateDescription)
        Button(
            modifier = modifier
                .padding(horizontal = 4.dp, vertical = 0.dp)
                .clickable(
                    enabled = true,
                    onClickLabel = stringResource(
                        id = R.string.filterContentDescription
                    ),
                    onClick = remember(onClick, tag, dismissed) {
                        { onClick(tag); dismissed.value = !dismissed.value }
                    }
                )
                .semantics(mergeDescendants = false) {
                    // The local val shadows the property name, so this. is needed to assign the
                    // semantics property.
                    this.stateDescription = stateDescription
                },
            onClick = remember(onClick, tag, dismissed) {
                { onClick(tag); dismissed.value = !dismissed.value }
            },
            shape = RoundedCornerShape(dimensionResource(id = R.dimen.infoCardCornerRadius)),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = QbdsColor.iconPrimary.asColor(),
                contentColor = QbdsColor.textInverse.asColor()
            ),
            contentPadding = PaddingValues(4.dp)
        ) {
            // Text and Icon sit in the Button's row scope, which is what makes vertical align
            // available.
            Text(
                modifier = Modifier
                    .padding(horizontal = 4.dp, vertical = 2.dp)
                    .align(Alignment.CenterVertically),
                text = text,
                style = QBDSBody03Medium.with(QbdsColor.textInverse)
            )
            // Size 24dp minus 4dp padding on each side leaves a 16dp icon. Its description is
            // null, so only the text label is announced.
            Icon(
                modifier = Modifier.size(24.dp).padding(4.dp)
                    .align(Alignment.CenterVertically),
                painter = painterResource(id = R.drawable.ca_ic_close_24),
                contentDescription = null,
                tint = QbdsColor.textInverse.asColor()
            )
        }
    }
}

@PreviewOptions.CombinedDisplayModesPreview
@Composable
private fun FilterChipPreview() {
    MaterialTheme {
        // No tag is given, so onClick receives null.
        QbdsFilterChip(
            text = "Filter Text",
            onClick = {}
        )
    }
}
