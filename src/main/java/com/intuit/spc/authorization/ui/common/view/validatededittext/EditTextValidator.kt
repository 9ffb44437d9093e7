/*
 * Binds a validator function to an EditText and shows or clears the error on its TextInputLayout.
 * Every text change revalidates with errors forced hidden, then passes the outcome to
 * actionAfterValidation. Callers decide when errors become visible by calling validate themselves.
 * lastValidationResult is the only state isValid reads.
 */
package com.intuit.spc.authorization.ui.common.view.validatededittext

import android.widget.EditText
import androidx.annotation.DrawableRes
import androidx.core.widget.addTextChangedListener
import com.google.android.material.textfield.TextInputLayout
import com.intuit.spc.authorization.ui.common.view.validatededittext.ValidationResult.Passed

class EditTextValidator(
    private val editText: EditText,
    private val editTextInputLayout: TextInputLayout,
    private val validator: (String) -> ValidationResult,
) {
    /**
     * Null until the first text-based validate, so isValid starts out false.
     */
    private var lastValidationResult: ValidationResult? = null
    val isValid get() = lastValidationResult is ValidationResult.Passed

    /**
     * When false, blank or whitespace-only text passes without calling validator.
     */
    var isRequired = true
    var actionAfterValidation: ((isValid: Boolean) -> Unit)? = null

    init {
        hideErrorMessage()
        // While the user types, a Failed result clears the error instead of showing it, but
        // lastValidationResult is still updated, so isValid and the callback stay accurate.
        editText.addTextChangedListener(
            afterTextChanged = {
                validate(updateVisualState = true, forceHideErrors = true)
                actionAfterValidation?.invoke(isValid)
            }
        )
    }

    /**
     * Applies a result computed elsewhere and leaves lastValidationResult alone, so isValid still
     * reflects the last text check. Passed clears the error even when updateVisualState is false.
     */
    fun validate(validationResult: ValidationResult, updateVisualState: Boolean, forceHideErrors: Boolean) {
        if (validationResult is Passed) {
            hideErrorMessage()
        } else if (validationResult is ValidationResult.Failed && updateVisualState) {
            if (forceHideErrors) {
                hideErrorMessage()
            } else {
                showErrorMessage(validationResult.message)
            }
        }
    }

    fun validate(updateVisualState: Boolean, forceHideErrors: Boolean) {
        val text = editText.text.toString()
        // For example, with isRequired false and text "  ", the result is Passed.
        val validationResult = if (!isRequired && text.isBlank()) {
            Passed
        } else {
            validator(text)
        }
        lastValidationResult = validationResult
        if (validationResult is Passed) {
            hideErrorMessage()
        } else if (validationResult is ValidationResult.Failed && updateVisualState) {
            if (forceHideErrors) {
                hideErrorMessage()
            } else {
                showErrorMessage(validationResult.message)
            }
        }
    }

    private fun hideErrorMessage() {
        editTextInputLayout.error = null
    }

    private fun showErrorMessage(message: String) {
        editTextInputLayout.error = message
    }

    private fun setValidationIconDrawable(@DrawableRes iconDrawableRes: Int) {
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconDrawableRes, 0)
    }
}
