/*
 * Wraps one SignInFederationNextStepOption in a value that both kotlinx.serialization and Android
 * Parcelable can carry.
 */
package com.intuit.identity.feature.sio.http.graphql.models.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class IdentityProviderOptions(val identityProviderOptionType: SignInFederationNextStepOption) : Parcelable
