/*
 * Turns QbdsColor resource IDs into Compose colors and builds one theme that configures both
 * Material 2 and Material 3 with the same palette. AppTheme nests the Material 3 theme inside the
 * Material 2 theme, then sets a default text style for both libraries. AppSurface wraps content in
 * AppTheme and paints the theme background behind it. color and style resolve through
 * colorResource, so they run only during composition.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Surface
import androidx.compose.material.Typography
import androidx.compose.material.lightColors
import androidx.compose.material3.MaterialTheme as MaterialTheme3
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.workforcecommons.R

/**
 * Copies the receiver with only its color replaced, resolved from the given QbdsColor. The color
 * defaults to textPrimary.
 */
@Composable
fun TextStyle.style(color: QbdsColor = AppColors.textPrimary) = copy(color = color(color))

/**
 * Looks up the QbdsColor's resource ID through colorResource, so the result follows the current
 * configuration's resources.
 */
@Composable
fun color(color: QbdsColor) = colorResource(color.id)

/**
 * The Material 3 scheme mirrors the Material 2 colors, but it leaves surface unset, so the
 * lightColorScheme default stays there.
 */
@Composable
fun AppTheme(
    content: @Composable () -> Unit
) {
    // The medium font is the default family, so body1 and button, which set only a size, inherit
    // it. h3, h5 and caption choose bold or demi fonts instead. Innermost, body02Medium in
    // textPrimary is provided to both libraries' text style, so Text from either library starts
    // from it.
    MaterialTheme(
        colors = lightColors(
            primary = color(AppColors.uiPrimary),
            background = color(AppColors.backgroundPrimary),
            surface = color(AppColors.backgroundPrimary),
            onPrimary = color(AppColors.textInverse),
            onSecondary = color(AppColors.textPrimary),
            onBackground = color(AppColors.textPrimary),
            onSurface = color(AppColors.textPrimary)
        ),
        typography = Typography(
            defaultFontFamily = androidx.compose.ui.text.font.FontFamily(
                Font(R.font.avenir_next_for_intuit_medium)
            ),
            h3 = TextStyle(
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = androidx.compose.ui.text.font.FontFamily(
                    Font(R.font.avenir_next_for_intuit_bold)
                )
            ),
            h5 = TextStyle(
                fontSize = 16.sp,
                fontFamily = androidx.compose.ui.text.font.FontFamily(
                    Font(R.font.avenir_next_for_intuit_demi)
                ),
                lineHeight = 24.sp
            ),
            body1 = TextStyle(
                fontSize = 16.sp
            ),
            button = TextStyle(
                fontSize = 16.sp
            ),
            caption = TextStyle(
                color = color(AppColors.textSecondary),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = androidx.compose.ui.text.font.FontFamily(
                    Font(R.font.avenir_next_for_intuit_demi)
                )
            )
        ),
        content = {
            MaterialTheme3(
                colorScheme = lightColorScheme(
                    primary = color(AppColors.uiPrimary),
                    onPrimary = color(AppColors.textInverse),
                    onSecondary = color(AppColors.textPrimary),
                    background = color(AppColors.backgroundPrimary),
                    onBackground = color(AppColors.textPrimary),
                    onSurface = color(AppColors.textPrimary)
                ),
                content = {
                    androidx.compose.material3.ProvideTextStyle(
                        AppTypography.body02Medium
                            .copy(color = color(AppColors.textPrimary)),
                        content = {
                            ProvideTextStyle(
                                AppTypography.body02Medium
                                    .copy(color = color(AppColors.textPrimary)),
                                content = content
                            )
                        }

                    )
                }
            )

        }
    )
}

/**
 * The Surface color equals the Material 2 background, so Surface's default content color becomes
 * onBackground, which is textPrimary.
 */
@Composable
fun AppSurface(content: @Composable () -> Unit) {
    AppTheme {
        Surface(
            color = androidx.compose.material.MaterialTheme.colors.background,
            content = content
        )
    }
}
