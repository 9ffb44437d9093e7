package com.brivador.android.utils.prefs

object PrefsUtils {
    /**
     * Clears RFA state by overwriting each value with an empty string or false.
     */
    fun resetRFAPrefs() {
        Prefs.setRfaCode("")
        Prefs.setRfaCodeExpired(false)
        Prefs.setRfaState("")
        Prefs.setRfaUserFirstName("")
        Prefs.setRfaUserLastName("")
        Prefs.setTargetRealmId("")
    }

    /**
     * Sign-out reset also runs the RFA reset, then clears the sign-up flags.
     */
    fun resetSignedOut() {
        resetRFAPrefs()
        Prefs.setSignUpGetToKnowMe("")
        Prefs.setSignInAttemptedFromLandingCreate(false)
    }
}
