/*
 * Styles positive transparency cards with a positive 4px border and a green check icon set as the
 * icon background.
 */
package com.brivador.android.rtb.components.card.positive

import androidx.core.content.ContextCompat
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.TransparencyCardBinding
import com.brivador.android.rtb.components.card.TransparencyCard

abstract class PositiveTransparencyCard: TransparencyCard() {
    override fun applyCardLayout(binding: TransparencyCardBinding) {
        binding.root.background = ContextCompat.getDrawable(binding.root.context, R.drawable.transparency_card_positive_border_4px)
        // Unlike the neutral variant, no background tint is set here.
        binding.transparencyCardIcon.background = ContextCompat.getDrawable(binding.root.context, R.drawable.ic_check_green_fill)
    }
}
