/*
 * Suspending extension that adds a new NetworkOfflineTransparencyCard to the fragment's
 * transparency card fragment.
 */
package com.brivador.android.rtb.modules.trackTime

import com.brivador.android.rtb.components.card.negative.NetworkOfflineTransparencyCard

suspend fun TrackTimeFragment.addNetworkOfflineCard() {
    transparencyCardFragment.addCard(NetworkOfflineTransparencyCard())
}
