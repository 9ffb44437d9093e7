/*
 * Clears the stored RFA fields to empty or false. resetSignedOut does the same and also clears the
 * sign-up and landing sign-in flags.
 */
package com.brivador.android.utils.prefs

object PrefsUtils {
    fun resetRFAPrefs() {
        Prefs.rfaCode = ""
        Prefs.rfaCodeExpired = false
        Prefs.rfaState = ""
        Prefs.rfaUserFirstName = ""
        Prefs.rfaUserLastName = ""
        Prefs.targetRealmId = ""
    }

    fun resetSignedOut() {
        resetRFAPrefs()
        Prefs.signUpGetToKnowMe = ""
        Prefs.signInAttemptedFromLandingCreate = false
    }
}
