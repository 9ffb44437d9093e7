/*
 * Builds cards of switch rows. SwitchListDetailCard passes its header, item list and expand flag
 * to QbdsBaseListDetailsCard with the switch-details flag set. SwitchDetailsItem lays out a single
 * row in a ConstraintLayout: an optional title, an optional description and a row of up to five
 * icons are stacked vertically, and an optional Switch sits at the top right. The switch keeps its
 * own checked state, seeded from isChecked, and reports every user toggle through switchToggled.
 * Two previews build sample data, one for the whole card and one for a single row.
 */
package com.intuit.qbdsandroid.compose

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * Compose function to create a QdbsSwitchListDetailedCard that contains QbdsSwitchDetailsItems with update capabilities
 *
 * @param modifier defines modifier to be applied to the main layout
 * @param header is the string for the Header to be displayed
 * @param cardList is the list of items to be displayed in the Switch details card
 * @param isExpandable defines if the Qbds SwitchlistDetails card can be expanded or not
 */
@Composable
fun SwitchListDetailCard(
    modifier: Modifier? = Modifier,
    header: String,
    cardList: List<ListDetailCardTypeBase.SwitchDetailsItemType> = emptyList(),
    isExpandable: Boolean = true
) {
    // The modifier is nullable here and is passed on unchanged. isSwitchDetailsCard = true is the
    // only value this wrapper adds to the call.
    QbdsBaseListDetailsCard(modifier,header, cardList, isExpandable, isSwitchDetailsCard = true)
}

/**
 * Renders one switch row. Text and icons fill the width left of the switch when it is shown, or
 * the full width when isSwitchButtonVisible is false.
 */
@Composable
fun SwitchDetailsItem(
    modifier: Modifier = Modifier,
    title: String? = null,
    listOfSwitchDetailsItemIcon: List<Pair<Int, Int>> = listOf(),
    description: String? = null,
    isEnabled: Boolean = true,
    isChecked: Boolean = false,
    isSwitchButtonVisible: Boolean = true,
    switchToggled: (Boolean) -> Unit = {}
) {

    // The remembered state takes isChecked only on first composition. After that it changes only
    // through onCheckedChange, so the thumb moves at once without waiting for the caller to
    // recompose with a new isChecked.
    var updatedSwitchValue by remember { mutableStateOf(isChecked) }
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
    ) {
        // These three references make up the vertical chain. The switch gets its own reference
        // because it sits outside the chain.
        val (titleRef, imageIconRef, descriptionRef) = createRefs()
        val switchDetailsItemButtonRef = createRef()

        // The chain order is title, then description, then icons, which matches the top-to-bottom
        // links set on each child below.
        createVerticalChain(titleRef, descriptionRef, imageIconRef)

        // A null, empty or whitespace-only title is not drawn at all, so titleRef gets no
        // constraints from this block.
        if (!title.isNullOrBlank()) {
            Text(
                text = title,
                style = QBDSBody02Demi.with(QbdsColor.textPrimary.asColor()),
                modifier = Modifier
                    .constrainAs(titleRef) {
                        start.linkTo(parent.start)
                        // When the switch is shown, the text ends at its start edge so the two
                        // never overlap. When it is hidden, the text runs to the parent's end.
                        end.linkTo(if (isSwitchButtonVisible) switchDetailsItemButtonRef.start else parent.end)
                        top.linkTo(parent.top)
                        bottom.linkTo(descriptionRef.top)
                        // fillToConstraints stretches the text between its start and end links, so
                        // long titles wrap instead of running under the switch.
                        width = Dimension.fillToConstraints
                    },
            )
        }

        // A description is drawn only when it has non-blank text. Its 16 dp top padding keeps it
        // apart from the title.
        if (!description.isNullOrBlank()) {
            Text(
                text = description,
                style = QBDSBody03Medium.with(QbdsColor.textSecondary.asColor()),
                modifier = Modifier
                    .constrainAs(descriptionRef) {
                        start.linkTo(parent.start)
                        // This uses the same end rule as the title, so both text blocks share one
                        // right edge.
                        end.linkTo(if (isSwitchButtonVisible) switchDetailsItemButtonRef.start else parent.end)
                        top.linkTo(titleRef.bottom)
                        bottom.linkTo(imageIconRef.top)
                        width = Dimension.fillToConstraints
                    }
                    .padding(top = 16.dp),
            )
        }

        // The icon row is always composed, even when the list is empty. For example, a list of
        // seven pairs shows only the first five, left to right, 8 dp apart.
        Row(
            modifier = Modifier
                .constrainAs(imageIconRef) {
                    start.linkTo(parent.start)
                    top.linkTo(descriptionRef.bottom)
                    end.linkTo(if (isSwitchButtonVisible) switchDetailsItemButtonRef.start else parent.end)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                }
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // At most five icons are shown
            listOfSwitchDetailsItemIcon.take(5).forEach { item ->
                item?.let {
                    // The context is read here so each pair's second value can be resolved as a
                    // string resource.
                    val context = LocalContext.current
                    // The first value of each pair is used as a drawable resource id, and the
                    // resolved string becomes the accessibility description.
                    Image(
                        painter = painterResource(id = it.first),
                        contentDescription = context.getString(it.second)
                    )
                }
            }
        }
        if (isSwitchButtonVisible) {
            // The switch is linked only at end and top, which pins it to the top-right corner
            // whatever the height of the text.
            Switch(
                modifier = Modifier
                    .constrainAs(switchDetailsItemButtonRef) {
                        // Other children point to this switch's start edge, so this end link sets
                        // the width left for the text.
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                    }
                    .padding(top = 0.dp).testTag("SwitchButtonTag"),
                checked = updatedSwitchValue,
                onCheckedChange = {
                    updatedSwitchValue = it
                    switchToggled(it)
                },
                enabled = isEnabled,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = QbdsColor.uiPrimary.asColor()),
            )
        }
    }
}


/**
 * The three sample cards cover an unchecked row, a checked row, and a disabled row with its switch
 * hidden, so all three layouts can be checked side by side.
 */
@Composable
@PreviewOptions.CombinedThemeOrientationFontPreview
private fun SwitchDetailListCardPreview() {
    // The context is captured during composition because the switchToggled lambdas run later,
    // outside composition, where LocalContext cannot be read.
    val context = LocalContext.current
    val cards = listOf(
        ListDetailCardTypeBase.SwitchDetailsItemType(
            title = "Title#1",
            description = "Descriptions#1",
            listOfSwitchDetailsItemIcon = listOf(
                Pair(com.intuit.qbdsandroid.R.drawable.ca_pmt_apple_pay, com.intuit.qbdsandroid.R.string.ca_pmt_apple_pay),
                Pair(com.intuit.qbdsandroid.R.drawable.ca_pmt_amex, com.intuit.qbdsandroid.R.string.ca_pmt_amex)
            ),
            isEnabled = true,
            isChecked = false,
            switchToggled = {
                Toast.makeText(context, "switchToggled $it", Toast.LENGTH_SHORT).show()
            }
        ),
        ListDetailCardTypeBase.SwitchDetailsItemType(
            title = "Title#2",
            description = "Descriptions#2",
            listOfSwitchDetailsItemIcon = listOf(
                Pair(com.intuit.qbdsandroid.R.drawable.ca_pmt_amex, com.intuit.qbdsandroid.R.string.ca_pmt_amex)
            ),
            isEnabled = true,
            isChecked = true,
            switchToggled = {
                Toast.makeText(context, "switchToggled $it", Toast.LENGTH_SHORT).show()
            }
        ),
        ListDetailCardTypeBase.SwitchDetailsItemType(
            title = "Title#3",
            description = "Descriptions#3",
            listOfSwitchDetailsItemIcon = listOf(
                Pair(com.intuit.qbdsandroid.R.drawable.ca_pmt_apple_pay, com.intuit.qbdsandroid.R.string.ca_pmt_apple_pay),
                Pair(com.intuit.qbdsandroid.R.drawable.ca_pmt_amex, com.intuit.qbdsandroid.R.string.ca_pmt_amex)
            ),
            isEnabled = false,
            isChecked = true,
            isSwitchButtonVisible = false,
            switchToggled = {
                Toast.makeText(context, "switchToggled $it", Toast.LENGTH_SHORT).show()
            }
        )
    )

    // The 16 dp padding is applied to the modifier passed down to QbdsBaseListDetailsCard.
    SwitchListDetailCard(
        modifier = Modifier.padding(16.dp),
        header = "Header#1",
        cardList = cards,
        isExpandable = true
    )
}

@Composable
@PreviewOptions.CombinedThemeOrientationFontPreview
private fun SwitchDetailsItemPreview() {
    // This shows a single standalone row with one icon and a no-op callback, so toggling it only
    // flips the internal state.
    SwitchDetailsItem(
        title = "Title#",
        listOfSwitchDetailsItemIcon = listOf(
            Pair(com.intuit.qbdsandroid.R.drawable.ca_pmt_mastercard, com.intuit.qbdsandroid.R.string.ca_pmt_mastercard)
        ),
        description = "Descriptions#3",
        isEnabled = true,
        isChecked = true,
        switchToggled = {
        }
    )
}
