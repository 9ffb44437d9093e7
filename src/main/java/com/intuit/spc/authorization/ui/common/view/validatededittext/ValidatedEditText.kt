/*
 * Compound view that inflates a labelled edit text and hands validation to an EditTextValidator
 * created by setValidator. isRequired and the after-validation action are also kept here. Each
 * setter forwards its value to any existing validator, and setValidator copies both into a new
 * one, so they can be set in either order. Losing focus runs a visible validation, so errors
 * appear when the user leaves the field, while typing only hides them. Until setValidator is
 * called, validate does nothing and isValid returns false.
 */
package com.intuit.spc.authorization.ui.common.view.validatededittext

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import com.intuit.identity.custom.widget.TypeFacedEditText
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.databinding.ViewValidatedEditTextBinding

class ValidatedEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Replaced by a fresh instance on each setValidator call.
     */
    private var editTextValidator: EditTextValidator? = null
    private var actionAfterValidation: ((isValid: Boolean) -> Unit)? = null
    /**
     * attachToParent is true, so the inflated views become children of this LinearLayout.
     */
    private val viewBinding = ViewValidatedEditTextBinding.inflate(LayoutInflater.from(context), this, true)

    var isRequired = true
        set(value) {
            field = value
            editTextValidator?.isRequired = value
        }

    fun setValidator(validator: (String) -> ValidationResult) {
        editTextValidator = EditTextValidator(
            editText = viewBinding.editText,
            editTextInputLayout = viewBinding.editTextInputLayout,
            validator = validator
        ).apply {
            // Copies values set before setValidator so they still take effect.
            isRequired = this@ValidatedEditText.isRequired
            actionAfterValidation = this@ValidatedEditText.actionAfterValidation
        }
    }

    fun afterValidation(action: (isValid: Boolean) -> Unit) {
        actionAfterValidation = action
        editTextValidator?.actionAfterValidation = action
    }

    /**
     * The getter uses a string template, so a null hint reads as "null".
     */
    var label: String
        get() = "${viewBinding.editTextInputLayout.hint}"
        set(value) {
            viewBinding.editTextInputLayout.hint = value
        }

    var text: String
        get() = "${viewBinding.editText.text}"
        set(value) {
            // setText fires the text watchers, so the validator runs with errors hidden and
            // actionAfterValidation is called.
            viewBinding.editText.setText(value)
        }

    /**
     * False when no validator is set or the text has not yet been validated.
     */
    fun isValid() = editTextValidator?.isValid ?: false

    init {
        // Runs after viewBinding is assigned, because Kotlin runs property initializers and init
        // blocks in declaration order, and the label setter needs the binding.
        initAttributes(attrs)
        viewBinding.editTextInputLayout.error = null
        // Only losing focus shows errors; gaining focus does nothing.
        viewBinding.editText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                editTextValidator?.validate(updateVisualState = true, forceHideErrors = false)
            }
        }
    }

    private fun initAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.ValidatedEditText).apply {
            getString(R.styleable.ValidatedEditText_label)?.let { label = it }
            // The TypedArray must be recycled once the label has been read.
            recycle()
        }
    }

    fun setEmailInputType() {
        viewBinding.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }

    fun addTextChangedListener(callback: (text: String) -> Unit) {
        viewBinding.editText.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // A null Editable becomes the string "null" through Kotlin's nullable
                    // toString.
                    callback(s.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            }
        )
    }

    /**
     * Passing null removes the listener. A null text reaches the callback as an empty string.
     */
    fun setFocusOutTextChangedListener(callback: ((text: CharSequence, hasBeenFocusedIn: Boolean) -> Unit)?) {
        if (callback != null) {
            viewBinding.editText.setOnFocusOutTextChangedListener(
                object : TypeFacedEditText.OnFocusOutTextChangedListener {
                    override fun onFocusOutTextChanged(editText: EditText, text: CharSequence?, hasBeenFocusedIn: Boolean) {
                        callback.invoke(text ?: "", hasBeenFocusedIn)
                    }
                }
            )
        } else {
            viewBinding.editText.setOnFocusOutTextChangedListener(null)
        }
    }

    fun validate(updateVisualState: Boolean, forceHideErrors: Boolean) {
        editTextValidator?.validate(updateVisualState, forceHideErrors)
    }

    fun validate(validationResult: ValidationResult, updateVisualState: Boolean, forceHideErrors: Boolean) {
        editTextValidator?.validate(validationResult, updateVisualState, forceHideErrors)
    }

    /**
     * Sets the hint that autofill services use for this field.
     */
    fun setAutoFillHintType(autoFillHintType: String) {
        viewBinding.editText.setAutofillHints(autoFillHintType)
    }
}
