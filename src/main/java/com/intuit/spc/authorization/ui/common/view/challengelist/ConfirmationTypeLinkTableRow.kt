package com.intuit.spc.authorization.ui.common.view.challengelist

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.widget.TableRow

import androidx.core.content.res.ResourcesCompat

import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.ViewConfirmationOptionSingleLineBinding
import com.intuit.spc.authorization.mfa.data.ConfirmationType

/**
 * Link-style row: the single-line row with its label underlined as a link.
 */
internal class ConfirmationTypeLinkTableRow(
    context: Context,
    confirmationType: ConfirmationType
) : TableRow(context) {
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = inflater.inflate(R.layout.view_confirmation_option_single_line, this)
            .let { ViewConfirmationOptionSingleLineBinding.bind(it) }

        binding.labelTextView.text = confirmationType.getDisplayLabel(context)
        binding.labelTextView.paintFlags = binding.labelTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        val iconId = getIconIdFromConfirmationType(confirmationType)
        if (iconId != null) {
            val drawable = ResourcesCompat.getDrawable(resources, iconId, context.theme)
            binding.challengeOptionIconImageView.setImageDrawable(drawable)
        }
    }
}
