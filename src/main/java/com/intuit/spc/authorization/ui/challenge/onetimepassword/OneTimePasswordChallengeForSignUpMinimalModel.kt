package com.intuit.spc.authorization.ui.challenge.onetimepassword

import androidx.lifecycle.ViewModel

/**
 * Keeps the phone number the code was sent to across configuration changes, to hand it on when
 * the user skips.
 */
internal class OneTimePasswordChallengeForSignUpMinimalModel : ViewModel() {
    var phoneNumber: String? = null
}
