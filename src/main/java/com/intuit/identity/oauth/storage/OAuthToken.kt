package com.intuit.identity.oauth.storage

import kotlinx.datetime.Instant

/** An OAuth token together with the time span in which it is valid.
 */
data class OAuthToken(val token: String, val validStartTime: Instant, val validEndTime: Instant)
