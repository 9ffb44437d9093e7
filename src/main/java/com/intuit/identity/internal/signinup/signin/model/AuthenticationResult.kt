/*
 * Models the outcome of an authentication as one of two Parcelable variants, both exposing scopes
 * and an authorization code. Each variant's writeToParcel writes its fields in a fixed order, and
 * its nested Creator reads them back in that same order, so changing one side without the other
 * corrupts every later field. Completed carries a password-update flag and a pseudonym, while
 * ChallengesAvailable carries a list of challenge options.
 */
package com.intuit.identity.internal.signinup.signin.model

import android.os.Parcel
import android.os.Parcelable
import com.intuit.identity.transactions.dataobjects.ChallengeOption

sealed class AuthenticationResult : Parcelable {
    data class Completed(
        val updatePasswordRequired: Boolean,
        val userIDPseudonym: String?,
        override val scopes: List<String>?,
        override val authorizationCode: String?
    ) : AuthenticationResult() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The flag is stored as an int, true as 1 and false as 0, and the reader treats any
            // nonzero value as true.
            parcel.writeInt(if (updatePasswordRequired) 1 else 0)
            parcel.writeString(userIDPseudonym)
            // A null list survives the round trip, since createStringArrayList returns null for a
            // list that writeStringList wrote as null.
            parcel.writeStringList(scopes)
            parcel.writeString(authorizationCode)
        }

        class Creator : Parcelable.Creator<Completed> {
            override fun createFromParcel(parcel: Parcel): Completed {
                return Completed(
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Completed?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Completed> = Creator()
        }
    }

    data class ChallengesAvailable(
        val challengeOptions: List<ChallengeOption>,
        override val scopes: List<String>?,
        override val authorizationCode: String?
    ) : AuthenticationResult() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The count prefix tells the reader how many options to read before reaching scopes:
            // two options write 2, then each option's own fields in turn.
            parcel.writeInt(challengeOptions.size)
            challengeOptions.forEach {
                it.writeToParcel(parcel, flags)
            }
            parcel.writeStringList(scopes)
            parcel.writeString(authorizationCode)
        }

        class Creator : Parcelable.Creator<ChallengesAvailable> {
            override fun createFromParcel(parcel: Parcel): ChallengesAvailable {
                // Options are written as a count followed by each option
                val count = parcel.readInt()
                val options = ArrayList<ChallengeOption>(count)
                for (i in 0 until count) {
                    options.add(ChallengeOption.CREATOR.createFromParcel(parcel))
                }
                val scopes = parcel.createStringArrayList()
                val authorizationCode = parcel.readString()
                return ChallengesAvailable(options, scopes, authorizationCode)
            }

            override fun newArray(size: Int): Array<ChallengesAvailable?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ChallengesAvailable> = Creator()
        }
    }

    abstract val scopes: List<String>?

    abstract val authorizationCode: String?
}
