package com.intuit.identity.config

import kotlinx.serialization.Serializable

/**
 * The "quickbase" section of the remote configuration; the SDK reads none of its values.
 */
@Serializable
class QuickbaseConfiguration
