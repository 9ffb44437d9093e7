package com.intuit.identity.config.http

/**
 * What a remote configuration fetch found: a changed file ([RemoteConfigChanged]) or
 * [RemoteConfigUnchanged].
 */
sealed interface RemoteConfigState

/** The file is the same as the copy held. */
object RemoteConfigUnchanged : RemoteConfigState
