/*
 * Shows a modal bottom sheet that asks the user to confirm an action, with a title, a description,
 * optional extra content, a main button and an optional second button. The caller owns the sheet
 * state, the loading flag and every callback. This code does not hide the sheet or change any
 * state itself; it only passes clicks and dismiss requests back up. The isDestructiveButton flag
 * picks the main button's style, and that button is handed the isLoading flag.
 */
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

@Composable
fun ActionConfirmationBottomSheet(
    onPrimaryActionConfirm: () -> Unit,
    onSecondaryActionConfirm: (() -> Unit)? = null,
    onDismiss: () -> Unit,
    sheetState: SheetState,
    bottomSheetTitle: String,
    bottomSheetDescription: String,
    mainActionButtonText: String,
    secondaryActionButtonText: String? = null,
    isDestructiveButton: Boolean,
    isLoading: Boolean,
    infoComposable: @Composable (() -> Unit)? = null,
    properties: ModalBottomSheetProperties = ModalBottomSheetDefaults.properties()
) {
    // The drag handle is an empty lambda, so no handle is drawn. Only the top corners are rounded,
    // by 16dp. A dismiss request from the sheet, such as a scrim tap or a swipe down, is forwarded
    // to onDismiss.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        dragHandle = {},
        properties = properties
    ) {
        // The column pads only vertically. Each child adds its own 16dp horizontal padding, so a
        // new child needs the same padding to line up.
        Column(
            modifier = Modifier
                .background(color = color(AppColors.backgroundPrimary))
                .padding(vertical = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Title
            Text(
                text = bottomSheetTitle,
                modifier = Modifier.wrapContentSize(Alignment.CenterStart).padding(horizontal = 16.dp),
                style = AppTypography.headline04Bold.with(color(AppColors.textPrimary))
            )

            // Description
            Text(
                text = bottomSheetDescription,
                modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp)
                    .wrapContentSize(Alignment.CenterStart),
                style = AppTypography.body03Regular.with(color(AppColors.textPrimary))
            )

            // Drawn between the description and the buttons with no padding added here. When it is
            // null, nothing is drawn.
            infoComposable?.invoke()

            // Padding on an empty Spacer applies to both sides, so this gives a gap of 24 + 24 =
            // 48dp.
            Spacer(modifier = Modifier.padding(24.dp))
            // Both branches get the same modifier, text, loading flag and callback. Only the
            // button style differs.
            if (isDestructiveButton) {
                DestructiveProgressButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    buttonText = mainActionButtonText,
                    isLoading = isLoading,
                    clickHandler = {
                        onPrimaryActionConfirm()
                    }
                )
            } else {
                PrimaryProgressButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    buttonText = mainActionButtonText,
                    isLoading = isLoading,
                    clickHandler = {
                        onPrimaryActionConfirm()
                    })
            }

            // Both values must be non-null. For example, giving the text without a callback shows
            // no button. The null check lets both be used as non-null inside the block.
            if (onSecondaryActionConfirm != null && secondaryActionButtonText != null) {
                // Adds 6 + 6 = 12dp between the two buttons.
                Spacer(modifier = Modifier.padding(6.dp))
                // No loading flag is passed to this button.
                SecondaryButton(
                    text = secondaryActionButtonText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    onClick = {
                        onSecondaryActionConfirm()
                    }
                )
            }
        }
    }
}
