/*
 * Emits the location details section as one lazy list item, forwarding the stored details and live
 * flag with a 16dp horizontal inset.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * **DetailsItemLambda Class**
 * 
 * List item of SingleLocationPointView showing the location details section.
 */
internal class DetailsItemLambda(private val locationDetails: LocationPointDetails, private val isLive: Boolean) {
    /**
     * Because invoke is an operator, callers can write item(scope). Each call reuses the
     * constructor values.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        LocationDetailsSection(
            locationDetails = locationDetails,
            isLive = isLive,
            modifier = Modifier.padding(horizontal = 16.dp)
        )
    }
}
