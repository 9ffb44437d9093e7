package com.intuit.spc.authorization.biometric

/**
 * The kind of biometric the device offers for unlocking.
 */
enum class BiometricType {
    FINGERPRINT,
    FACE,
    UNKNOWN
}
