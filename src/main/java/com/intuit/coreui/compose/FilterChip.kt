/*
 * Renders a removable filter chip as a Material button with a label and a trailing close icon,
 * styled with Qbds colors and type. Its only state is a remembered selected flag that starts
 * false, and each click runs the caller's callback and then flips that flag. When
 * dismissAutomatically is true, the first click removes the chip from composition. Otherwise the
 * chip stays shown across clicks.
 */
package com.intuit.coreui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.intuit.coreui.R

@Composable
fun QbdsFilterChip(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, dismissAutomatically: Boolean = true) {
    // Held with remember, so the flag keeps its value across recompositions of this function.
    val selected = remember { mutableStateOf(false) }
    // The chip is shown while it is unselected, or always when dismissAutomatically is false. For
    // example, with the default true, one click sets selected to true and the button is not
    // emitted on the next recomposition.
    if (!selected.value || !dismissAutomatically) {
        // Resolved here because stringResource is composable and cannot be called inside the
        // non-composable semantics block below.
        val stateDescriptionText = stringResource(id = R.string.filterStateDescription)
        // The Button callback and the clickable modifier run the same two steps, with the caller's
        // onClick running before the flag flips.
        Button(onClick = {
            onClick.invoke()
            selected.value = !selected.value
        },
            modifier = modifier
                .padding(horizontal = 4.dp)
                .clickable(
                    enabled = true,
                    onClickLabel = stringResource(id = R.string.filterContentDescription),
                    onClick = {
                        onClick.invoke()
                        selected.value = !selected.value
                    }
                )
                .semantics {
                    // The same fixed description is reported whether selected is true or false.
                    stateDescription = stateDescriptionText
                },
            contentPadding = PaddingValues(4.dp),
            shape = RoundedCornerShape(dimensionResource(id = R.dimen.infoCardCornerRadius)),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = QbdsColor.iconNeutralPrimary.asColor(),
                contentColor = QbdsColor.textInverse.asColor()
            ),
        ) {
            // The label uses inverse text color on the neutral icon background set in the button
            // colors.
            Text(text = text, modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp).align(CenterVertically), style = QBDSBody03Medium.with(QbdsColor.textInverse))
            // The close glyph is tinted to match the label, and its null contentDescription keeps
            // it out of accessibility text.
            Image(
                painter = painterResource(id = R.drawable.ca_ic_close_24),
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .padding(4.dp)
                    .align(CenterVertically),
                colorFilter = QbdsColor.textInverse.asColorFilter()
            )
        }
    }
}

@Preview
@Composable
fun FilterChipPreview() {
    Surface(Modifier.width(350.dp)) {
        // With the default auto-dismiss, clicking the preview chip hides it after the println
        // runs.
        QbdsFilterChip("filter", onClick = {
            println("WHATEVER")
        })
    }
}
