/*
 * Reformats a FormField's text after each edit as a fixed-decimal amount: every typed digit is
 * kept and the last few become the fraction. The value lives in previousVal, and
 * previousFormattedVal renders it with the same format, which subclasses can read.
 */
package com.intuit.coreui.utils

import android.text.Editable
import android.text.TextWatcher
import com.intuit.coreui.uicomponents.formfield.FormField
import java.text.NumberFormat

/**
 * A TextWatcher that formats the text being typed into monetary currency
 */
open class FormattingTextWatcher(private val view: FormField, format: NumberFormat = DEFAULT_FORMATTER) : TextWatcher {
    private var inFormatting: Boolean = false

    private val format: NumberFormat

    private var previousVal: Double = 0.0

    init {
        // Required because dividing the digits by 10^minimumFractionDigits only reverses the
        // formatting when exactly that many fraction digits are always shown.
        if (format.minimumFractionDigits != format.maximumFractionDigits) {
            throw IllegalArgumentException(
                "Do not instantiate FormattingTextWatcher with different values for minimumFractionDigits and " +
                    "maximumFractionDigits. It will not work properly."
            )
        }
        this.format = format
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) { }

    override fun afterTextChanged(editable: Editable?) {
        val s: String = editable?.toString() ?: return
        // Text that already matches the formatted value is left alone.
        if (previousFormattedVal != s) {
            // This condition is to prevent infinite recursion when we change the field's
            // text in this method
            if (!inFormatting) {
                inFormatting = true
                val digitString =
                    s.replace("[\\D]".toRegex(), "")
                // Null when no digits remain, as in an emptied field; then nothing changes.
                val digitStringAsDouble = digitString.toDoubleOrNull()
                digitStringAsDouble?.let {
                    // With 2 fraction digits, typing up to "12.345" gives digits "12345", so 12345
                    // / 100 = 123.45.
                    previousVal = digitStringAsDouble /
                        Math.pow(10.0, format.minimumFractionDigits.toDouble())
                    view.setText(previousFormattedVal)
                    // The cursor goes to the end so further digits are appended after the new
                    // text.
                    view.setSelection(previousFormattedVal.length)
                }
                inFormatting = false
            }
        }
    }

    protected fun getPreviousVal(): Double {
        return previousVal
    }

    protected val previousFormattedVal: String
        get() = format.format(previousVal)

    companion object {
        private val DEFAULT_FORMATTER: NumberFormat = NumberFormat.getNumberInstance().apply {
            maximumFractionDigits = 2
            minimumFractionDigits = 2
            minimumIntegerDigits = 1
        }
    }
}
