package com.intuit.qbdsandroid.uicomponents.formfield

/**
 * Retrieve the standard android short animation duration.
 */
internal class FormFieldStandardAnimationDurationMilli(private val formField: FormField) :
        () -> Long {
  /**
   * Reads the platform short animation time on every call and widens it from Int to Long.
   */
  override fun invoke() = formField.context.resources
          .getInteger(android.R.integer.config_shortAnimTime).toLong()
}
