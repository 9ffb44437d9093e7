/*
 * Loads a font asset named by the authtypeface XML attribute, and tells one listener on focus loss
 * whether the text changed. Edits reach onTextChanged, which records the text and raises a changed
 * flag. Non-blank setText and autofill each raise their own flag. onFocusChanged reports on focus
 * loss, then resets the per-focus flags.
 */
package com.intuit.identity.custom.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.autofill.AutofillValue
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.intuit.identity.Logger
import com.intuit.iip.common.util.CommonUtil
import com.intuit.spc.authorization.R

class TypeFacedEditText(context: Context, attrs: AttributeSet?) :
    TextInputEditText(context, attrs) {

    /**
     * A single receiver; setting a new one replaces the old, and null stops reports.
     */
    private var listener: OnFocusOutTextChangedListener? = null

    /**
     * Text as of the last onTextChanged call, handed to the listener on focus loss.
     */
    private var currentText: CharSequence? = null
    /**
     * Raised by any text change, including ones driven by setText, and reset on every focus
     * change, gained or lost.
     */
    private var textChanged = false
    /**
     * Raised only by setText with non-blank text and cleared only on a focus loss that reports, so
     * it survives focus gains.
     */
    private var isTextChangedViaSetText = false
    /**
     * Reset on every focus change, so a report only reflects autofill since the last change.
     */
    private var wasAutoFilled = false

    init {
        // Skips asset loading in the layout editor preview.
        if (!isInEditMode()) {
            applyAuthTypeface(context, attrs)
        }
    }

    private fun applyAuthTypeface(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AuthTypefacedTextView)
        val authtypeface = typedArray.getString(R.styleable.AuthTypefacedTextView_authtypeface)
        // The string is read before recycle, since the typed array must not be used afterwards.
        typedArray.recycle()
        if (authtypeface == null) {
            return
        }
        // Names made only of chars at or below space are skipped.
        if (authtypeface.trim { it <= ' ' }.isNotEmpty()) {
            try {
                // The name is a path under the app assets; a failure is logged and the default
                // typeface stays.
                val typeface = Typeface.createFromAsset(context.assets, authtypeface)
                setTypeface(typeface)
            } catch (ex: Exception) {
                Logger.getInstance().logError(
                    "There was an error attempting apply the font, " + authtypeface
                        + ", to the " + this.javaClass.name
                        + "." + "  Is it in the right place?"
                )
                if (Logger.getInstance().isLoggingEnabled) {
                    ex.printStackTrace()
                }
            }
        }
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Example: setText("abc") while unfocused, then a focus gain and a loss; the gain resets
        // textChanged but not the setText flag, so the loss still reports "abc".
        if (!focused && (textChanged || isTextChangedViaSetText)) {
            listener?.onFocusOutTextChanged(this, currentText, wasAutoFilled)
            isTextChangedViaSetText = false
        }

        // Reset on gain and loss alike, so each focus spell starts clean.
        wasAutoFilled = false
        textChanged = false
    }

    override fun autofill(value: AutofillValue) {
        super.autofill(value)
        wasAutoFilled = true
    }

    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        currentText = text
        textChanged = true
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        // Null or blank text leaves the flag as it was.
        if (text != null && !text.isBlank()) {
            isTextChangedViaSetText = true
        }
        super.setText(text, type)
    }

    fun hasText(): Boolean {
        return with(CommonUtil) { text?.toString().notNullOrEmpty() }
    }

    fun isTextChangedByUser(): Boolean {
        // Since setText also drives onTextChanged, a programmatic set alone yields false here
        // until a focus loss clears its flag.
        return textChanged && !isTextChangedViaSetText
    }

    fun isTextChangedViaSetText(): Boolean {
        return isTextChangedViaSetText
    }

    fun setOnFocusOutTextChangedListener(listener: OnFocusOutTextChangedListener?) {
        this.listener = listener
    }

    /**
     * wasAutoFilled tells whether autofill ran since the last focus change before the one being
     * reported.
     */
    fun interface OnFocusOutTextChangedListener {
        fun onFocusOutTextChanged(view: EditText, text: CharSequence?, wasAutoFilled: Boolean)
    }
}
