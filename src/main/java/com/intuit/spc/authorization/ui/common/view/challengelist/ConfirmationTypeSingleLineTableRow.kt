/*
 * Builds a table row that shows only a label and an optional icon for a confirmation option. The
 * init block inflates the single-line layout into the row and fills it once. ChallengeListView
 * uses it for identity, authenticator, password input and SMS OOW options, and for any type it
 * does not match otherwise.
 */
package com.intuit.spc.authorization.ui.common.view.challengelist

import android.content.Context
import android.view.LayoutInflater
import android.widget.TableRow

import androidx.core.content.res.ResourcesCompat

import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.ViewConfirmationOptionSingleLineBinding
import com.intuit.spc.authorization.mfa.data.ConfirmationType

internal open class ConfirmationTypeSingleLineTableRow(
    context: Context,
    confirmationType: ConfirmationType
) : TableRow(context) {
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing the row as root attaches the inflated views to it before binding.
        val binding = inflater.inflate(R.layout.view_confirmation_option_single_line, this)
            .let { ViewConfirmationOptionSingleLineBinding.bind(it) }

        binding.labelTextView.text = confirmationType.getDisplayLabel(context)

        val iconId = getIconIdFromConfirmationType(confirmationType)
        // A null id leaves the image view as the layout defines it.
        if (iconId != null) {
            val drawable = ResourcesCompat.getDrawable(resources, iconId, context.theme)
            binding.challengeOptionIconImageView.setImageDrawable(drawable)
        }
    }
}
