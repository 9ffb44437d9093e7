/*
 * Builds a table row for a confirmation option with a label, an optional icon and a second line
 * holding the option's display value. The init block inflates the multi-line layout into the row
 * and fills it once from the confirmation type, and nothing updates it later. ChallengeListView
 * uses it for SMS, email and voice options.
 */
package com.intuit.spc.authorization.ui.common.view.challengelist

import android.content.Context
import android.view.LayoutInflater
import android.widget.TableRow

import androidx.core.content.res.ResourcesCompat

import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.ViewConfirmationOptionMultiLineBinding
import com.intuit.spc.authorization.mfa.data.ConfirmationType

internal class ConfirmationTypeMultiLineTableRow(
    context: Context,
    confirmationType: ConfirmationType
) : TableRow(context) {
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Because the row is passed as root, the layout's views are attached to this row and the
        // row is returned, so bind finds its child views.
        val binding = inflater.inflate(R.layout.view_confirmation_option_multi_line, this)
            .let { ViewConfirmationOptionMultiLineBinding.bind(it) }

        binding.labelTextView.text = confirmationType.getDisplayLabel(context)

        val iconId = getIconIdFromConfirmationType(confirmationType)
        // Without an icon id, the image view keeps whatever the layout gives it.
        if (iconId != null) {
            val drawable = ResourcesCompat.getDrawable(resources, iconId, context.theme)
            binding.challengeOptionIconImageView.setImageDrawable(drawable)
        }

        // A null, empty or whitespace-only value, such as "  ", hides the value line with GONE so
        // it takes no space.
        confirmationType.getDisplayValue(context).let { displayValue ->
            if (displayValue.isNullOrBlank()) {
                binding.valueTextView.visibility = GONE
            } else {
                binding.valueTextView.text = displayValue
            }
        }
    }
}
