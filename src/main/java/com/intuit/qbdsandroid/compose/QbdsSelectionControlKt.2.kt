package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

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
                superTitle = "Looooong Super title long long",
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
            superTitle = "Looooong Super title long long",
        )
    }
}


private fun readState(state: State<Boolean>): Boolean {
    return state.value
}
