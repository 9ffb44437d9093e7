package com.brivador.android.rtb.modules.settings.payroll

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.brivador.android.hammerhead.databinding.UnsupportedSettingsFragmentBinding

class UnsupportedSettingsLayout constructor(
        context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * Inflated once at construction and attached to this layout, so bind only updates existing
     * views.
     */
    val binding =
            UnsupportedSettingsFragmentBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(model: UnsupportedSettingsModel) {
        binding.apply {
            unsupportedSettingsFragmentTitle.text = model.title
            unsupportedSettingsFragmentBody.text = model.body

            // Links become clickable only when hasLink is true; false or null leaves the body's default
            // movement method. A transparent highlight hides the tap flash on links.
            if (model.hasLink == true) {
                unsupportedSettingsFragmentBody.movementMethod = LinkMovementMethod.getInstance()
                unsupportedSettingsFragmentBody.highlightColor = Color.TRANSPARENT
            }
        }
    }
}
