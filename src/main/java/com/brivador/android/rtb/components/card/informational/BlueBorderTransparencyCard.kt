/*
 * Gives informational cards a blue-bordered layout: subclasses pass an icon drawable resource id,
 * and applyCardLayout sets the root's border background and the icon view's background from it.
 */
package com.brivador.android.rtb.components.card.informational

import androidx.core.content.ContextCompat
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.TransparencyCardBinding
import com.brivador.android.rtb.components.card.TransparencyCard

abstract class BlueBorderTransparencyCard(private val iconDrawableInt: Int): TransparencyCard() {
    override fun applyCardLayout(binding: TransparencyCardBinding) {
        binding.root.background = ContextCompat.getDrawable(binding.root.context, R.drawable.transparency_card_informational_border_4px)
        // The icon is applied as the view's background, not as an image source.
        binding.transparencyCardIcon.background = ContextCompat.getDrawable(binding.root.context, iconDrawableInt)
    }
}
