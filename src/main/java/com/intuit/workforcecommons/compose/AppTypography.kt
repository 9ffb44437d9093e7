package com.intuit.workforcecommons.compose

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.intuit.qbdsandroid.compose.*
import com.intuit.workforcecommons.R

/**
 * AppTypography class is building font scale for ui components.
 */
object AppTypography {
    /**
     * Web styles based on QBDS styles with the Avenir Next for Intuit font.
     */
    val Headline05DemiWeb = getQBDSBody01Demi().copy(
        fontWeight = FontWeight.W600,
        fontFamily = FontFamily(
            Font(R.font.avenir_next_for_intuit_demi)
        )
    )
    /**
     * Body02, Body03 and Headline05 web styles keep the QBDS size and spacing and replace only the
     * weight and font family. copy() returns a new style, so the base QBDS style is left
     * unchanged.
     */
    val Body02DemiWeb = getQBDSBody02Demi().copy(
        fontWeight = FontWeight.W600,
        fontFamily = FontFamily(
            Font(R.font.avenir_next_for_intuit_demi)
        )
    )
    /**
     * The W400 weight matches the regular font file, so no synthetic weight change is needed.
     */
    val Body02RegularWeb = getQBDSBody02Regular().copy(
        fontWeight = FontWeight.W400,
        fontFamily = FontFamily(
            Font(R.font.avenir_next_for_intuit_regular)
        )
    )
    val Body03RegularWeb = getQBDSBody03Regular().copy(
        fontWeight = FontWeight.W400,
        fontFamily = FontFamily(
            Font(R.font.avenir_next_for_intuit_regular)
        )
    )
    /**
     * The remaining styles pass QBDS styles through unchanged, so callers take every style from
     * AppTypography. All values are built once, when the object is first accessed.
     */
    val Display01Bold: TextStyle = getQBDSDisplay01Bold()
    val Display01Demi: TextStyle = getQBDSDisplay01Demi()
    val Display02Bold: TextStyle = getQBDSDisplay02Bold()
    val Display02Demi: TextStyle = getQBDSDisplay02Demi()
    val Display03Bold: TextStyle = getQBDSDisplay03Bold()
    val Display03Demi: TextStyle = getQBDSDisplay03Demi()
    val Headline01Bold: TextStyle = getQBDSHeadline01Bold()
    val Headline01Demi: TextStyle = getQBDSHeadline01Demi()
    val Headline01Medium: TextStyle = getQBDSHeadline01Medium()
    val Headline02Bold: TextStyle = getQBDSHeadline02Bold()
    val Headline02Demi: TextStyle = getQBDSHeadline02Demi()
    val Headline02Medium: TextStyle = getQBDSHeadline02Medium()
    val Headline03Bold: TextStyle = getQBDSHeadline03Bold()
    val Headline03Demi: TextStyle = getQBDSHeadline03Demi()
    val Headline03Medium: TextStyle = getQBDSHeadline03Medium()
    val Headline04Bold: TextStyle = getQBDSHeadline04Bold()
    val Headline04Demi: TextStyle = getQBDSHeadline04Demi()
    val Headline04Medium: TextStyle = getQBDSHeadline04Medium()
    val Body01Bold: TextStyle = getQBDSBody01Bold()
    val Body01Demi: TextStyle = getQBDSBody01Demi()
    val Body01Medium: TextStyle = getQBDSBody01Medium()
    val Body01Regular: TextStyle = getQBDSBody01Regular()
    val Body02Bold: TextStyle = getQBDSBody02Bold()
    val Body02Demi: TextStyle = getQBDSBody02Demi()
    val Body02Medium: TextStyle = getQBDSBody02Medium()
    val Body02Regular: TextStyle = getQBDSBody02Regular()
    val Body03Bold: TextStyle = getQBDSBody03Bold()
    val Body03Demi: TextStyle = getQBDSBody03Demi()
    val Body03Medium: TextStyle = getQBDSBody03Medium()
    val Body03Regular: TextStyle = getQBDSBody03Regular()
    val Body04Demi: TextStyle = getQBDSBody04Demi()
    val Body04Medium: TextStyle = getQBDSBody04Medium()
    val Body04Regular: TextStyle = getQBDSBody04Regular()
}
