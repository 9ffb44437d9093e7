/*
 * Suspending extension that removes the offline card by its class, so the caller needs no
 * reference to the instance added earlier.
 */
package com.brivador.android.rtb.modules.trackTime

import com.brivador.android.rtb.components.card.negative.NetworkOfflineTransparencyCard

suspend fun TrackTimeFragment.removeNetworkOfflineCard() {
    transparencyCardFragment.removeCard(NetworkOfflineTransparencyCard::class)
}
