/*
 * Emits the technical details section for one location point as a single lazy list item, with a
 * 16dp horizontal inset.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * **TechnicalDetailsItemLambda Class**
 * 
 * List item of SingleLocationPointView showing the technical details section.
 */
internal class TechnicalDetailsItemLambda(private val locationDetails: LocationPointDetails) {
    /**
     * Operator invoke lets an instance be called directly with the item scope, reusing its
     * captured details.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        TechnicalDetailsSection(
            locationDetails = locationDetails,
            modifier = Modifier.padding(horizontal = 16.dp)
        )
    }
}
