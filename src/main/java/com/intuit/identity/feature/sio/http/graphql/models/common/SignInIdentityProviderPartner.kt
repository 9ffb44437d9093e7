/*
 * Serializable and Parcelable partner record; @SerialName sets its serial descriptor name, and
 * Parcelize generates the code that passes it between Android components.
 */
package com.intuit.identity.feature.sio.http.graphql.models.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName(value = "Identity_NativeSignInDigitalIdentityCandidateRelyingPartyExpectationIdentityProviderPartner")
@Serializable
@Parcelize
public data class SignInIdentityProviderPartner(
    val name: String,
    val displayPartnerAssociation: Boolean
) : Parcelable
