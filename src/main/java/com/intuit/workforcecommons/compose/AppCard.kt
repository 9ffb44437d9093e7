/*
 * Draws a rounded, bordered, shadowed card that stacks an optional uppercase heading row with an
 * optional icon button, an optional subtitle, the caller's content and an optional footer made of
 * a divider and a text button. The card type supplies the shadow, the corner radius and the border
 * color. Padding is split into two sets: one for the heading row and one for everything below it.
 * Defaults depend on which optional parts are present, and a PaddingOverride can replace them per
 * side.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.workforcecommons.R

/**
 * Each optional part is skipped when its argument is null, but content is always drawn.
 */
@Composable
fun AppCard(
    modifier: Modifier = Modifier,
    title: String? = null,
    imageButtonOptions: ImageButtonOptions? = null,
    subtitle: String? = null,
    paddingOverride: PaddingOverride? = null,
    textButtonOptions: TextButtonOptions? = null,
    cardType: CardTypes = CardTypes.APP_CARD_DEFAULT,
    backgroundColor: Color = color(AppColors.backgroundPrimary),
    content: @Composable () -> Unit,
) {
    // Heading padding has a zero end and ignores the override's end. Top rises to 20dp when an
    // icon button is shown, and bottom falls to 0dp when a footer button exists. For example, with
    // no override, an icon and no text button, this gives start 16, top 20 and bottom 16.
    val paddingValues = PaddingValues(
        start = paddingOverride?.start ?: 16.dp,
        end = 0.dp,
        top = paddingOverride?.top ?: if (imageButtonOptions != null) 20.dp else 16.dp,
        bottom = paddingOverride?.bottom ?: if (textButtonOptions != null) 0.dp else 16.dp,
    )

    // Body padding is horizontal only, 16dp on each side unless overridden. Vertical gaps come
    // from the Spacers below instead.
    val secondPaddingValues = PaddingValues(
        start = paddingOverride?.start ?: 16.dp,
        end = paddingOverride?.end ?: 16.dp,
        top = 0.dp,
        bottom = 0.dp,
    )

    // Background, border and clip all use the same rounded shape, so their corners line up.
    // Clipping comes after the border, which cuts the children to the rounded outline. When the
    // card type has no border color, the border falls back to AppColors.legacyBorderColor().
    val cardModifier = modifier
        .dropShadow(cardType.dropShadowProperties)
        .background(backgroundColor, shape = RoundedCornerShape(cardType.roundedShapeDp))
        .border(
            BorderStroke(
                width = 1.dp,
                color = cardType.borderColor?.let { color(it) }
                    ?: AppColors.legacyBorderColor(),
            ),
            shape = RoundedCornerShape(cardType.roundedShapeDp),
        )
        .clip(shape = RoundedCornerShape(cardType.roundedShapeDp))

    Column(
        modifier = cardModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // When both a title and an icon button are shown, SpaceBetween puts the title on the left
        // and the button on the right.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // The title is uppercased for display and marked as a heading in the semantics tree
            // for accessibility services.
            title?.let {
                Text(
                    text = it.uppercase(),
                    style = AppTypography.body04Demi,
                    modifier = Modifier
                        .padding(paddingValues)
                        .semantics { heading() },
                    color = color(AppColors.textSecondary),
                    fontWeight = FontWeight.Bold,
                )
            }

            imageButtonOptions?.let {
                IconButton(
                    onClick = { it.onClick() },
                ) {
                    // This padding adds to the IconButton's own touch area, so the icon sits lower
                    // and further from the right edge.
                    Icon(
                        painter = painterResource(it.image),
                        contentDescription = it.contentDescription,
                        modifier = Modifier.padding(
                            top = 20.dp,
                            end = 12.dp,
                            bottom = 12.dp,
                        ),
                        tint = color(AppColors.iconNeutralPrimary),
                    )
                }
            }
        }

        // This gap is drawn even when the heading row is empty.
        Spacer(modifier = Modifier.height(4.dp))

        subtitle?.let {
            Text(
                text = it,
                style = AppTypography.body03Medium,
                modifier = Modifier
                    .padding(
                        secondPaddingValues,
                    ),
            )
            // The second gap exists only with a subtitle, so the content sits directly under the
            // first gap otherwise.
            Spacer(modifier = Modifier.height(4.dp))
        }

        Column(
            modifier = Modifier.padding(
                secondPaddingValues,
            ),
        ) {
            content()
        }

        // The divider and button appear only together. The divider uses the body padding, so it
        // lines up with the content above it.
        textButtonOptions?.let {
            Divider(
                modifier = Modifier.padding(
                    secondPaddingValues,
                ),
                color = color(AppColors.borderDivider),
            )

            TextButton(
                onClick = textButtonOptions.onClick,
                modifier = Modifier.padding(start = 10.dp),
            ) {
                Text(
                    text = textButtonOptions.text,
                    style = MaterialTheme.typography.button,
                    fontWeight = FontWeight.Bold,
                    color = QbdsColor.linkText.asColor(),
                )
            }
        }
    }
}

/**
 * Preview shows the title, icon button and text button, with no subtitle and no padding override.
 */
@Preview
@Composable
private fun AppCardPreview() {
    AppTheme {
        AppCard(
            title = "App Card",
            content = {
                Text("This is a card content inside the card")
            },
            textButtonOptions = TextButtonOptions(
                text = "Text Button",
                onClick = { },
            ),
            imageButtonOptions = ImageButtonOptions(
                image = R.drawable.ic_baseline_assignment_24,
                contentDescription = "assignment",
                onClick = { },
            ),
        )
    }
}
