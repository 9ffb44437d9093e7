package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun PreviewBreakDownSectionCard() {
    MaterialTheme {
        BreakDownSectionCard(
            modifier = Modifier.padding(16.dp),
            title = "Travel",
            subtitle = "123 Receipts",
            leadingTitle = "Reimb. $592.48",
            titleColor = QbdsColor.textSuccess.asColor(),
            hasExtraSection = true,
            extraSectionTitle = "Bills linked to receipt: 0"
        )
    }
}
