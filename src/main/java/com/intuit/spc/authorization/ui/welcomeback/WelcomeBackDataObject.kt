/*
 * Mutable, serializable holder for the contact flags and details used by the welcome-back flow.
 * Every field starts at false, an empty string, null or CONTINUE, so a new object requires no
 * updates.
 */
package com.intuit.spc.authorization.ui.welcomeback

import com.intuit.identity.common.Country
import com.intuit.spc.authorization.handshake.internal.http.data.RecordContactInfoStatusAction
import java.io.Serializable

class WelcomeBackDataObject : Serializable {
    var isEmailUpdateRequired: Boolean = false
    var isPhoneUpdateRequired: Boolean = false
    var isPhoneVerificationRequired: Boolean = false
    var isPhoneVerificationForced: Boolean = false
    var isFullNameUpdateRequired: Boolean = false
    var isUsernameUpdateRequired: Boolean = false

    var action: RecordContactInfoStatusAction = RecordContactInfoStatusAction.CONTINUE

    var email: String = ""
    var username: String = ""
    var firstName: String = ""
    var lastName: String = ""
    var password: String = ""
    var phoneNumber: String = ""
    var formattedNationalNumber: String = ""
    /**
     * Unlike the string fields, this and the two list fields start as null rather than empty.
     */
    var phoneCountry: Country? = null
    var defaultPhoneList: List<String>? = null
    var scopes: List<String>? = null
}
