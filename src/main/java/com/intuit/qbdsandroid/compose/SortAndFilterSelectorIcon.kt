/*
 * Draws the customize drawable as the sort-and-filter selector icon. It is tinted with the primary
 * text color and padded 2 dp on each side, so it sits slightly apart from neighbouring content.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R

@Composable
internal fun SortAndFilterSelectorIcon() =
    Icon(
        painter = painterResource(id = R.drawable.ca_ic_customize_24),
        contentDescription = "",
        modifier = Modifier.padding(horizontal = 2.dp),
        tint = QbdsColor.textPrimary.asColor()
    )
