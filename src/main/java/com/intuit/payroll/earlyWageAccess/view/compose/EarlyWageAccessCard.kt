/*
 * Draws a promotional partner card in Compose. ClairOnDemandCard supplies fixed header, badge,
 * headline and button text and passes them to PartnerStaticCard. PartnerStaticCard nests an inner
 * content surface inside an outer surface and places a centered image below the inner one. Whether
 * the description is null decides two things: whether the description line is shown and which
 * button style is used. The two previews cover both cases.
 */
package com.intuit.payroll.earlyWageAccess.view.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.intuit.payroll.R
import com.intuit.qbdsandroid.compose.Badge
import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.qbdsandroid.compose.QBDSBody03Demi
import com.intuit.qbdsandroid.compose.QBDSBody04Bold
import com.intuit.qbdsandroid.compose.QbdsBadgeFillType
import com.intuit.qbdsandroid.compose.QbdsBadgeType
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.SecondaryButton
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.PreviewOptions

/**
 * Sets isButtonPrimary from the description, so a null description removes the description line
 * and also switches the call to action to SecondaryButton.
 */
@Composable
internal fun ClairOnDemandCard(
    description: String?,
    onButtonClick: () -> Unit
) {
    PartnerStaticCard(
        headerText = "CLAIR ON-DEMAND PAY",
        isBadge = true,
        badgeText = "NEW",
        primaryText = "No need to wait for payday",
        description = description,
        isButtonPrimary = description != null,
        buttonText = "Unlock your first $50",
        onButtonClick = onButtonClick
    )
}

/**
 * The default shape and elevation are read from dimension resources, so the defaults only resolve
 * inside a composition. The same shape is used for the clip and for both borders so the outlines
 * line up.
 */
@Composable
fun PartnerStaticCard(
    headerText: String,
    isBadge: Boolean = false,
    badgeText: String? = null,
    primaryText: String,
    description: String? = null,
    isButtonPrimary: Boolean = true,
    buttonText: String,
    backgroundColor: QbdsColor = AppColors.backgroundPrimaryElevated,
    liftBackgroundColor: QbdsColor = AppColors.backgroundContainerSecondary,
    shape: Shape = RoundedCornerShape(dimensionResource(id = com.intuit.qbdsandroid.R.dimen.dashCardCornerRadius)),
    cardElevation: Dp = dimensionResource(id = com.intuit.qbdsandroid.R.dimen.dashCardElevation),
    onButtonClick: () -> Unit
) {
    // The border and the fill both use liftBackgroundColor, so the border blends into the outer
    // card instead of drawing a contrasting outline. The single cardElevation value drives both
    // the tonal and the shadow elevation.
    Surface(
        modifier = Modifier
            .padding(16.dp)
            .border(
                dimensionResource(id = com.intuit.qbdsandroid.R.dimen.infoCardBorderStrokeWidth),
                liftBackgroundColor.asColor(),
                shape,
            ),
        shape = shape,
        color = liftBackgroundColor.asColor(),
        tonalElevation = cardElevation,
        shadowElevation = cardElevation

    ) {
        Column(
            modifier = Modifier,
        ) {
            // The inner surface is painted with backgroundColor. Only the area outside it, around
            // the image below, shows the lift color, which makes the top section look raised.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(
                        dimensionResource(
                            id = com.intuit.qbdsandroid.R.dimen.infoCardBorderStrokeWidth
                        ),
                        liftBackgroundColor.asColor(),
                        shape,
                    ),
                shape = shape,
                color = backgroundColor.asColor(),
            ) {
                Column(
                    modifier = Modifier.padding(16.dp)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Needs both the flag and non-null text. With isBadge true and badgeText
                        // null, no badge is drawn and the header starts the row.
                        if (isBadge && badgeText != null) {
                            Badge(
                                text = badgeText,
                                modifier = Modifier.padding(bottom = 8.dp),
                                type = QbdsBadgeType.New,
                                fillType = QbdsBadgeFillType.Filled
                            )
                        }
                        // The header is always uppercased whatever the caller passes. The 8dp
                        // start padding stays even when there is no badge, so the header is then
                        // indented from the left edge.
                        Text(
                            modifier = Modifier.padding(start = 8.dp, bottom = 8.dp),
                            text = headerText.uppercase(),
                            style = QBDSBody04Bold.copy(
                                fontSize = 16.sp
                            ).with(AppColors.textSecondary),
                            textAlign = TextAlign.Center,
                        )
                    }
                    // This Spacer has no explicit size, so its padding alone sets its height: 8dp
                    // above plus 8dp below gives a 16dp gap.
                    Spacer(modifier = Modifier.padding(8.dp))
                    Text(
                        text = primaryText,
                        style = QBDSBody03Demi.with(AppColors.textPrimary),
                    )
                    if (description != null) {
                        Text(
                            modifier = Modifier.padding(top = 8.dp),
                            text = description,
                            style = QBDSBody03Demi.with(AppColors.textSecondary),
                        )
                    }
                    // By the same padding rule, 16dp on each side gives a 32dp gap before the
                    // button.
                    Spacer(modifier = Modifier.padding(16.dp))
                    // True gives the filled PrimaryButton and false gives the SecondaryButton.
                    // Both stretch to full width and call the same onButtonClick.
                    if (isButtonPrimary) {
                        PrimaryButton(
                            text = buttonText,
                            modifier = Modifier.fillMaxWidth(),
                            onClick = onButtonClick,
                        )
                    } else {
                        SecondaryButton(
                            text = buttonText,
                            modifier = Modifier.fillMaxWidth(),
                            onClick = onButtonClick,
                        )
                    }
                }
            }
            // Sits in the outer column below the inner surface, so it shows against the lift
            // color. A null contentDescription marks it as decorative for accessibility services.
            Image(
                painter = painterResource(id = R.drawable.ic_quickbooks_clair),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(8.dp)
            )
        }
    }
}

/**
 * Preview with a description, so the description line and PrimaryButton both appear.
 */
@PreviewOptions.WorkforcePreviews
@Composable
fun PreviewPartnerSDKCard() {
    ClairOnDemandCard(
        description = "Early access to your pay straight to your existing\ndebit card or bank account",
        onButtonClick = {},
    )
}

/**
 * Preview with a null description, so the description line is hidden and SecondaryButton is used.
 */
@PreviewOptions.WorkforcePreviews
@Composable
fun PreviewPartnerSDKCardWithSecondaryButton() {
    ClairOnDemandCard(
        description = null,
        onButtonClick = {},
    )
}
