/*
 * Defines the app's text styles on one Avenir font family built from four font files, each
 * registered under a Compose weight. Every public style pairs a size and line-height couple with
 * one of those weights, so Compose picks the matching file. AvenirTypography maps a subset of
 * styles onto Material's Typography slots. The two infix `with` functions recolor any style by
 * copying it. Top-level values initialize in file order, so the constants and Avenir must stay
 * declared above the styles that read them.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.intuit.qbdsstyles.R

/**
 * These weight values act as keys rather than visual weights: each one tags a font file in Avenir,
 * and a style that requests that weight gets that file. So QBDSRegularFontWeight is
 * FontWeight.Thin (100) yet selects the regular file, and QBDSMediumFontWeight is Light (300) yet
 * selects the medium file. Changing one here also changes which file every style using it renders
 * with. The Body04 styles are the exception, because they spell out the same FontWeight values
 * directly.
 */
private val QBDSBoldFontWeight = FontWeight.Bold
private val QBDSDemiFontWeight = FontWeight.Medium
private val QBDSMediumFontWeight = FontWeight.Light
private val QBDSRegularFontWeight = FontWeight.Thin

/**
 * Each text size pairs with its own line height, and the difference is the leading. For example,
 * Body02 puts 16sp text in a 24sp line, leaving 8sp, while Display01 adds 24sp to 84sp.
 */
private val QBDSDisplay01TextSize = 84.sp
private val QBDSDisplay01LineHeight = 108.sp
private val QBDSDisplay02TextSize = 60.sp
private val QBDSDisplay02LineHeight = 76.sp

private val QBDSDisplay03TextSize = 48.sp
private val QBDSDisplay03LineHeight = 60.sp

private val QBDSHeadline01TextSize = 40.sp
private val QBDSHeadline01LineHeight = 52.sp
private val QBDSHeadline02TextSize = 34.sp
private val QBDSHeadline02LineHeight = 44.sp
private val QBDSHeadline03TextSize = 28.sp
private val QBDSHeadline03LineHeight = 36.sp
private val QBDSHeadline04TextSize = 24.sp
private val QBDSHeadline04LineHeight = 32.sp

private val QBDSBody01TextSize = 20.sp
private val QBDSBody01LineHeight = 28.sp
private val QBDSBody02TextSize = 16.sp
private val QBDSBody02LineHeight = 24.sp
private val QBDSBody03TextSize = 14.sp
private val QBDSBody03LineHeight = 20.sp
private val QBDSBody04TextSize = 12.sp
private val QBDSBody04LineHeight = 16.sp

/**
 * Registers the four font files under weights 100, 300, 500 and 700. A requested weight that
 * matches none of these, such as SemiBold or Normal in AvenirTypography, is resolved by Compose's
 * font matching to one of the four files.
 */
private val Avenir = FontFamily(
    Font(R.font.avenir_next_rg_web, QBDSRegularFontWeight),
    Font(R.font.avenir_next_mediu_web, QBDSMediumFontWeight),
    Font(R.font.avenir_next_demi_web, QBDSDemiFontWeight),
    Font(R.font.avenir_next_bold_web, QBDSBoldFontWeight)
)

@Composable
infix fun TextStyle.with(qbdsColor: QbdsColor): TextStyle {
    return copy(
        color = qbdsColor.asColor()
    )
}

/**
 * Works like the overload above but takes a ready Color, so the result's color is exactly the
 * argument.
 */
@Composable
infix fun TextStyle.with(color: Color): TextStyle {
    return copy(
        color = color
    )
}

/**
 * Each style below combines one size and line-height pair with one weight constant and Avenir.
 * Display sizes offer only Bold and Demi, Headline sizes add Medium, and only Body sizes have
 * Regular.
 */
val QBDSDisplay01Bold = TextStyle(
    fontSize = QBDSDisplay01TextSize,
    fontWeight = QBDSBoldFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSDisplay01LineHeight
)

val QBDSDisplay01Demi = TextStyle(
    fontSize = QBDSDisplay01TextSize,
    fontWeight = QBDSDemiFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSDisplay01LineHeight
)

val QBDSDisplay02Bold = TextStyle(
    fontSize = QBDSDisplay02TextSize,
    fontWeight = QBDSBoldFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSDisplay02LineHeight
)

val QBDSDisplay02Demi = TextStyle(
    fontSize = QBDSDisplay02TextSize,
    fontWeight = QBDSDemiFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSDisplay02LineHeight
)

val QBDSDisplay03Bold = TextStyle(
    fontSize = QBDSDisplay03TextSize,
    fontWeight = QBDSBoldFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSDisplay03LineHeight
)

val QBDSDisplay03Demi = TextStyle(
    fontSize = QBDSDisplay03TextSize,
    fontWeight = QBDSDemiFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSDisplay03LineHeight
)

val QBDSHeadline01Bold = TextStyle(
    fontSize = QBDSHeadline01TextSize,
    fontWeight = QBDSBoldFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSHeadline01LineHeight
)

val QBDSHeadline01Demi = TextStyle(
    fontSize = QBDSHeadline01TextSize,
    fontWeight = QBDSDemiFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSHeadline01LineHeight
)

val QBDSHeadline01Medium = TextStyle(
    fontSize = QBDSHeadline01TextSize,
    fontWeight = QBDSMediumFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSHeadline01LineHeight
)

val QBDSHeadline02Bold = TextStyle(
    fontSize = QBDSHeadline02TextSize,
    fontWeight = QBDSBoldFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSHeadline02LineHeight
)

val QBDSHeadline02Demi = TextStyle(
    fontSize = QBDSHeadline02TextSize,
    fontWeight = QBDSDemiFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSHeadline02LineHeight
)

val QBDSHeadline02Medium = TextStyle(
    fontSize = QBDSHeadline02TextSize,
    fontWeight = QBDSMediumFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSHeadline02LineHeight
)

val QBDSHeadline03Bold = TextStyle(
    fontSize = QBDSHeadline03TextSize,
    fontWeight = QBDSBoldFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSHeadline03LineHeight
)

val QBDSHeadline03Demi = TextStyle(
    fontSize = QBDSHeadline03TextSize,
    fontWeight = QBDSDemiFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSHeadline03LineHeight
)

val QBDSHeadline03Medium = TextStyle(
    fontSize = QBDSHeadline03TextSize,
    fontWeight = QBDSMediumFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSHeadline03LineHeight
)

val QBDSHeadline04Bold = TextStyle(
    fontSize = QBDSHeadline04TextSize,
    fontWeight = QBDSBoldFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSHeadline04LineHeight
)

/**
 * Declared among the Headline04 styles; its position has no effect, since each style reads only
 * the constants and Avenir declared above.
 */
val QBDSBody01Bold = TextStyle(
    fontSize = QBDSBody01TextSize,
    fontWeight = QBDSBoldFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSBody01LineHeight
)

val QBDSHeadline04Demi = TextStyle(
    fontSize = QBDSHeadline04TextSize,
    fontWeight = QBDSDemiFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSHeadline04LineHeight
)

val QBDSHeadline04Medium = TextStyle(
    fontSize = QBDSHeadline04TextSize,
    fontWeight = QBDSMediumFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSHeadline04LineHeight
)

val QBDSBody01Demi = TextStyle(
    fontSize = QBDSBody01TextSize,
    fontWeight = QBDSDemiFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSBody01LineHeight
)

val QBDSBody01Medium = TextStyle(
    fontSize = QBDSBody01TextSize,
    fontWeight = QBDSMediumFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSBody01LineHeight
)

val QBDSBody01Regular = TextStyle(
    fontSize = QBDSBody01TextSize,
    fontWeight = QBDSRegularFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSBody01LineHeight
)

val QBDSBody02Bold = TextStyle(
    fontSize = QBDSBody02TextSize,
    fontWeight = QBDSBoldFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSBody02LineHeight
)

val QBDSBody02Demi = TextStyle(
    fontSize = QBDSBody02TextSize,
    fontWeight = QBDSDemiFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSBody02LineHeight
)

val QBDSBody02Medium = TextStyle(
    fontSize = QBDSBody02TextSize,
    fontWeight = QBDSMediumFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSBody02LineHeight
)

val QBDSBody02Regular = TextStyle(
    fontSize = QBDSBody02TextSize,
    fontWeight = QBDSRegularFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSBody02LineHeight
)

val QBDSBody03Bold = TextStyle(
    fontSize = QBDSBody03TextSize,
    fontWeight = QBDSBoldFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSBody03LineHeight
)

val QBDSBody03Demi = TextStyle(
    fontSize = QBDSBody03TextSize,
    fontWeight = QBDSDemiFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSBody03LineHeight
)

val QBDSBody03Medium = TextStyle(
    fontSize = QBDSBody03TextSize,
    fontWeight = QBDSMediumFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSBody03LineHeight
)

val QBDSBody03Regular = TextStyle(
    fontSize = QBDSBody03TextSize,
    fontWeight = QBDSRegularFontWeight,
    fontFamily = Avenir,
    lineHeight = QBDSBody03LineHeight
)

/**
 * Body04 passes FontWeight values directly. They equal the constants: Bold for Bold, Medium for
 * Demi, Light for Medium and Thin for Regular. Any edit to those constants must be repeated here
 * to keep Body04 in step with the other sizes.
 */
val QBDSBody04Bold = TextStyle(
    fontSize = QBDSBody04TextSize,
    fontWeight = FontWeight.Bold,
    fontFamily = Avenir,
    lineHeight = QBDSBody04LineHeight
)

val QBDSBody04Demi = TextStyle(
    fontSize = QBDSBody04TextSize,
    fontWeight = FontWeight.Medium,
    fontFamily = Avenir,
    lineHeight = QBDSBody04LineHeight
)

val QBDSBody04Medium = TextStyle(
    fontSize = QBDSBody04TextSize,
    fontWeight = FontWeight.Light,
    fontFamily = Avenir,
    lineHeight = QBDSBody04LineHeight
)

val QBDSBody04Regular = TextStyle(
    fontSize = QBDSBody04TextSize,
    fontWeight = FontWeight.Thin,
    fontFamily = Avenir,
    lineHeight = QBDSBody04LineHeight
)

/**
 * Fills the Material Typography slots h4 through overline; h1 to h3 are not passed, so they keep
 * Material's defaults. None of these slots set a line height, unlike the QBDS styles. body2 sets
 * no weight, so it falls back to the default weight.
 */
val AvenirTypography = Typography(
    h4 = TextStyle(
        fontFamily = Avenir,
        fontWeight = FontWeight.SemiBold,
        fontSize = 30.sp,
    ),
    h5 = TextStyle(
        fontFamily = Avenir,
        fontWeight = FontWeight.SemiBold,
        fontSize = 24.sp,
    ),
    h6 = TextStyle(
        fontFamily = Avenir,
        fontWeight = FontWeight.SemiBold,
        fontSize = 20.sp,
    ),
    subtitle1 = TextStyle(
        fontFamily = Avenir,
        fontWeight = FontWeight.SemiBold,
        fontSize = 16.sp,
    ),
    subtitle2 = TextStyle(
        fontFamily = Avenir,
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
    ),
    body1 = TextStyle(
        fontFamily = Avenir,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
    ),
    body2 = TextStyle(
        fontFamily = Avenir,
        fontSize = 14.sp
    ),
    button = TextStyle(
        fontFamily = Avenir,
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
    ),
    caption = TextStyle(
        fontFamily = Avenir,
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
    ),
    overline = TextStyle(
        fontFamily = Avenir,
        fontWeight = FontWeight.Medium,
        fontSize = 12.sp,
    ),
)
