/*
 * Draws a centred, scrollable empty-state screen with an illustration, a one-line header, a
 * description of up to five lines and up to two optional buttons. The two deprecated overloads
 * take a string id and a click lambda for one button. They resolve the id with stringResource,
 * wrap it in a ClickableItem and hand it to the last overload, so all layout lives in one place.
 * That overload draws each button only when its ClickableItem is non-null. Private previews call
 * it with no buttons, one button and two buttons.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.datamodel.ClickableItem
import com.intuit.qbdsandroid.tools.PreviewOptions
import kotlin.DeprecationLevel

@Deprecated(
    message = "Use ListEmptyState() with optional primary and secondary button instead",
    replaceWith = ReplaceWith(
        "ListEmptyState(imgDrawable, imgContentDescription, headerText, descriptionText, primaryButton, secondaryButton)"
    ),
    level = DeprecationLevel.WARNING
)
@Composable
fun ListEmptyState(
    imgDrawable: Int,
    imgContentDescription: Int,
    headerText: Int,
    descriptionText: Int,
    buttonText: Int,
    buttonOnClick: (() -> Unit)
) {
    // The fifth argument is a ClickableItem, so this call resolves to the overload with
    // primaryButton rather than to a deprecated one, and secondaryButton keeps its null default.
    ListEmptyState(
        imgDrawable,
        imgContentDescription,
        headerText,
        descriptionText,
        ClickableItem(stringResource(buttonText), buttonOnClick)
    )
}

@Deprecated(
    message = "Use ListEmptyState() with optional primary and secondary button instead",
    replaceWith = ReplaceWith(
        "ListEmptyState(imgDrawable, imgContentDescription, headerText, descriptionText, primaryButton, secondaryButton)"
    ),
    level = DeprecationLevel.WARNING
)
@Composable
fun ListEmptyState(
    imgDrawable: Int,
    imgContentDescription: Int,
    headerText: Int,
    descriptionText: Int,
    buttonText: Int? = null,
    buttonOnClick: (() -> Unit) = {}
) {
    // A null buttonText gives no primary button, so any buttonOnClick passed with it is dropped.
    // stringResource runs only when an id is given.
    val primaryButton = if (buttonText != null) ClickableItem(stringResource(buttonText), buttonOnClick) else null
    ListEmptyState(imgDrawable, imgContentDescription, headerText, descriptionText, primaryButton)
}

@Composable
fun ListEmptyState(
    imgDrawable: Int,
    imgContentDescription: Int,
    headerText: Int,
    descriptionText: Int,
    primaryButton: ClickableItem<String>? = null,
    secondaryButton: ClickableItem<String>? = null
) {
    // fillMaxHeight with Arrangement.Center centres short content vertically. verticalScroll lets
    // content taller than the screen scroll instead of being clipped, for example in landscape or
    // with large fonts.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(QbdsColor.containerBackgroundPrimary.asColor())
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // FillWidth scales the illustration to the width it is given while keeping its aspect
        // ratio. The 32dp bottom padding separates it from the header.
        Image(
            painter = painterResource(imgDrawable),
            contentDescription = stringResource(imgContentDescription),
            modifier = Modifier.padding(bottom = 32.dp),
            contentScale = ContentScale.FillWidth
        )

        // maxLines = 1 cuts a long header to a single line, while the description below may wrap
        // to five.
        Text(
            text = stringResource(headerText),
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.activity_horizontal_margin),
                    end = dimensionResource(id = R.dimen.activity_horizontal_margin)
                )
                .align(Alignment.CenterHorizontally),
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = QBDSBody01Bold.with(QbdsColor.textPrimary)
        )

        // The 12dp top padding sets the description slightly apart from the header. The 32dp
        // bottom padding leaves the same gap before the buttons as the image leaves before the
        // header.
        Text(
            text = stringResource(descriptionText),
            modifier = Modifier.padding(
                start = dimensionResource(id = R.dimen.activity_horizontal_margin),
                end = dimensionResource(id = R.dimen.activity_horizontal_margin),
                top = 12.dp,
                bottom = 32.dp
            ),
            textAlign = TextAlign.Center,
            maxLines = 5,
            style = QBDSBody02Medium.with(QbdsColor.textPrimary)
        )

        primaryButton?.let {
            PrimaryButton(
                text = it.content,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                onClick = it.onClick
            )
            // The spacer sits inside the let, so the 20dp gap appears only when a primary button
            // is drawn. It appears whether or not a secondary button follows.
            Spacer(modifier = Modifier.height(20.dp))
        }

        secondaryButton?.let {
            // The secondary item is drawn as a TertiaryButton, centred under the primary one, or
            // alone if there is no primary.
            TertiaryButton(
                text = it.content,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                onClick = it.onClick
            )
        }
    }
}

@Composable
private fun PreviewZeroStateWithoutButton() {
    // Both buttons are null, so only the image and the two texts are drawn.
    ListEmptyState(
        imgDrawable = R.drawable.ca_illu_life_vendor,
        imgContentDescription = R.string.ca_illu_life_baker,
        headerText = R.string.empty_text_vendor_header,
        descriptionText = R.string.empty_text_vendor_description,
        primaryButton = null,
        secondaryButton = null
    )
}

@Composable
private fun PreviewZeroStateWithPrimaryButton() {
    // The primary button's click lambda is empty, so tapping it does nothing in the preview.
    ListEmptyState(
        imgDrawable = R.drawable.ca_illu_life_vendor,
        imgContentDescription = R.string.ca_illu_life_baker,
        headerText = R.string.empty_text_vendor_header,
        descriptionText = R.string.empty_text_vendor_description,
        primaryButton = ClickableItem(stringResource(R.string.empty_text_vendor_cta_text)) {},
        secondaryButton = null
    )
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun PreviewZeroStateWithButtons() {
    // Both buttons are set, so this case shows the 20dp spacer between the primary and tertiary
    // buttons.
    ListEmptyState(
        imgDrawable = R.drawable.ca_illu_life_vendor,
        imgContentDescription = R.string.ca_illu_life_baker,
        headerText = R.string.empty_text_vendor_header,
        descriptionText = R.string.empty_text_vendor_description,
        primaryButton = ClickableItem(stringResource(R.string.empty_text_vendor_cta_text)) {},
        secondaryButton = ClickableItem(stringResource(R.string.toolbarButtonCancel)) {}
    )
}
