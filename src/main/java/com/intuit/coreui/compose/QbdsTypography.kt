/*
 * Builds a set of Compose text styles on one font family made from four bundled font resources,
 * each registered at its own weight. Private size and line-height constants come in pairs per tier
 * (Display, Headline, Body). Each public TextStyle joins one pair with one of four weight
 * constants, so changing a constant changes every style that names it. AvenirTypography separately
 * fills a Material Typography with its own sizes and weights on the same family. Two composable
 * extension functions return a copy of any style with a color applied.
 */
package com.intuit.coreui.compose

import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.intuit.coreui.R

/**
 * The four weight constants are both the keys under which fonts are registered in Avenir and the
 * weights the styles request. A style using one of them therefore resolves to exactly that
 * registered font, and changing a constant here moves both sides together.
 */
private val QBDSBoldFontWeight   = FontWeight.W700

private val QBDSDemiFontWeight   = FontWeight.W500

private val QBDSMediumFontWeight = FontWeight.W300

/**
 * Regular is W100, lighter than FontWeight.Normal (W400), so the styles below reach the regular
 * font by requesting W100, not Normal.
 */
private val QBDSRegularFontWeight = FontWeight.W100

/**
 * Each tier pairs a text size with a larger line height; for Display01, 84sp text on a 108sp line
 * leaves 24sp beyond the text size on every line.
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

/**
 * Body02 is 16sp on 24sp, a 1.5 ratio; the Body tiers keep line height 4 to 8sp above the size,
 * from Body01 20 on 28 down to Body04 12 on 16.
 */
private val QBDSBody02LineHeight = 24.sp

private val QBDSBody03TextSize = 14.sp

private val QBDSBody03LineHeight = 20.sp

private val QBDSBody04TextSize = 12.sp

private val QBDSBody04LineHeight = 16.sp

/**
 * Lists one resource per weight. When a style asks for a weight not listed here, such as W600 or
 * Normal in AvenirTypography, Compose's weight matching picks among these four entries.
 */
private val Avenir = FontFamily(
    Font(resId = R.font.avenir_next_rg_web, weight = QBDSRegularFontWeight),
    Font(resId = R.font.avenir_next_mediu_web, weight = QBDSMediumFontWeight),
    Font(resId = R.font.avenir_next_demi_web, weight = QBDSDemiFontWeight),
    Font(resId = R.font.avenir_next_bold_web, weight = QBDSBoldFontWeight),
)

/**
 * Display tiers come only in Bold and Demi, Headline tiers add Medium, and Body01 and Body02 carry
 * all four weights.
 */
public val QBDSDisplay01Bold = TextStyle(fontSize = QBDSDisplay01TextSize, fontWeight = QBDSBoldFontWeight, fontFamily = Avenir, lineHeight = QBDSDisplay01LineHeight)

public val QBDSDisplay01Demi = TextStyle(fontSize = QBDSDisplay01TextSize, fontWeight = QBDSDemiFontWeight, fontFamily = Avenir, lineHeight = QBDSDisplay01LineHeight)

public val QBDSDisplay02Bold = TextStyle(fontSize = QBDSDisplay02TextSize, fontWeight = QBDSBoldFontWeight, fontFamily = Avenir, lineHeight = QBDSDisplay02LineHeight)

public val QBDSDisplay02Demi = TextStyle(fontSize = QBDSDisplay02TextSize, fontWeight = QBDSDemiFontWeight, fontFamily = Avenir, lineHeight = QBDSDisplay02LineHeight)

public val QBDSDisplay03Bold = TextStyle(fontSize = QBDSDisplay03TextSize, fontWeight = QBDSBoldFontWeight, fontFamily = Avenir, lineHeight = QBDSDisplay03LineHeight)

public val QBDSDisplay03Demi = TextStyle(fontSize = QBDSDisplay03TextSize, fontWeight = QBDSDemiFontWeight, fontFamily = Avenir, lineHeight = QBDSDisplay03LineHeight)

public val QBDSHeadline01Bold = TextStyle(fontSize = QBDSHeadline01TextSize, fontWeight = QBDSBoldFontWeight, fontFamily = Avenir, lineHeight = QBDSHeadline01LineHeight)

public val QBDSHeadline01Demi = TextStyle(fontSize = QBDSHeadline01TextSize, fontWeight = QBDSDemiFontWeight, fontFamily = Avenir, lineHeight = QBDSHeadline01LineHeight)

/**
 * Medium means W300 here, so this style renders the avenir_next_mediu_web resource at 40sp on 52sp
 * lines.
 */
public val QBDSHeadline01Medium = TextStyle(fontSize = QBDSHeadline01TextSize, fontWeight = QBDSMediumFontWeight, fontFamily = Avenir, lineHeight = QBDSHeadline01LineHeight)

public val QBDSHeadline02Bold = TextStyle(fontSize = QBDSHeadline02TextSize, fontWeight = QBDSBoldFontWeight, fontFamily = Avenir, lineHeight = QBDSHeadline02LineHeight)

public val QBDSHeadline02Demi = TextStyle(fontSize = QBDSHeadline02TextSize, fontWeight = QBDSDemiFontWeight, fontFamily = Avenir, lineHeight = QBDSHeadline02LineHeight)

public val QBDSHeadline02Medium = TextStyle(fontSize = QBDSHeadline02TextSize, fontWeight = QBDSMediumFontWeight, fontFamily = Avenir, lineHeight = QBDSHeadline02LineHeight)

public val QBDSHeadline03Bold = TextStyle(fontSize = QBDSHeadline03TextSize, fontWeight = QBDSBoldFontWeight, fontFamily = Avenir, lineHeight = QBDSHeadline03LineHeight)

public val QBDSHeadline03Demi = TextStyle(fontSize = QBDSHeadline03TextSize, fontWeight = QBDSDemiFontWeight, fontFamily = Avenir, lineHeight = QBDSHeadline03LineHeight)

public val QBDSHeadline03Medium = TextStyle(fontSize = QBDSHeadline03TextSize, fontWeight = QBDSMediumFontWeight, fontFamily = Avenir, lineHeight = QBDSHeadline03LineHeight)

public val QBDSHeadline04Bold = TextStyle(fontSize = QBDSHeadline04TextSize, fontWeight = QBDSBoldFontWeight, fontFamily = Avenir, lineHeight = QBDSHeadline04LineHeight)

public val QBDSHeadline04Demi = TextStyle(fontSize = QBDSHeadline04TextSize, fontWeight = QBDSDemiFontWeight, fontFamily = Avenir, lineHeight = QBDSHeadline04LineHeight)

public val QBDSHeadline04Medium = TextStyle(fontSize = QBDSHeadline04TextSize, fontWeight = QBDSMediumFontWeight, fontFamily = Avenir, lineHeight = QBDSHeadline04LineHeight)

public val QBDSBody01Bold = TextStyle(fontSize = QBDSBody01TextSize, fontWeight = QBDSBoldFontWeight, fontFamily = Avenir, lineHeight = QBDSBody01LineHeight)

public val QBDSBody01Demi = TextStyle(fontSize = QBDSBody01TextSize, fontWeight = QBDSDemiFontWeight, fontFamily = Avenir, lineHeight = QBDSBody01LineHeight)

public val QBDSBody01Medium = TextStyle(fontSize = QBDSBody01TextSize, fontWeight = QBDSMediumFontWeight, fontFamily = Avenir, lineHeight = QBDSBody01LineHeight)

public val QBDSBody01Regular = TextStyle(fontSize = QBDSBody01TextSize, fontWeight = QBDSRegularFontWeight, fontFamily = Avenir, lineHeight = QBDSBody01LineHeight)

public val QBDSBody02Bold = TextStyle(fontSize = QBDSBody02TextSize, fontWeight = QBDSBoldFontWeight, fontFamily = Avenir, lineHeight = QBDSBody02LineHeight)

public val QBDSBody02Demi = TextStyle(fontSize = QBDSBody02TextSize, fontWeight = QBDSDemiFontWeight, fontFamily = Avenir, lineHeight = QBDSBody02LineHeight)

public val QBDSBody02Medium = TextStyle(fontSize = QBDSBody02TextSize, fontWeight = QBDSMediumFontWeight, fontFamily = Avenir, lineHeight = QBDSBody02LineHeight)

public val QBDSBody02Regular = TextStyle(fontSize = QBDSBody02TextSize, fontWeight = QBDSRegularFontWeight, fontFamily = Avenir, lineHeight = QBDSBody02LineHeight)

/**
 * Body03 and Body04 start at Demi: there is no Bold style at 14sp or 12sp.
 */
public val QBDSBody03Demi =  TextStyle(fontSize = QBDSBody03TextSize, fontWeight = QBDSDemiFontWeight, fontFamily = Avenir, lineHeight = QBDSBody03LineHeight)

public val QBDSBody03Medium =  TextStyle(fontSize = QBDSBody03TextSize, fontWeight = QBDSMediumFontWeight, fontFamily = Avenir, lineHeight = QBDSBody03LineHeight)

public val QBDSBody03Regular =  TextStyle(fontSize = QBDSBody03TextSize, fontWeight = QBDSRegularFontWeight, fontFamily = Avenir, lineHeight = QBDSBody03LineHeight)

public val QBDSBody04Demi =  TextStyle(fontSize = QBDSBody04TextSize, fontWeight = QBDSDemiFontWeight, fontFamily = Avenir, lineHeight = QBDSBody04LineHeight)

public val QBDSBody04Medium =  TextStyle(fontSize = QBDSBody04TextSize, fontWeight = QBDSMediumFontWeight, fontFamily = Avenir, lineHeight = QBDSBody04LineHeight)

public val QBDSBody04Regular =  TextStyle(fontSize = QBDSBody04TextSize, fontWeight = QBDSRegularFontWeight, fontFamily = Avenir, lineHeight = QBDSBody04LineHeight)

/**
 * Material slots not passed here (h1 to h3) keep Material's defaults rather than Avenir. None of
 * these styles sets lineHeight. Their weights (W600, W500, Normal) differ from the QBDS constants,
 * so they go through weight matching, and body2 sets no weight at all.
 */
public val AvenirTypography = Typography(
    h4 = TextStyle(fontSize = 30.sp, fontWeight = FontWeight.W600, fontFamily = Avenir),
    h5 = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.W600, fontFamily = Avenir),
    h6 = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.W600, fontFamily = Avenir),
    subtitle1 = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.W600, fontFamily = Avenir),
    subtitle2 = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.W500, fontFamily = Avenir),
    body1 = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = Avenir),
    body2 = TextStyle(fontSize = 14.sp, fontFamily = Avenir),
    button = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.W500, fontFamily = Avenir),
    caption = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal, fontFamily = Avenir),
    overline = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.W500, fontFamily = Avenir)
)

@Composable
public fun TextStyle.with(qbdsColor: QbdsColor): TextStyle {
    return copy(color = qbdsColor.asColor())
}

@Composable
public fun TextStyle.with(color: Color): TextStyle {
    return copy(color = color)
}
