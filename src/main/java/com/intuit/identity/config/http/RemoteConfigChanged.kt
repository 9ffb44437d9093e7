/*
 * Carries a newly fetched IdentityConfig and its ETag, which may be null, as a RemoteConfigState.
 */
package com.intuit.identity.config.http

import com.intuit.identity.config.IdentityConfig

data class RemoteConfigChanged(val identityConfig: IdentityConfig, val eTag: String?): RemoteConfigState
