/*
 * Negative card shown when the device has no internet; both strings are read once at construction
 * through a context getter, so the order of the fields does not matter here.
 */
package com.brivador.android.rtb.components.card.negative

import android.content.Context
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

class NetworkOfflineTransparencyCard : NegativeTransparencyCard() {
    private val context: Context get() = BrivaDorMobile.getContext()

    override val title: String = context.getString(R.string.no_internet_error_title)
    override val description: String? = context.getString(R.string.track_time_transparency_card_network_offline_message)
}
