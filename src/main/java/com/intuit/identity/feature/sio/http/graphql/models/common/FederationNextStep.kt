/*
 * Makes the federation next step decodable from JSON and Parcelable on Android, with a
 * hand-written parcel layout: the step type's name, a 0/1 presence flag for the provider options,
 * then their count and each option's own parcel data. Creator.createFromParcel reads in the same
 * order, so writeToParcel and Creator must change together.
 */
package com.intuit.identity.feature.sio.http.graphql.models.common

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("federationNextStep")
data class FederationNextStep(
    val federationNextStepType: SignInFederationNextStepType,
    val identityProviderOptions: List<IdentityProviderOptions>?
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(federationNextStepType.name)
        // The flag keeps null apart from empty: a null list writes only 0, while an empty list
        // writes 1 and then a count of 0.
        identityProviderOptions.let { idpOptions ->
            if (idpOptions == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(idpOptions.size)
                idpOptions.forEach { it.writeToParcel(parcel, flags) }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FederationNextStep> = Creator()
    }

    class Creator : Parcelable.Creator<FederationNextStep> {
        override fun createFromParcel(source: Parcel): FederationNextStep {
            // valueOf throws if the stored name matches no constant, and !! throws if the string
            // read back is null.
            val federationNextStepType = SignInFederationNextStepType.valueOf(
                source.readString()!!
            )
            return if (source.readInt() == 0) {
                FederationNextStep(federationNextStepType, null)
            } else {
                val identityProviderOptionssSize = source.readInt()
                val identityProviderOptions = mutableListOf<IdentityProviderOptions>()
                repeat(identityProviderOptionssSize) {
                    // The IdentityProviderOptions creator must consume exactly what that type's
                    // writeToParcel wrote, or every later read drifts.
                    val identityProviderOption = parcelableCreator<IdentityProviderOptions>().createFromParcel(source)
                    identityProviderOptions.add(identityProviderOption)
                }
                FederationNextStep(federationNextStepType, identityProviderOptions)
            }
        }

        override fun newArray(size: Int): Array<FederationNextStep?> = arrayOfNulls(size)
    }
}
