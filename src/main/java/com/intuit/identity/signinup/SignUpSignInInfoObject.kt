/*
 * Holds the sign-up and sign-in details for a user as one mutable, Serializable value; every
 * constructor field is nullable or defaulted, so an instance can start empty and be filled in step
 * by step.
 */
package com.intuit.identity.signinup

import com.intuit.identity.SignUpConfiguration
import com.intuit.identity.common.Country
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction

import java.io.Serializable
import java.util.ArrayList

data class SignUpSignInInfoObject(
    private val serialVersionUID: Long = 1L,
    var username: String? = null,
    var userIdPseudonym: String? = null,
    var emailAddress: String? = null,
    var accountRecoveryPhone: String? = null,
    var country: Country? = null,
    var postal: String? = null,
    var forcedPhoneVerification: Boolean = false,
    var defaultPhoneCountryList: ArrayList<String>? = null,
    var signUpFlowType: SignUpConfiguration.Flow? = null
) : Serializable {

    /**
     * Declared in the body, so it is left out of the generated equals, hashCode, toString and
     * copy, and each new instance starts at SMS.
     */
    internal var challengeType: BaseMFATransaction.ChallengeType = BaseMFATransaction.ChallengeType.SMS
}
