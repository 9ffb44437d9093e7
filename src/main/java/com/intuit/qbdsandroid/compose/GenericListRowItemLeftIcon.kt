/*
 * Draws a row's left icon from a drawable resource id on a secondary container background with
 * 10dp padding.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * An internal composable to help with positioning and styling the left icon of the GenericListRowItem.
 */
@Composable
internal fun GenericListRowItemLeftIcon(
	leftIcon: Int,
	leftIconContentDescription:Int?
) {
	// Background comes before padding, so the color also fills the padded ring around the icon; a
	// null description id leaves contentDescription null.
	Image(
		painter = painterResource(leftIcon),
		contentDescription = leftIconContentDescription?.let { stringResource(it) },
		modifier = Modifier.background(QbdsColor.containerBackgroundSecondary.asColor())
			.padding(10.dp)
	)
}
