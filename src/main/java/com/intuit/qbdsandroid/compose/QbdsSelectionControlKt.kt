package com.intuit.qbdsandroid.compose

import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.setCustomActions
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Surface
import androidx.compose.runtime.State
import androidx.compose.ui.res.painterResource
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * Composable function that represents a selection control with an image and an item count section.
 *
 * @param modifier - Modifier to be applied to the layout.
 * @param imageConfig - Configuration of the image shown in the component.
 * @param itemCountConfig - Configuration of the item count section and its add/subtract callbacks.
 * @param title - Text string to display in the title of the component.
 * @param subtitle - Text string to display in the subtitle of the component.
 * @param supertitle - Text string to display in the supertitle of the component.
 * @param showDivider - Boolean flag that defines if the divider is to show/hide. By default it is set to true.
 */
@Composable
fun QbdsSelectionControl(
    modifier: Modifier = Modifier,
    imageConfig: SelectionControlsImageConfig,
    itemCountConfig: SelectionControlsItemCountConfig,
    title: String,
    subtitle: String? = null,
    supertitle: String? = null,
    showDivider: Boolean = true
) {
    // This additional flag lets us decide when showing checkmark over the image is necessary
    var isShowCheckmarkOverlay = rememberSaveable { mutableStateOf(false) }
    // These strings become the labels of the custom accessibility actions below.
    val addDescription = stringResource(id = R.string.ca_ic_add_24)
    val subtractDescription = stringResource(id = R.string.ca_ic_subtract_24_action)

    // The checkmark check runs before the add callback so it sees the count from before the add.
    // For example, at 0 a tap shows the overlay and then calls add; at 2 it only calls add. Keyed
    // on itemCountConfig, so a new config rebuilds the lambda with its current count.
    val onAddButtonClicked = remember(itemCountConfig, isShowCheckmarkOverlay) {
        {
            // Toggle Checkmark over image only in case item count is 0
            if (itemCountConfig.itemCount == 0) {
                isShowCheckmarkOverlay.value = true
            }

            itemCountConfig.onAddButtonClick()
        }
    }

    // Image click callback that is always non-null in this pattern.
    val onImageClicked = imageConfig.onClick ?: {}

    // The overlay flag is saveable, so a shown checkmark survives configuration changes until the
    // image's dismiss callback clears it.
    val imageViewSection: @Composable RowScope.() -> Unit = {
        val imageViewModifier = Modifier
            .padding(start = 16.dp)
            .align(alignment = Alignment.CenterVertically)
        val isShowCheckmark = isShowCheckmarkOverlay.value
        val onCheckmarkOverlayDismiss = remember(isShowCheckmarkOverlay) {
            { isShowCheckmarkOverlay.value = false }
        }
        SelectionControlsImage(
            imageViewModifier,
            title,
            imageConfig.imgUrl,
            imageConfig.imgContentDescription,
            isShowCheckmark,
            onCheckmarkOverlayDismiss
        )
    }
    val itemCountViewSection: @Composable (Modifier) -> Unit = { itemCountViewModifier ->
        ItemCountControl(
            itemCountViewModifier,
            itemCountConfig.itemCount,
            onAddButtonClicked,
            itemCountConfig.onSubtractButtonClick
        )
    }

    // Accessibility users get add and subtract as custom actions. Add goes through
    // onAddButtonClicked, so it shows the checkmark from 0 just as a tap does. The keys include
    // both descriptions, so changed strings rebuild the actions.
    val clearAndSetSemantics: (SemanticsPropertyReceiver.() -> Unit) = remember(
        itemCountConfig,
        addDescription,
        onAddButtonClicked,
        subtractDescription
    ) {
        {
            this.setCustomActions(
                listOf(
                    CustomAccessibilityAction(addDescription) {
                        onAddButtonClicked()
                        // Returning true reports the action as handled to the accessibility
                        // service.
                        true
                    },
                    CustomAccessibilityAction(subtractDescription) {
                        itemCountConfig.onSubtractButtonClick()
                        // Subtract calls the config callback directly, so it never changes the
                        // checkmark overlay.
                        true
                    }
                )
            )
        }
    }

    // Hands the built slots, click handler and semantics to the slot-based overload.
    QbdsSelectionControl(
        modifier,
        imageViewSection,
        itemCountViewSection,
        onImageClicked,
        clearAndSetSemantics,
        title,
        subtitle,
        supertitle,
        showDivider
    )
}

/**
 * Composable function that represents a selection control with an image and an item count section,
 * without supertitle.
 *
 * @param modifier - Modifier to be applied to the layout.
 * @param imageConfig - Configuration of the image shown in the component.
 * @param itemCountConfig - Configuration of the item count section and its add/subtract callbacks.
 * @param title - Text string to display in the title of the component.
 * @param subtitle - Text string to display in the subtitle of the component.
 * @param showDivider - Boolean flag that defines if the divider is to show/hide. By default it is set to true.
 */
@Deprecated(
    level = DeprecationLevel.WARNING,
    message = "Use the QbdsSelectionControl with supertitle support instead",
    replaceWith = ReplaceWith(
        "QbdsSelectionControl(modifier, imageConfig, itemCountConfig, title, subtitle, null, showDivider)"
    )
)
/**
 * Forwards to the main overload with a null supertitle, so both render the same without one.
 */
@Composable
fun QbdsSelectionControl(
    modifier: Modifier = Modifier,
    imageConfig: SelectionControlsImageConfig,
    itemCountConfig: SelectionControlsItemCountConfig,
    title: String,
    subtitle: String? = null,
    showDivider: Boolean = true
) = QbdsSelectionControl(modifier, imageConfig, itemCountConfig, title, subtitle, null, showDivider)

/**
 * Test tags to be used for QbdsSelectionControl
 */
const val ITEM_COUNT_TEST_TAG = "selectionControlsItemCount"
const val DELETE_BUTTON_TEST_TAG = "selectionControlsDeleteButton"
const val ADD_BUTTON_TEST_TAG = "selectionControlsAddButton"
const val SUBTRACT_BUTTON_TEST_TAG = "selectionControlsSubtractButton"
const val TITLE_TEST_TAG = "selectionControlsTitle"
const val SUPERTITLE_TEST_TAG = "selectionControlsSuperTitle"
const val SUBTITLE_TEST_TAG = "selectionControlsSubTitle"
const val IMG_TEST_TAG = "selectionControlsImage"
const val CHECK_BOX_TEST_TAG = "selectionControlsCheckbox"
const val RADIO_TEST_TAG = "selectionControlsRadio"
const val SWITCH_TEST_TAG = "selectionControlsSwitch"
const val CHECK_MARK_TEST_TAG = "selectionControlsCheckmark"

private const val ANIMATED_ICON_SWITCH_LABEL = "animatedIconSwitch"
private const val ANIMATED_COUNTER_LABEL = "animatedCounter"

/**
 * Built once at file level and shared by every instance of the control.
 */
private val fadeAnimationSpec: TweenSpec<Float> =
    qbdsAnimation(QbdsAnimationDuration.durationDisappearEmphasizeFast, QbdsAnimationEasing.easeFade)
private val transitionAnimationSpec: TweenSpec<Float> =
    qbdsAnimation(QbdsAnimationDuration.durationTransformEmphasizeFast, QbdsAnimationEasing.easeFade)

/**
 * Previews the control with its image loaded from a remote URL; the long subtitle and super title
 * show how lengthy text lays out beside it.
 */
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun SelectionControlTextContentPreview() {
    val sampleImgUrl = "https://img.freepik.com/free-photo/blue-t-shirt_125540-727.jpg"
    Surface {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            QbdsSelectionControl(
                imageConfig = SelectionControlsImageConfig(
                    imgUrl = sampleImgUrl,
                    contentDescription = "sample image"
                ),
                itemCountConfig = SelectionControlsItemCountConfig(
                    initialCount = 2,
                    actionOnAdd = { },
                    actionOnSubtract = { }
                ),
                title = "Title",
                subtitle = "Looooong Subtitle long long",
                supertitle = "Looooong Super title long long",
            )


        }
    }
}

/**
 * Same control, but the image is a local drawable, so this preview does not need the network to
 * show it.
 */
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun AddSubtractionControlPreview() {
    Surface {
        QbdsSelectionControl(
            imageConfig = SelectionControlsImageConfig(
                contentDescription = "sample image",
                painter = painterResource(id = R.drawable.logo_multicolor),
                onClickImage = { _, visibilityState, _ -> visibilityState.value = true }
            ),
            itemCountConfig = SelectionControlsItemCountConfig(
                initialCount = 2,
                actionOnAdd = { },
                actionOnSubtract = { }
            ),
            title = "Title",
            subtitle = "Looooong Subtitle long long",
            supertitle = "Looooong Super title long long",
        )
    }
}


private fun readState(state: State<Boolean>): Boolean {
    return state.value
}
