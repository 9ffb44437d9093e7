package com.intuit.payroll.ui.views.fragments

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.workforcecommons.Utils
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.color

@Composable
private fun PaycheckSnackbarHost(snackbarHostState: SnackbarHostState, context: Context) {
    // Every snackbar gets 16dp padding from the screen edges.
    SnackbarHost(hostState = snackbarHostState, modifier = Modifier.padding(16.dp)) {
        // Dark theme uses the inverse text color, otherwise the complementary token, so the text
        // stays readable on the fixed neutral container.
        val textColor = if (Utils.isDarkThemeOn(context)) color(AppColors.textInverse) else QbdsColor.textComplementary.asColor()
        Snackbar(snackbarData = it, containerColor = QbdsColor.dataNeutral400.asColor(), contentColor = textColor)
    }
}
