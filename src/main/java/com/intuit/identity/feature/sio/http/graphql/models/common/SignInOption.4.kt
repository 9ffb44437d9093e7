package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface SignInOption {
    companion object {

    }

    /**
     * Not a SignInOption subtype; it appears only inside the selection option's list.
     */
    @Serializable
    data class SignInDigitalIdentityCandidate(
        val legacyAuthId: String,
        val pseudonymId: String,
        val displayName: String,
        @Serializable(with = InstantIso8601Serializer::class)
        val lastSignInDate: Instant?,
        val identityProviderPartner: SignInIdentityProviderPartner?,
    )

    /**
     * The SerialName is the type discriminator value that selects this subtype when decoding a
     * SignInOption, so renaming it breaks matching.
     */
    @SerialName("Identity_NativeSignInDigitalIdentitySelectionOption")
    @Serializable
    data class SignInDigitalIdentitySelectionOption(
        val optionType: SignInOptionType,
        val id: String,
        val digitalIdentities: List<SignInDigitalIdentityCandidate>,
    ) : SignInOption
}
