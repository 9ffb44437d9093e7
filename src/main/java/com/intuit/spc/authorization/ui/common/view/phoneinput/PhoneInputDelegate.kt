package com.intuit.spc.authorization.ui.common.view.phoneinput

import com.intuit.identity.common.Country
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment

/**
 * What a [PhoneInputView] reports to the screen that holds it.
 */
interface PhoneInputDelegate {

    /** The phone field lost focus with [text]; [wasAutoFilled] as the edit text reports it. */
    fun onPhoneFocusOut(text: CharSequence, wasAutoFilled: Boolean)

    /** The number or its country changed; [isValid] tells whether the number is valid for [country]. */
    fun phoneNumberChanged(isValid: Boolean, country: Country, phoneNumber: String)

    /** The keyboard's Go action in field [fldType]; true when the action was consumed. */
    fun handlePhoneEditorAction(fldType: BaseAuthorizationClientActivityFragment.EditFieldType): Boolean
}
