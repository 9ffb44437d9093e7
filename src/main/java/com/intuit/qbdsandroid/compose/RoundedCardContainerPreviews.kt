package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R

@Preview
@Composable
private fun RoundedCardContainerPreview() {
    RoundedCardContainer {
        NimbusText(text = "Rounder Card Container Preview")
    }
}
