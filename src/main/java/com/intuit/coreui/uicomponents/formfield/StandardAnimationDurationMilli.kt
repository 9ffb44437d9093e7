package com.intuit.coreui.uicomponents.formfield

/**
 * Resolves the "short" animation duration from the resource defined by Android: {@code
 *    <integer name="config_shortAnimTime">@android:integer/config_shortAnimTime</integer>
 *   }
 */
private class StandardAnimationDurationMilli(private val formField: FormField) : () -> Long {
  /**
   * Platform integer in milliseconds, widened to Long for the () -> Long contract.
   */
  override fun invoke(): Long =
    formField.context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
}
