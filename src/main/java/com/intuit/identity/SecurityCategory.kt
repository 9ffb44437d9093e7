package com.intuit.identity

enum class SecurityCategory(internal val targetAal: Int) {
    Green(20),
    Orange(25);

    /**
     * Upper-cased constant name: Green gives "GREEN", Orange gives "ORANGE".
     */
    internal val text: String = name.uppercase()

    internal val remediationId: String
        get() = when (this) {
            Green -> "irn:intuit::identity:remediation/session-can-access-green"
            Orange -> "irn:intuit::identity:remediation/session-can-access-orange"
        }
}
