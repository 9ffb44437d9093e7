package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.material.Icon
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Remove
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.stateDescription
import com.intuit.qbdsandroid.R
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.with
import androidx.compose.material.Text
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import kotlinx.coroutines.delay
import androidx.compose.foundation.layout.wrapContentWidth
import com.intuit.qbdsandroid.tools.PreviewOptions
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.runtime.State
import androidx.compose.ui.semantics.customActions

// Previews of QbdsSelectionControl.kt written against the newer design-system API (QbdsTheme, QbdsPreviewBackground, QbdsCheckBox, QbdsSwitch, QbdsRadioButton, QbdsCheckmark, SelectionControlsImageConfig(painter, onClickImage), SelectionControlsItemCountConfig(initialCount, actionOnAdd, actionOnSubtract)), which the tree lacks.

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun SelectionControlsCheckBoxPreview() {
    Surface {
        QbdsPreviewBackground {
            // The selected value is a literal and the callback does nothing, so tapping in the
            // preview never changes the shown state.
            QbdsCheckBox(
                selected = false,
                onSelectedChange = { }
            )
        }
    }
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun SelectionControlsSwitchPreview() {
    Surface {
        QbdsPreviewBackground {
            QbdsSwitch(selected = true, onSelectedChange = { })
        }
    }
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun SelectionControlsRadioPreview() {
    Surface {
        QbdsPreviewBackground {
            QbdsRadioButton(
                selected = true,
                onSelectedChange = { }
            )
        }
    }
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun SelectionControlsCheckMarkPreview() {
    Surface {
        // Only the first item is selected, so the preview shows checked and unchecked rows
        // together.
        val items = listOf(
            QbdsSelectionControlListItemModel(
                title = "First",
                selected = true,
            ),
            QbdsSelectionControlListItemModel(
                title = "Second",
                selected = false,
            ),
            QbdsSelectionControlListItemModel(
                title = "Third",
                selected = false,
            )
        )
        // Padding uses the theme's 16 spacing token so the list does not touch the preview edges.
        QbdsPreviewBackground(
            modifier = Modifier.padding(
                all = QbdsTheme.spacing.spaceM_16,
            )
        ) {
            Column {
                QbdsCheckmark(
                    items = items
                )
            }
        }
    }
}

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
