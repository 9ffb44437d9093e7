package com.intuit.workforcecommons.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetDefaults
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.SecondaryButton
import com.intuit.qbdsandroid.compose.with

@PreviewOptions.WorkforcePreviews
@Composable
private fun ActionConfirmationBottomSheetPreview() {
    val localDensity = LocalDensity.current
    // The state is built directly with initialValue Expanded so the preview renders the sheet
    // already open, without a show animation.
    val sheetState =
        SheetState(
            skipPartiallyExpanded = false,
            density = localDensity,
            initialValue = SheetValue.Expanded,
        )
    ActionConfirmationBottomSheet(
        onPrimaryActionConfirm = { },
        onSecondaryActionConfirm = {  },
        onDismiss = {  },
        sheetState = sheetState,
        bottomSheetTitle = "Midnight timesheet",
        bottomSheetDescription = "You’re clocked out. The new timesheet spans across 2 days, so we divided it into 2 timesheet",
        mainActionButtonText = "View timesheets",
        secondaryActionButtonText = "Cancel",
        isDestructiveButton = false,
        isLoading = true,
        infoComposable = {
            Column(
                modifier = Modifier
            ) {
                Row(
                    modifier = Modifier
                        .background(color = containerSecondary(WorkforceColorPalette.containerSecondary))
                        .fillMaxWidth()
                        .padding(top = 16.dp, bottom = 16.dp, start = 8.dp, end = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        modifier = Modifier.padding(horizontal = 8.dp),
                        painter = painterResource(
                            DesignSystemResourceProvider.Icons.IC_INFO
                        ),
                        contentDescription = "Info Icon"
                    )
                    Text(
                        text = "The system automatically divided the timesheet to align its hours across 2 pay periods.",
                        modifier = Modifier
                            .padding(horizontal = 4.dp)
                            .padding(vertical = 4.dp),
                        style = headline01OnPrimary(WorkforceTypography.body03Regular)
                    )
                }

            }
        }
    )
}
