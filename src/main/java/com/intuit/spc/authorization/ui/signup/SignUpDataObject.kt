/*
 * Holds the values a sign-up flow gathers, namely credentials, scopes, flow type, consent flags,
 * phone and country details, postal code and the security question with its answer, as mutable
 * fields. Flags start false and the rest start null until set. Because the class is Serializable,
 * every stored value must be serializable too, or writing the object fails.
 */
package com.intuit.spc.authorization.ui.signup

import com.intuit.identity.common.Country
import com.intuit.identity.internal.signinup.signup.SignUpConfigurationInternal

import java.io.Serializable
import java.util.ArrayList

class SignUpDataObject : Serializable {

    var username: String? = null
    var forcePhoneVerifications: Boolean = false
    var password: String? = null
    var scopes: ArrayList<String>? = null
    var email: String? = null
    var namespaceId: String? = null
    var flowType: SignUpConfigurationInternal.SignUpFlowType? = null
    var isOneIntuitAccountConsent: Boolean = false
    var marketingConsentCountry: String? = null

    var phoneNumber: String? = null
    var formattedNationalNumber: String? = null;
    var country: Country? = null
    var defaultPhoneList: ArrayList<String>? = null
    var isPhoneVerificationRequired: Boolean = false
    var postal: String? = null

    var securityQuestion: String? = null
    var securityQuestionAnswer: String? = null
    var isMarketingConsentShown: Boolean = false
    var isMarketingConsentGiven: Boolean = false
}
