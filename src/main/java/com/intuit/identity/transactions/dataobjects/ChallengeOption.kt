/*
 * Describes one challenge option whose fields map to JSON keys through Gson annotations and can
 * also travel through an Android Parcel. writeToParcel emits fields in a fixed order and CREATOR
 * reads them back in exactly that order, so both sides must change together. Nullable objects get
 * a 0/1 presence flag first, and the nested TokenFormat writes its fields inline into the same
 * parcel.
 */
package com.intuit.identity.transactions.dataobjects

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOption
import com.intuit.identity.network.AuthChallenge

data class ChallengeOption(
    @SerializedName("type")
     val type: AuthChallenge? = null,
    @SerializedName("primary")
     val primary: Boolean = false,
    @SerializedName("value")
     val value: String? = null,
    @SerializedName("country")
     val country: String? = null,
    @SerializedName("tokenFormat")
    val tokenFormat: TokenFormat? = null,
    @SerializedName("gracePeriodMillis")
    val gracePeriodMillis: Long = 0L,
    @SerializedName("optionID")
    val optionID: String? = null,
    @SerializedName("digitalIdentities")
     val digitalIdentities: List<SignInOption.SignInDigitalIdentityCandidate>? = null,
    @SerializedName("initiateSsoQueryParams")
     val initiateSsoQueryParams: Map<String, String> = emptyMap()

) : Parcelable {
    /**
     * Token constraints parceled as string, int, int in that order, inside the parent's parcel.
     */
    data class TokenFormat(
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("minLength")
        val minLength: Int = 0,
        @SerializedName("maxLength")
        val maxLength: Int = 0
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TokenFormat> = object : Parcelable.Creator<TokenFormat> {
                override fun createFromParcel(impl: Parcel): TokenFormat {
                    return TokenFormat(
                        impl.readString(),
                        impl.readInt(),
                        impl.readInt()
                    )
                }

                override fun newArray(size: Int) = arrayOfNulls<TokenFormat>(size)
            }
        }

        override fun describeContents() = 0

        /**
         * Order must match createFromParcel above; a null type is written as a null string, not
         * flagged.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.type)
            dest.writeInt(this.minLength)
            dest.writeInt(this.maxLength)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChallengeOption> = object : Parcelable.Creator<ChallengeOption> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(impl: Parcel): ChallengeOption {
                return ChallengeOption(
                    if (impl.readInt() == 0) null else AuthChallenge.valueOf(impl.readString()!!),
                    impl.readInt() != 0,
                    impl.readString(),
                    impl.readString(),
                    if (impl.readInt() == 0) null else TokenFormat.CREATOR.createFromParcel(impl),
                    impl.readLong(),
                    impl.readString(),
                    null,
                    initiateSsoQueryParams = mutableMapOf<String?, String?>().apply {
                        // Reads as many string pairs as the count written first; a count of 2
                        // consumes key, value, key, value.
                        repeat(impl.readInt()) {
                            this[impl.readString()] = impl.readString()
                        }
                    } as Map<String, String>
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<ChallengeOption>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag lets the reader know whether a name follows before reading it.
        dest.writeInt(if (this.type == null) 0 else 1)
        if (this.type != null) dest.writeString(
            this.type.name
        )
        // Written as 1 or 0; the reader treats any nonzero int as true.
        dest.writeInt(if (this.primary) 1 else 0)
        dest.writeString(this.value)
        dest.writeString(this.country)
        dest.writeInt(if (this.tokenFormat == null) 0 else 1)
        this.tokenFormat?.writeToParcel(dest, flags)
        dest.writeLong(this.gracePeriodMillis)
        dest.writeString(this.optionID)
        // The count comes first so the reader knows how many pairs to read; an empty map writes
        // just 0.
        dest.writeInt(this.initiateSsoQueryParams.size)
        this.initiateSsoQueryParams.forEach {
            dest.writeString(it.key)
            dest.writeString(it.value)
        }
    }
}
