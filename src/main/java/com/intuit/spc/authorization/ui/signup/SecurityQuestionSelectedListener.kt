package com.intuit.spc.authorization.ui.signup

import android.view.View
import android.widget.AdapterView

internal class SecurityQuestionSelectedListener(private val securityQuestionShortText: List<String>, private val fragment: SignUpFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // The position indexes securityQuestionShortText, so the list must match the adapter's
        // order and size.
        val securityQuestion = securityQuestionShortText[position]
        // The first selection happens while the layout is initialized; it only clears the flag
        // and is not reported as a field focus out.
        if (fragment.isSecurityQuestionLayoutInitialization) {
            fragment.isSecurityQuestionLayoutInitialization = false
        } else {
            // An empty short text is reported as an unfilled field.
            fragment.metricsContext.broadcastFieldFocusOut("Security Question", securityQuestion.isNotEmpty(), false)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?){}
}
