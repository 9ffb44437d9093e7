/*
 * Shows a modal bottom sheet that introduces early access to earnings through Clair.
 * ClairOnboardingBottomSheet sets up the sheet's state, shape and container color. It passes fixed
 * English copy and two click callbacks to PartnerOnBoardingModalContent, which stacks an image, a
 * header, a description, two full-width buttons and a disclaimer in one column. The preview
 * function renders the whole sheet, not just the content layout.
 */
package com.intuit.payroll.earlyWageAccess.view.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.intuit.payroll.R
import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.qbdsandroid.compose.QBDSBody02Regular
import com.intuit.qbdsandroid.compose.QBDSHeadline04Bold
import com.intuit.qbdsandroid.compose.SecondaryButton
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.PreviewOptions

@Composable
fun ClairOnboardingBottomSheet() {
    val coroutineScope = rememberCoroutineScope()
    // With skipPartiallyExpanded set to true, the sheet has no half-open stop and opens straight
    // to its full expanded height.
    val bottomSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    // Only the top corners are rounded because the sheet sits against the bottom edge of the
    // screen.
    val onboardingSheetShape = RoundedCornerShape(
        topStart = 16.dp,
        topEnd = 16.dp
    )

    // The empty dragHandle lambda replaces the default handle, so no grab bar is drawn above the
    // content.
    ModalBottomSheet(
        onDismissRequest = { /* Do nothing on dismiss */ },
        sheetState = bottomSheetState,
        shape = onboardingSheetShape,
        containerColor = AppColors.backgroundPrimaryElevated.asColor(),
        dragHandle = {},
        ) {
        // These arguments are positional, so their order must follow the parameter list: header,
        // primary label, secondary label, description, disclaimer, then the primary and secondary
        // click handlers.
        PartnerOnBoardingModalContent(
            "Make life simple, with early access to your earnings",
            "Get started",
            "Learn more",
            "We're partnering with Clair to allow you to get early access to a portion of your pay straight to your existing debit card or bank account.",
            "All Advances are originated by Pathward, N.A.\u00AE, Member FDIC. " +
                    "All Advances are subject to eligibility criteria and application review. " +
                    "Terms and conditions apply. " +
                    "Clair is a Financial technology company, not a bank.",
            {},
            {},
        )
    }
}

/**
 * All text and actions come from the caller and the function keeps no state, so the same layout
 * can serve other partner sheets.
 */
@Composable
fun PartnerOnBoardingModalContent(
    headerText: String,
    primaryButtonText: String,
    secondaryButtonText: String,
    description: String,
    disclaimerText: String,
    onPrimaryButtonClick: () -> Unit,
    onSecondaryButtonClick: () -> Unit
) {
    // The background repeats the sheet's container color so the column blends with it, and
    // spacedBy places 16 dp between each pair of children.
    Column (
        modifier = Modifier
            .background(AppColors.backgroundPrimaryElevated.asColor())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // A null contentDescription makes accessibility services treat the image as decorative.
        Image(
            painter = painterResource(id = R.drawable.ic_paid_fast_quickbooks),
            contentDescription = null,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
        )
        Text(
            text = headerText,
            style = QBDSHeadline04Bold.with(qbdsColor = AppColors.textPrimary)
        )
        Text(
            text = description,
            style = QBDSBody02Regular.copy(fontWeight = FontWeight.ExtraLight).with(qbdsColor = AppColors.textPrimary)
        )
        // This top padding adds to the column spacing, giving 16 + 16 = 32 dp between the
        // description and the primary button.
        PrimaryButton(
            text = primaryButtonText,
            onClick = onPrimaryButtonClick,
            modifier = Modifier.fillMaxWidth().padding(top = 16.dp))
        SecondaryButton(
            text = secondaryButtonText,
            onClick = onSecondaryButtonClick,
            modifier = Modifier.fillMaxWidth()
        )
        // The disclaimer is centered in 8 sp text with a 12 sp line height in the secondary color.
        // Its 16 dp bottom padding adds to the column padding, leaving 32 dp below it.
        Text(
            text = disclaimerText,
           modifier = Modifier.padding(bottom = 16.dp),
            textAlign = TextAlign.Center,
           style =
               AppTypography
                   .body02RegularWeb
                   .copy(
                       fontSize = 8.sp,
                        lineHeight = 12.sp
                   ).with(qbdsColor = AppColors.textSecondary)
        )
    }
}

/**
 * Previews are configured through the shared WorkforcePreviews annotation.
 */
@PreviewOptions.WorkforcePreviews
@Composable
fun PreviewBottomSheetModalContent() {
    ClairOnboardingBottomSheet()
}
