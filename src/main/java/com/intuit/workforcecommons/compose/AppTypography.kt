/*
 * Collects the text styles used across composables in one object. Most properties simply alias a
 * QBDS design-system style under a shorter name. The four Web styles instead copy a QBDS style and
 * replace only its font weight and font family with a bundled Avenir Next resource, so size, line
 * height and the other fields stay those of the source style. Callers only read these vals, and
 * each is set once when the object is first accessed.
 */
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
    val headline05DemiWeb = QBDSBody01Demi.copy(
        fontWeight = FontWeight.W600,
        fontFamily = FontFamily(
            Font(R.font.avenir_next_for_intuit_demi)
        )
    )
    /**
     * TextStyle.copy keeps every field of QBDSBody02Demi except the two given here, so later size
     * changes in that QBDS style carry over to this one.
     */
    val body02DemiWeb = QBDSBody02Demi.copy(
        fontWeight = FontWeight.W600,
        fontFamily = FontFamily(
            Font(R.font.avenir_next_for_intuit_demi)
        )
    )
    /**
     * Weight W400 matches the regular font file, just as W600 matches the demi file in the styles
     * above.
     */
    val body02RegularWeb = QBDSBody02Regular.copy(
        fontWeight = FontWeight.W400,
        fontFamily = FontFamily(
            Font(R.font.avenir_next_for_intuit_regular)
        )
    )
    /**
     * Same pattern as body02RegularWeb, but based on the smaller body03 scale.
     */
    val body03RegularWeb = QBDSBody03Regular.copy(
        fontWeight = FontWeight.W400,
        fontFamily = FontFamily(
            Font(R.font.avenir_next_for_intuit_regular)
        )
    )
    /**
     * From here on each property refers to the QBDS style itself, with no copy, so any change to a
     * QBDS style shows up unchanged under these names.
     */
    val display01Bold: TextStyle = QBDSDisplay01Bold
    val display01Demi: TextStyle = QBDSDisplay01Demi
    val display02Bold: TextStyle = QBDSDisplay02Bold
    val display02Demi: TextStyle = QBDSDisplay02Demi
    val display03Bold: TextStyle = QBDSDisplay03Bold
    val display03Demi: TextStyle = QBDSDisplay03Demi
    val headline01Bold: TextStyle = QBDSHeadline01Bold
    val headline01Demi: TextStyle = QBDSHeadline01Demi
    val headline01Medium: TextStyle = QBDSHeadline01Medium
    val headline02Bold: TextStyle = QBDSHeadline02Bold
    val headline02Demi: TextStyle = QBDSHeadline02Demi
    val headline02Medium: TextStyle = QBDSHeadline02Medium
    val headline03Bold: TextStyle = QBDSHeadline03Bold
    val headline03Demi: TextStyle = QBDSHeadline03Demi
    val headline03Medium: TextStyle = QBDSHeadline03Medium
    val headline04Bold: TextStyle = QBDSHeadline04Bold
    val headline04Demi: TextStyle = QBDSHeadline04Demi
    val headline04Medium: TextStyle = QBDSHeadline04Medium
    val body01Bold: TextStyle = QBDSBody01Bold
    val body01Demi: TextStyle = QBDSBody01Demi
    val body01Medium: TextStyle = QBDSBody01Medium
    val body01Regular: TextStyle = QBDSBody01Regular
    val body02Bold: TextStyle = QBDSBody02Bold
    val body02Demi: TextStyle = QBDSBody02Demi
    val body02Medium: TextStyle = QBDSBody02Medium
    val body02Regular: TextStyle = QBDSBody02Regular
    val body03Bold: TextStyle = QBDSBody03Bold
    val body03Demi: TextStyle = QBDSBody03Demi
    val body03Medium: TextStyle = QBDSBody03Medium
    val body03Regular: TextStyle = QBDSBody03Regular
    /**
     * The body04 group offers only Demi, Medium and Regular here, with no Bold alias.
     */
    val body04Demi: TextStyle = QBDSBody04Demi
    val body04Medium: TextStyle = QBDSBody04Medium
    val body04Regular: TextStyle = QBDSBody04Regular
}
