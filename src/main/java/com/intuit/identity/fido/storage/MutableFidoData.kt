package com.intuit.identity.fido.storage

import kotlinx.datetime.Instant

/**
 * Class representing a mutable [FidoData] object.
 */
data class MutableFidoData(
    override var passkeyRegistration: FidoRegistration?,
    override var passkeyRegistrationPromptHistory: List<Instant>,
    override var uafBiometricRegistration: FidoRegistration?,
    override var uafBiometricRegistrationPromptHistory: List<Instant>,
    override var uafScreenLockRegistration: FidoRegistration?
) : FidoData
