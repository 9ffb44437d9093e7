/*
 * Draws the intro panel for the expenses tab: a centered illustration, a title, a subtitle and a
 * full-width confirm button, stacked top to bottom on the primary background. Dismissal is left to
 * the caller through onClick, and the composable keeps no state. A preview renders it with a no-op
 * callback.
 */
package com.intuit.expenses.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.intuit.expenses.R
import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.PreviewOptions

@Composable
fun ExpensesTabIntro(onClick: () -> Unit) {
    // Padding comes after background, so the 16dp inset sits inside the coloured area.
    Column(
        modifier = Modifier
            .background(AppColors.backgroundPrimary.asColor())
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With a null contentDescription, screen readers treat the image as decorative. Its align
        // modifier overrides the column's Start alignment for this child only.
        Image(
            painter = painterResource(id = R.drawable.ic_expenses_intro_illustration),
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
        Text(
            text = stringResource(R.string.expenses_intro_title),
            modifier = Modifier.padding(top = 8.dp),
            style = AppTypography.headline04Bold.with(AppColors.textPrimary)
        )
        // The 32dp bottom padding separates the text block from the button.
        Text(
            text = stringResource(R.string.expenses_intro_subtitle),
            modifier = Modifier.padding(top = 8.dp, bottom = 32.dp),
            style = AppTypography.body02RegularWeb.with(AppColors.textPrimary)
        )
        // The button only forwards taps to onClick, so hiding the intro is up to the caller.
        PrimaryButton(
            text = stringResource(R.string.got_it),
            modifier = Modifier.fillMaxWidth(),
            onClick = onClick
        )
    }
}

/**
 * The callback is an empty lambda, so taps do nothing in the preview.
 */
@PreviewOptions.WorkforcePreviews
@Composable
fun Preview_ExpensesTabIntro() {
    ExpensesTabIntro({})
}
