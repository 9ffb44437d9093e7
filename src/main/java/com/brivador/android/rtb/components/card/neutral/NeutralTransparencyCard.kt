/*
 * Styles neutral transparency cards with a neutral 4px border and an information icon tinted from
 * the theme, while subclasses supply the title and description.
 */
package com.brivador.android.rtb.components.card.neutral

import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.TransparencyCardBinding
import com.brivador.android.rtb.components.card.TransparencyCard
import com.brivador.android.utils.helpers.UIHelperKt.resolveColorFor

abstract class NeutralTransparencyCard: TransparencyCard() {
    override fun applyCardLayout(binding: TransparencyCardBinding) {
        binding.root.background = ContextCompat.getDrawable(binding.root.context, R.drawable.transparency_card_neutral_border_4px)
        binding.transparencyCardIcon.background = ContextCompat.getDrawable(binding.root.context, R.drawable.ic_information)
        // The tint comes from a theme attribute resolved against the view's context, so it follows
        // the active theme rather than a fixed colour.
        binding.transparencyCardIcon.backgroundTintList = ColorStateList.valueOf(resolveColorFor(R.attr.textBadgeNeutral, binding.root.context))
    }
}
