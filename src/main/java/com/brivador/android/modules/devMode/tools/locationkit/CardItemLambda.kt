/*
 * Shows one location point's map inside a full-width, elevated card as a single lazy list item.
 * The point and live flag are fixed at construction and passed to MapSection on each composition.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.LatLng

/**
 * **CardItemLambda Class**
 * 
 * List item of SingleLocationPointView showing the map inside a card.
 */
internal class CardItemLambda(private val locationPoint: LatLng, private val isLive: Boolean) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Padding comes after the size, so it insets the card within a 300dp-tall, full-width
        // slot. On a 360dp-wide list, the card is 328dp wide.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .height(300.dp)
                .padding(horizontal = 16.dp),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 4.dp
            )
        ) {
            MapSection(locationPoint = locationPoint, isLive = isLive)
        }
    }
}
