package com.intuit.spc.authorization.ui.common.view.challengelist

import android.content.Context
import android.graphics.Paint

import com.intuit.spc.authorization.databinding.ViewConfirmationOptionSingleLineBinding
import com.intuit.spc.authorization.mfa.data.ConfirmationType

/**
 * Link-style row: the single-line row with its label underlined as a link.
 */
internal class ConfirmationTypeLinkTableRow(
    context: Context,
    confirmationType: ConfirmationType
) : ConfirmationTypeSingleLineTableRow(context, confirmationType) {
    init {
        ViewConfirmationOptionSingleLineBinding.bind(this).labelTextView.apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }
}
