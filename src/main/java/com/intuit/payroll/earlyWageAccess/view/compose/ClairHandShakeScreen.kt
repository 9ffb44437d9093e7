/*
 * Builds a static Jetpack Compose screen made of a headline, two paragraphs, three icon-and-text
 * rows, a link button, a full-width primary button and a small centered disclaimer.
 * ClairHandShakeScreen supplies two click callbacks, EWBHandShakeContent arranges everything in
 * one padded column, and the callbacks pass unchanged to the buttons in HandShakeFooterSection.
 * TextWithIconSection builds its rows through TextWithIcon, which merges a regular string and an
 * optional bold string into one annotated text. All copy and icons come from Android resources,
 * and no state is remembered between recompositions.
 */
package com.intuit.payroll.earlyWageAccess.view.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.intuit.qbdsandroid.compose.LinkButton
import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.qbdsandroid.compose.QBDSBody02Demi
import com.intuit.qbdsandroid.compose.QBDSBody02Regular
import com.intuit.qbdsandroid.compose.QBDSHeadline03Bold
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcecommons.compose.color
import com.intuit.payroll.R

@Composable
fun ClairHandShakeScreen() {
    // Hands all layout to EWBHandShakeContent; the first lambda becomes the primary button's
    // handler and the second the link button's.
    EWBHandShakeContent(
        onPrimaryButtonClick = {

        },
        onLinkClick = {

        }
    )
}

@Composable
fun EWBHandShakeContent(onPrimaryButtonClick: () -> Unit, onLinkClick: () -> Unit) {
    // Modifier order matters: the background comes before the 24dp padding so the color also fills
    // the inset, and fillMaxSize then stretches the padded column over the available space.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .background(color = color(AppColors.backgroundPrimaryElevated))
            .padding(24.dp)
            .fillMaxSize(),
    ) {
        Text(
            text = stringResource(R.string.clair_hand_shake_primary_text),
            style = QBDSHeadline03Bold.with(qbdsColor = AppColors.textPrimary),
        )
        Text(
            text = stringResource(R.string.clair_hand_shake_description1),
            modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
            style = QBDSBody02Regular.copy(
                fontWeight = FontWeight.ExtraLight
            ).with(qbdsColor = AppColors.textPrimary),
        )
        // Children appear top to bottom in call order, so the icon rows always sit between the
        // first paragraph and the footer.
        TextWithIconSection()
        HandShakeFooterSection(onPrimaryButtonClick, onLinkClick)
    }
}

/**
 * Emits its four children with no container of its own, so it depends on the calling Column for
 * vertical stacking and outer padding; inside a Row or Box they would sit side by side or overlap.
 */
@Composable
fun HandShakeFooterSection(onPrimaryButtonClick: () -> Unit, onLinkClick: () -> Unit) {
    Text(
        text = stringResource(R.string.clair_hand_shake_description2),
        modifier = Modifier.padding(vertical = 16.dp),
        style = QBDSBody02Regular.copy(
            fontWeight = FontWeight.ExtraLight
        ).with(qbdsColor = AppColors.textPrimary),
    )
    LinkButton(
        text = stringResource(R.string.clair_hand_shake_learn_more_button_text),
        onClick = onLinkClick
    )
    // Width is filled before the padding is applied, and the padding is vertical only, so the
    // button spans the column's full inner width.
    PrimaryButton(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 24.dp, bottom = 12.dp),
        text = stringResource(R.string.clair_hand_shake_button_text),
        onClick = onPrimaryButtonClick
    )
    // Shrinks the body style to 8sp with a 12sp line height; with no width modifier, centering
    // acts only across the wrapped lines inside the text's own bounds.
    Text(
        text = stringResource(R.string.clair_hand_shake_legal_disclaimer),
        textAlign = TextAlign.Center,
        style = AppTypography.body02RegularWeb
            .copy(fontSize = 8.sp, lineHeight = 12.sp)
            .with(qbdsColor = AppColors.textSecondary)
    )
}

@Composable
fun TextWithIconSection() {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TextWithIcon(
            icon = painterResource(R.drawable.ic_green_dollar_image),
            primaryText = stringResource(R.string.clair_hand_shake_icon1_text)
        )
        TextWithIcon(
            icon = painterResource(R.drawable.ic_green_bolt),
            primaryText = stringResource(R.string.clair_hand_shake_icon2_text)
        )
        // Only this row passes boldText, so it is the only one with a second, heavier line.
        TextWithIcon(
            icon = painterResource(R.drawable.ic_green_calander),
            primaryText = stringResource(R.string.clair_hand_shake_icon3_text),
            boldText = stringResource(R.string.clair_hand_shake_icon3_bold_text)
        )
    }
}

@Composable
fun TextWithIcon(
    icon: Painter,
    primaryText: String,
    boldText: String? = null
) {
    // The 8dp vertical padding on each row puts 16dp between neighbouring rows, and top alignment
    // keeps the icon level with the first text line when the text wraps.
    Row(
        modifier = Modifier
            .background(color = color(AppColors.backgroundPrimaryElevated))
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // This base span is the heavy W600 style used for the bold line, sized like
        // QBDSBody02Demi; the primary text copies it with a normal weight.
        val textStyles = SpanStyle(
            color = AppColors.textPrimary.asColor(),
            fontSize = QBDSBody02Demi.fontSize,
            fontWeight = FontWeight.W600
        )
        // Example: primaryText "A" with boldText null gives just "A" at normal weight; with
        // boldText "B" it gives "A\nB", where only "B" is W600.
        val finalText = buildAnnotatedString {
            withStyle(style = textStyles.copy(fontWeight = FontWeight.Normal)
            ) {
                append(primaryText)
            }
            boldText?.let {
                append('\n')
                withStyle(style = textStyles) {
                    append(boldText)
                }
            }
        }
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it and read only the text.
        Image(
            painter = icon,
            contentDescription = null,
        )
        Text(
            modifier = Modifier.padding(start = 16.dp),
            text = finalText
        )
    }
}

@PreviewOptions.WorkforcePreviews
@Composable
fun PreviewEarlyWageHandShakeScreen() {
    ClairHandShakeScreen()
}

@PreviewOptions.WorkforcePreviews
@Composable
fun PreviewTextWithIcon() {
    // Pairs the first row's text with the third row's bold text so both spans render in one
    // preview.
    TextWithIcon(
        icon = painterResource(R.drawable.ic_green_dollar_image),
        primaryText = stringResource(R.string.clair_hand_shake_icon1_text),
        boldText = stringResource(R.string.clair_hand_shake_icon3_bold_text)
    )
}
