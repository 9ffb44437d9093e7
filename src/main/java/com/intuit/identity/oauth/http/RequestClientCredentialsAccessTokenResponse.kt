package com.intuit.identity.oauth.http

import kotlin.time.Duration

/** Data returned in response to a client credentials access token request.
 */
data class RequestClientCredentialsAccessTokenResponse(val accessToken: String, val expiresIn: Duration)
