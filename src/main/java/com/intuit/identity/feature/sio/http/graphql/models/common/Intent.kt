/*
 * Holds an app group, asset alias, scopes and optional principal accounts as a
 * kotlinx-serializable value, with a default security category and redirect URI.
 */
package com.intuit.identity.feature.sio.http.graphql.models.common

import com.intuit.identity.SecurityCategory
import kotlinx.serialization.Serializable

/**
 * scopes has no default, so callers must always pass it, even as null.
 */
@Serializable
data class Intent(
    val appGroup: String,
    val assetAlias: String,
    val securityCategory: String = SecurityCategory.Orange.text,
    val scopes: List<String>?,
    val redirectUri: String = "https://oauth2.vendor.example/nativeredirect/v1",
    val principalAccounts: List<PrincipalAccountInput>? = null
)
