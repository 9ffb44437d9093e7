/*
 * Shows a paycheck memo as a full-width titled card. The card sits inside a column padded 16dp on
 * the start, end and bottom, matching the employer contribution card. The memo text is drawn only
 * when it is not null.
 */
package com.intuit.payroll.ui.views.composables.paycheckDetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import com.intuit.payroll.R
import com.intuit.workforcecommons.compose.AppCard
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.color

@Composable
fun PaycheckDetailsMemo(
    @PreviewParameter(PaycheckDetailsMemoPreview::class) memoText: String?,
) {
    Column(
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The card and its title are always shown. When memoText is null, the content lambda draws
        // nothing, so only the title appears.
        AppCard(
            modifier = Modifier.fillMaxWidth(),
            title = stringResource(R.string.paycheck_details_memo),
            backgroundColor = AppColors.backgroundPrimary.color(),
            content = {
                if (memoText != null) {
                    // Only null is filtered out, so an empty string still produces a Text here.
                    // Its 20dp bottom padding keeps the memo off the card's lower edge.
                    Text(
                        text = memoText,
                        modifier = Modifier.padding(bottom = 20.dp),
                        style = AppTypography.body03Regular,
                        color = AppColors.textPrimary.color(),
                        textAlign = TextAlign.Start,
                    )
                }
            }
        )
    }
}
