package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * Defaults to false, so a row read outside any provider of this local acts as not bulk editing.
 * compositionLocalOf recomposes only the readers when a provided value changes.
 */
val LocalGenericListIsBulkEditing: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun GenericListPreview() {
    // Each config gets an empty trailing lambda because the preview only renders the rows.
    val genericListConfig1 = genericListRowImgItemConfig("Title") { }
    val genericListConfig2 = genericListRowImgItemConfig("Title") { }
    val genericListConfig3 = genericListRowImgItemConfig("Title") { }
    val genericListConfig4 = genericListRowImgItemConfig("Title") { }
    val genericListConfig5 = genericListRowImgItemConfig("Title") { }

    // Surface and Column share a fixed 900 dp width, so rows render at the same width in every
    // theme, orientation and font combination.
    Surface(modifier = Modifier.width(900.dp)) {
        Column(
            modifier = Modifier.width(900.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            GenericListRowItem(genericListConfig1)
            GenericListRowItem(genericListConfig2)
            GenericListRowItem(genericListConfig3)
            GenericListRowItem(genericListConfig4)
            GenericListRowItem(genericListConfig5)
        }
    }
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun GenericListConstraintPreview() {
    val genericListConfig1 = genericListRowImgItemConfig("ADP Payroll") { }
    val genericListConfig2 = genericListRowImgItemConfig("ADP Payroll") { }
    val genericListConfig3 = genericListRowImgItemConfig("ADP Payroll") { }
    val genericListConfig4 = genericListRowImgItemConfig("ADP Payroll") { }
    val genericListConfig5 = genericListRowImgItemConfig("ADP Payroll") { }
    // The one long title shows how a row handles text longer than the repeated titles above it.
    val genericListConfig6 = genericListRowImgItemConfig("Veryyy longggggggg titleeeeeee") { }

    Surface(modifier = Modifier.width(900.dp)) {
        Column(
            modifier = Modifier.width(900.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            GenericListRowItem(genericListConfig1)
            GenericListRowItem(genericListConfig2)
            GenericListRowItem(genericListConfig3)
            GenericListRowItem(genericListConfig4)
            GenericListRowItem(genericListConfig5)
            GenericListRowItem(genericListConfig6)
        }
    }
}
