package com.intuit.qbdsandroid.utils

import android.text.Editable
import android.text.TextWatcher
import com.intuit.qbdsandroid.uicomponents.formfield.FormField
import java.text.NumberFormat
import kotlin.math.pow

/**
 * Treats each typed digit as the new last digit of the amount, as on a cash register. With 2
 * fraction digits, typing 1, 2, 3 shows 0.01, then 0.12, then 1.23.
 */
open class FormattingTextWatcher(private val view: FormField, private val format: NumberFormat = DEFAULT_FORMATTER) : TextWatcher {
  protected var previousVal = 0.0
    private set
  protected val previousFormattedVal: String
    get() = format.format(previousVal)
  private var isInFormatting = false

  init {
    // The value is rebuilt by dividing all digits by 10^minimumFractionDigits, so the shown text
    // must always carry exactly that many. Otherwise "1.5" would read back as 15 / 100 = 0.15.
    if (format.minimumFractionDigits != format.maximumFractionDigits) {
      throw IllegalArgumentException("Do not instantiate FormattingTextWatcher with different values for" +
        " minimumFractionDigits and maximumFractionDigits. It will not work properly.")
    }
  }

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
  override fun afterTextChanged(editable: Editable?) {
    if (editable == null) return
    val str = editable.toString()
    // setText below fires afterTextChanged again. The flag, plus the match with the last formatted
    // text, stops that from recursing.
    if (previousFormattedVal != str && !isInFormatting) {
      // Don't enter the method while it's formatting the field.
      isInFormatting = true
      // Get the numbers present in the text field and shift them by the fraction digits.
      // This gives us a double that increases in value for every number added.
      str.replace("[\\D]".toRegex(), "").toDoubleOrNull()?.let {
        // Signs and separators are stripped, so the value is never negative. Text with no digits
        // gives null, which leaves the field and previousVal unchanged.
        previousVal = it / 10.0.pow(format.minimumFractionDigits.toDouble())
        view.setText(previousFormattedVal) // Set value to be the new formatted number.
        view.setSelection(previousFormattedVal.length) // Put the cursor at the end of the line.
      }
      isInFormatting = false // Exit formatting.
    }
  }

  companion object {
    private val DEFAULT_FORMATTER = NumberFormat.getNumberInstance().apply {
      maximumFractionDigits = 2
      minimumFractionDigits = 2
      minimumIntegerDigits = 1
    }
  }
}
