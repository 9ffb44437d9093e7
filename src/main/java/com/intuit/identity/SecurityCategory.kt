package com.intuit.identity

enum class SecurityCategory(internal val targetAal: Int) {
    Green(20),
    Orange(25),

    /** The category of a session that has only signed in; no remediation leads to it. */
    SignInRestricted(2);

    /**
     * Upper-cased constant name: Green gives "GREEN", Orange gives "ORANGE".
     */
    internal val text: String = name.uppercase()

    internal val remediationId: String
        get() = when (this) {
            Green -> "irn:intuit::identity:remediation/session-can-access-green"
            Orange -> "irn:intuit::identity:remediation/session-can-access-orange"
            SignInRestricted -> throw IllegalStateException("No remediation raises a session to $name")
        }
}
