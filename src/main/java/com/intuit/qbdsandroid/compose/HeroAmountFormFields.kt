/*
 * Composable wrapper that renders HeroCustomFormField around a given inner field. It passes the
 * stored labels, prefix and style, the current focus value and a validation state.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextStyle

private class HeroAmountFormFields(
    private val supertitle: String,
    private val label: String,
    private val value: String,
    private val hintText: String,
    private val prefix: String,
    private val dynamicTextStyle: TextStyle,
    private val subtitle: String,
    private val isReadOnly: Boolean,
    private val validator: (value: Double) -> QbdsFormFieldStates,
    private val formatToTrueValue: (String) -> Double,
    private val isFieldFocusedDelegate: MutableState<Boolean>
): @Composable (@Composable () -> Unit) -> Unit {

    @Composable
    override fun invoke(formField: @Composable () -> Unit) {
        HeroCustomFormField(supertitle,
            label,
            if (value != "0") value.stripNonDigits() else "",
            hintText,
            prefix,
            dynamicTextStyle,
            subtitle,
            isFieldFocusedDelegate.value,
            isReadOnly,
            validator(formatToTrueValue(value))) {
            formField()
        }
    }
}
