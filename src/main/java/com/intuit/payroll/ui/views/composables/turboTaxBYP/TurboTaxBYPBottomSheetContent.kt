/*
 * Draws a bottom sheet's body as one padded column, stacked top to bottom: an illustration, a
 * header, two subheaders, one row per supplied list item, a primary button and a centered
 * disclaimer. The illustration's drawable depends on whether the device's dark theme is on. Row
 * clicks go to each item's optional handler. The button calls the web-view hydration callback
 * first, then hides the sheet by passing false to the visibility setter.
 */
package com.intuit.payroll.ui.views.composables.turboTaxBYP

import android.content.Context

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.intuit.payroll.R
import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.qbdsandroid.compose.QBDSBody02Demi
import com.intuit.qbdsandroid.compose.QBDSBody02Regular
import com.intuit.qbdsandroid.compose.QBDSBody04Regular
import com.intuit.qbdsandroid.compose.QBDSHeadline04Bold
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.Utils
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.color

/**
 * Holds the callbacks the sheet needs; context is read only for the dark-theme check that picks
 * the illustration.
 */
internal class TurboTaxBYPBottomSheetContent(
    private val context: Context,
    private val turboTaxListItemsText: List<TurboTaxListItemsText>,
    private val hydrateTurboTaxWebView: () -> Unit,
    private val showBottomSheetState: (Boolean) -> Unit,
) {
    /**
     * The 16dp start and end padding applies to every child, so each child below sets only its own
     * top spacing.
     */
    @Composable
    operator fun invoke(
        modalBottomSheet: ColumnScope,
    ) = Column (
            modifier = Modifier
                .background(AppColors.backgroundPrimary.asColor())
                .fillMaxWidth()
                .padding(
                    start = 16.dp,
                    end = 16.dp,
                )
        ) {
            // Picks the dark drawable when Utils.isDarkThemeOn(context) returns true, otherwise
            // the light one. A null contentDescription marks the image as decorative for
            // accessibility services.
            Image(
                painter =
                    if(Utils.isDarkThemeOn(context)) painterResource(
                        id = R.drawable.ic_turbotax_byp_bottomsheet_dark_image,
                    )
                    else painterResource(
                        id = R.drawable.ic_turbotax_byp_bottomsheet_image,
                    ),
                contentDescription = null,
                modifier = Modifier.padding(top = 24.dp),
            )
            Text(
                text = stringResource(
                    id = R.string.turboTax_byp_bottomsheet_header
                ),
                style = QBDSHeadline04Bold.with(color(AppColors.textPrimary)),
                modifier = Modifier.padding(top = 20.dp),
            )
            Text(
                text = stringResource(
                    id = R.string.turboTax_byp_bottomsheet_subheader_1
                ),
                style = QBDSBody02Regular.with(color(AppColors.textPrimary)),
                modifier = Modifier.padding(top = 8.dp),
            )
            Text(
                text = stringResource(
                    id = R.string.turboTax_byp_bottomsheet_subheader_2
                ),
                style = QBDSBody02Demi.with(color(AppColors.textPrimary)),
                modifier = Modifier.padding(top = 20.dp),
            )
            // Adds one row per item, in list order. With an empty list no rows appear and the
            // button sits directly under the second subheader. When an item's onClick is null, the
            // safe call makes its row's click do nothing.
            turboTaxListItemsText.forEach {
                TurboTaxBYPBottomSheetListItem(
                    turboTaxListItemTitle = it.listItemsText,
                    onBYPListItemClick = { it.onClick?.invoke() },
                )
            }
            // Within one click, hydration is requested first and the sheet is hidden second, so
            // the hide comes after the web-view callback returns.
            PrimaryButton(
                text = stringResource(
                    id = R.string.turboTax_byp_bottomsheet_button
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                onClick = {
                    hydrateTurboTaxWebView()
                    showBottomSheetState(false)
                },
            )
            // The 32dp bottom padding here is the only spacing below the last child, so it sets
            // the gap at the sheet's bottom edge.
            Text(
                text = stringResource(
                    id = R.string.turboTax_byp_bottomsheet_disclaimer_text,
                ),
                style = QBDSBody04Regular.with(color(AppColors.textSecondary)),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = 12.dp,
                        bottom = 32.dp,
                    )
            )
        }
}
