/*
 * Builds the Compose UI for two TurboTax promo cards and the bottom sheet that one of them opens.
 * Both cards share a slim, rounded, clickable card layout with an image, a title, a subtitle and a
 * chevron. The BYP card holds a local boolean. A click runs the caller's callback, then sets the
 * flag, and that flag puts the modal sheet into composition. The sheet clears the flag through a
 * (Boolean) -> Unit callback when it is dismissed or its link is tapped. The second list item tags
 * a substring with a URL, and tapping that span opens the URL through the platform URI handler.
 */
package com.intuit.payroll.ui.views.composables.turboTaxBYP

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.UrlAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import com.intuit.payroll.R
import com.intuit.qbdsandroid.compose.QBDSBody02Demi
import com.intuit.qbdsandroid.compose.QBDSBody03Medium
import com.intuit.qbdsandroid.compose.QBDSBody03Regular
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.Utils
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.CardTypes
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcecommons.compose.color

/***************************
 TurboTax BYP card; a click opens the BYP bottom sheet.
 ***********************/
@Composable
fun TurboTaxBYPCard(
    onBYPCardClick: () -> Unit, onBottomSheetActionClicked: () -> Unit
) {
    // The flag starts false, so no sheet exists until the first click. Because it uses remember
    // and not rememberSaveable, it resets to false if the composition is recreated, such as on a
    // configuration change.
    var shouldShowTurboTaxBYPBottomSheet: Boolean by remember { mutableStateOf(false) }
    val title = stringResource(id = R.string.turboTax_byp_card_title)
    val subtitle = stringResource(id = R.string.turboTax_byp_card_subtitle)
    val image = R.drawable.ic_money_turbotax_byp_card_image
    // The caller's click callback runs before the flag is set, so the caller is notified before
    // the sheet is requested.
    IpdSlimCard(title, subtitle, image, {
        onBYPCardClick()
        shouldShowTurboTaxBYPBottomSheet = true
    })

    // The sheet lives in composition only while the flag is true. Passing a setter lambda lets the
    // sheet remove itself by reporting false.
    if (shouldShowTurboTaxBYPBottomSheet) {
        TurboTaxBYPBottomSheet(showBottomSheetState = {
            shouldShowTurboTaxBYPBottomSheet = it
        }, hydrateTurboTaxWebView = onBottomSheetActionClicked)
    }
}

/***************************
TurboTax IPD card.
 ***********************/
@Composable
fun TurboTaxIpdCard(onCardClicked: () -> Unit) {
    val title = String.format(stringResource(id = R.string.turboTax_ipd_title))
    val subtitle = stringResource(id = R.string.turboTax_ipd_subtitle)
    val image = R.drawable.ic_turbotax_ipd
    IpdSlimCard(
        title = title,
        subtitle = subtitle,
        imageRes = image,
        onCardClicked = onCardClicked
    )
}

/***************************
 Slim card with an image, a title, a subtitle and a chevron.
 ***********************/
@Composable
fun IpdSlimCard(
    title: String,
    subtitle: String,
    imageRes: Int,
    onCardClicked: () -> Unit
) {
    // The card type supplies the corner radius and an optional border color. A null border color
    // falls back to the divider color.
    val cardType = CardTypes.APP_CARD_DEFAULT
    val shape = RoundedCornerShape(cardType.roundedShapeDp)
    val onClickLabel = stringResource(id = R.string.turboTax_see_more_click_label)
    // Modifier order matters here. The shadow comes before the clip so it is drawn outside the
    // rounded outline. The background and border come after the clip, so they follow the same
    // rounded shape.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .shadow(elevation = 4.dp, shape = shape)
            .clip(shape)
            .background(AppColors.backgroundPrimary.color())
            .border(
                BorderStroke(1.dp, cardType.borderColor?.color() ?: AppColors.borderDivider.color()),
                shape
            )
            .semantics(mergeDescendants = true) {
                // The descendants are merged so accessibility services announce the title and
                // subtitle as one button. The custom onClick supplies the spoken action label and
                // returns true to report the action as handled, while the clickable modifier below
                // serves touch input.
                role = Role.Button
                onClick(label = onClickLabel) {
                    onCardClicked()
                    true
                }
            }
            .clickable { onCardClicked() }
    ) {
        // IntrinsicSize.Min makes the row as tall as its tallest child, which lets the chevron
        // column's fillMaxHeight match the text column and centre the chevron vertically.
        Row(
            modifier = Modifier
                .height(IntrinsicSize.Min)
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The image is decorative, so it has a null content description and the merged text
            // carries the meaning.
            Image(
                painter = painterResource(imageRes),
                contentDescription = null
            )
            // A weight of 1f gives the text column all the width left after the image and the
            // chevron.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    modifier = Modifier.padding(bottom = 4.dp),
                    style = QBDSBody02Demi.with(color = AppColors.textPrimary.color())
                )
                Text(
                    text = subtitle,
                    style = QBDSBody03Regular.with(color = AppColors.textPrimary.color())
                )
            }
            Column(
                modifier = Modifier.fillMaxHeight(),
                verticalArrangement = Arrangement.Center
            ) {
                // The chevron drawable is picked by Utils.isDarkThemeOn for the current context,
                // not by the Compose theme.
                val chevron = if (Utils.isDarkThemeOn(LocalContext.current)) {
                    painterResource(R.drawable.ic_chevron_right_dark_mode)
                } else {
                    painterResource(R.drawable.ic_chevron_right)
                }
                Image(
                    painter = chevron,
                    contentDescription = null
                )
            }
        }
    }
}

/***************************
 TurboTaxBottomSheet card.
 ***********************/

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TurboTaxBYPBottomSheet(
    showBottomSheetState: (Boolean) -> Unit,
    hydrateTurboTaxWebView: () -> Unit
) {
    // With skipPartiallyExpanded set to true, the sheet opens straight to full expansion, with no
    // half-height stop.
    val bYPBottomSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    val context = LocalContext.current

    val listItemOneText = String.format(
        stringResource(id = R.string.turboTax_byp_bottomsheet_content_list_item_1)
    )
    val listItemTwoText = stringResource(
        id = R.string.turboTax_byp_bottomsheet_content_list_item_2
    )
    val listItemTwoClickableText = stringResource(
        id = R.string.turboTax_byp_bottomsheet_content_list_item_clickable_text
    )

    // This assumes the clickable phrase appears word for word inside the localized item text,
    // because indexOf returns -1 when it does not. For example, with the text "See our guarantee"
    // and the phrase "guarantee", the start is 8 and the end is 8 + 9 = 17.
    val listItemTwoStartIndex = listItemTwoText.indexOf(listItemTwoClickableText)

    val listItemTwoWithAnnotatedString = buildAnnotatedString {

        append(listItemTwoText)

        // Style the clickable part as a link and attach its URL
        addStyle(
            style = SpanStyle(
                color = AppColors.uiActionLink.color(),
            ), start = listItemTwoStartIndex, end = listItemTwoStartIndex + listItemTwoClickableText.length
        )
        // The URL annotation covers exactly the same range as the link style. This lets the list
        // item's tap handler find the URL from the tapped character offset.
        addUrlAnnotation(
            UrlAnnotation("https://tax-guarantee.example/corp/guarantees/"), start = listItemTwoStartIndex,
            end = listItemTwoStartIndex + listItemTwoClickableText.length
        )

    }

    // This string has no URL annotation, so taps on the first item find nothing and do nothing.
    val listItemOneWithAnnotatedString = buildAnnotatedString {
        append(listItemOneText)
    }

    // Only the second item gets an onClick. It closes the sheet, and the tap handler runs it just
    // before opening the URL.
    val turboTaxBYPListItems = mutableListOf(
        TurboTaxListItemsText(listItemOneWithAnnotatedString),
        TurboTaxListItemsText(listItemTwoWithAnnotatedString, onClick = {
            showBottomSheetState(false)
        }),

        )


    MaterialTheme {
        // The empty dragHandle lambda removes the handle. A swipe down or a tap outside still
        // calls onDismissRequest, which clears the caller's flag. The content helper's result is
        // invoked with the sheet's column scope as its receiver.
        ModalBottomSheet(
            onDismissRequest = { showBottomSheetState(false) },
            sheetState = bYPBottomSheetState,
            containerColor = AppColors.backgroundPrimary.color(),
            contentColor = AppColors.textPrimary.color(),
            dragHandle = {},
            content = {
                TurboTaxBYPBottomSheetContent(
                    context = context,
                    turboTaxBYPListItems,
                    hydrateTurboTaxWebView,
                    showBottomSheetState
                )(this)
            })
    }

}


/**
 * Shows one sheet row with a green checkmark followed by text whose annotated spans can be tapped.
 */
@Composable
fun TurboTaxBYPBottomSheetListItem(
    turboTaxListItemTitle: AnnotatedString,
    onBYPListItemClick: () -> Unit
) {
    Row(
        modifier = Modifier.padding(top = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(R.drawable.ic_turbotax_byp_green_checkmark),
            contentDescription = null,
            alignment = Alignment.Center
        )
        // The URI handler is read during composition because composition locals cannot be read
        // inside the onClick lambda.
        val uriHandler = LocalUriHandler.current
        // weight(fill = false) caps the text at the remaining width but lets it shrink to its own
        // size instead of stretching.
        ClickableText(
            text = turboTaxListItemTitle,
            style = QBDSBody03Medium.with(color = AppColors.textPrimary.color()),
            modifier = Modifier
                .weight(weight = 1f, fill = false)
                .padding(start = 8.dp),
            onClick = { offset ->
                turboTaxListItemTitle.getUrlAnnotations(offset, offset)
                    .firstOrNull()?.let { range ->
                        onBYPListItemClick()
                        // getUrlAnnotations(offset, offset) returns the URL ranges that cover the
                        // tapped character. Only the first one is used, after the row's click
                        // callback has run. Taps outside any URL span fall through with no effect.
                        uriHandler.openUri((range.item as UrlAnnotation).url)
                    }
            })
    }
}


/***************************
Preview TurboTax features.
 ***********************/
@PreviewOptions.WorkforcePreviews
@Composable
fun ShowTurboTaxBYPCardPreview() {
    // Renders the BYP card in previews with no-op callbacks. Clicking it in interactive mode still
    // opens the sheet, because the flag is local state.
    TurboTaxBYPCard(onBYPCardClick = {}, onBottomSheetActionClicked = {})
}

@PreviewOptions.WorkforcePreviews
@Composable
fun Preview_TurboTaxIpd() {
    // Renders the IPD card in previews with a no-op click callback.
    TurboTaxIpdCard({})
}
