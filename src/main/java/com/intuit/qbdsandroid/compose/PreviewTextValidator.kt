package com.intuit.qbdsandroid.compose

internal object PreviewTextValidator : (String) -> QbdsFormFieldStates {
  override operator fun invoke(value: String): QbdsFormFieldStates {
    val isBlank = value.isBlank()
    // Keep only the digits of the input before parsing it
    val amount = value.replace("""[^\d]""".toRegex(), "")
    // No digits, or too many for Int, parse as 0; "1,500" becomes 1500.
    val numericAmount = (amount.toIntOrNull() ?: 0)
    // Blank is checked first, so whitespace reports "Required field".
    return if (isBlank) QbdsFormFieldStates.ERROR(message = "Required field")
    else if (!value.isBlank() && numericAmount <= 1000) QbdsFormFieldStates.SUCCESS()
    else QbdsFormFieldStates.ERROR(message = "Amount must be less than 1000")
  }
}
