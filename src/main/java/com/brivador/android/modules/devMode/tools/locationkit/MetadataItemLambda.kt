/*
 * Emits the metadata section for one location point as a single lazy list item, inset 16dp on each
 * side.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * **MetadataItemLambda Class**
 * 
 * List item of SingleLocationPointView showing the metadata section.
 */
internal class MetadataItemLambda(private val locationDetails: LocationPointDetails) {
    /**
     * The details object is captured at construction, so showing a newer point needs a new
     * instance.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        MetadataSection(
            locationDetails = locationDetails,
            modifier = Modifier.padding(horizontal = 16.dp)
        )
    }
}
