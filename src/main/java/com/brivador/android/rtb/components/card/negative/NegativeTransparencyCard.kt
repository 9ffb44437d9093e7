/*
 * Base for error-style cards: applyCardLayout gives the card root the negative 4px border drawable
 * and sets the negative status icon as the icon view's background, with no choice left to
 * subclasses.
 */
package com.brivador.android.rtb.components.card.negative

import androidx.core.content.ContextCompat
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.TransparencyCardBinding
import com.brivador.android.rtb.components.card.TransparencyCard

abstract class NegativeTransparencyCard : TransparencyCard() {
    override fun applyCardLayout(binding: TransparencyCardBinding) {
        binding.root.background =
            ContextCompat.getDrawable(binding.root.context, R.drawable.transparency_card_negative_border_4px)
        binding.transparencyCardIcon.background =
            ContextCompat.getDrawable(binding.root.context, R.drawable.ic_status_negative)
    }
}
