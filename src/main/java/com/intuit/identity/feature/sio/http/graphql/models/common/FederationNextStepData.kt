/*
 * Parcels the option route and the identity provider options by enum name. Each nullable field is
 * written as a 0/1 flag; a route is followed by its name, and a list by its count and one name per
 * entry. The private constructor reads the same sequence, so field order in writeToParcel and in
 * the constructor must match.
 */
package com.intuit.identity.feature.sio.http.graphql.models.common

import android.os.Parcel
import android.os.Parcelable
import com.intuit.identity.IdentityProviderOption
import com.intuit.identity.OptionRoute

data class FederationNextStepData(
    val optionRoute: OptionRoute?,
    /**
     * [IdentityProviderOption] can represent:
     *     - a list of [IdentityProviderOption]
     *     - a single [IdentityProviderOption]
     */
    val options: List<IdentityProviderOption>? = null
) : Parcelable {
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FederationNextStepData> = Creator()
    }

    class Creator : Parcelable.Creator<FederationNextStepData> {
        override fun createFromParcel(parcel: Parcel) = FederationNextStepData(parcel)
        override fun newArray(size: Int): Array<FederationNextStepData?> = arrayOfNulls(size)
    }

    /**
     * Reads in write order. List(n) calls readString once per index, so two options are read as 1,
     * 2 and then two names. valueOf throws on a name the enum no longer has.
     */
    private constructor(parcel: Parcel) : this(
        optionRoute = if (parcel.readInt() == 0) null else OptionRoute.valueOf(parcel.readString()!!),
        options = if (parcel.readInt() == 0) {
            null
        } else {
            List(parcel.readInt()) {
                IdentityProviderOption.valueOf(parcel.readString()!!)
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (optionRoute == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(optionRoute.name)
        }

        if (options == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(options.size)
            options.forEach {
                parcel.writeString(it.name)
            }
        }
    }
}
