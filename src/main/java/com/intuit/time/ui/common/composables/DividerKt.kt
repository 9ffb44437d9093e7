/*
 * Draws full-width horizontal rules in the tertiary container background color: a 6 dp one to
 * separate sections and a 1 dp thin one.
 */
package com.intuit.time.ui.common.composables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.color

@Composable
fun SectionDivider(modifier: Modifier = Modifier) {
	// fillMaxWidth is chained after the caller's modifier, so the width is applied after any
	// padding or size the caller passes.
	HorizontalDivider(
		modifier = modifier.fillMaxWidth(),
		thickness = 6.dp,
		color = AppColors.backgroundContainerTertiary.asColor(),
	)
}

@Composable
fun DividerThin(modifier: Modifier = Modifier) {
	HorizontalDivider(
		modifier = modifier.fillMaxWidth(),
		thickness = 1.dp,
		color = color(AppColors.backgroundContainerTertiary),
	)
}
