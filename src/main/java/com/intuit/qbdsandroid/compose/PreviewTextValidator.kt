package com.intuit.qbdsandroid.compose

internal object PreviewTextValidator : (String) -> QbdsFormFieldStates {
  override operator fun invoke(value: String): QbdsFormFieldStates {
    val isBlank = value.isBlank()
    // Keep only the digits and decimal point of the input before parsing it
    val amount = value.replace("""[^\d.]""".toRegex(), "")
    // No digits parse as 0; "1,500" becomes 1500.
    val numericAmount = (amount.toDoubleOrNull() ?: 0.0)
    // Blank is checked first, so whitespace reports "Required field".
    return if (isBlank) QbdsFormFieldStates.ERROR(message = "Required field")
    else if (!value.isBlank() && numericAmount <= 1000) QbdsFormFieldStates.SUCCESS()
    else QbdsFormFieldStates.ERROR(message = "Amount must be less than 1000")
  }
}
