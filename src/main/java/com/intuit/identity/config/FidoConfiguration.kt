package com.intuit.identity.config

import kotlinx.serialization.Serializable

/**
 * The "fido" section of the remote configuration; the SDK reads none of its values.
 */
@Serializable
class FidoConfiguration
