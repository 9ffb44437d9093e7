/*
 * Replaces the user's phone credential with the entered number. The class holds no state, so
 * parcelling writes one placeholder int, which creation reads back and discards.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.updateuserinfo

import android.os.Parcel
import android.os.Parcelable

import com.intuit.identity.IdentityClient

class UpdateUserDelegate : UpdateUserInfoDelegate {
    override suspend fun updateUserInfo(identityClient: IdentityClient, fullPhoneNumber: String) {
        identityClient.credentialFeature.createOrReplacePhoneCredential(fullPhoneNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UpdateUserDelegate> {
            override fun createFromParcel(source: Parcel): UpdateUserDelegate {
                // The value is ignored; reading it keeps the Parcel position in step with the
                // single int writeToParcel wrote.
                source.readInt()

                return UpdateUserDelegate()
            }

            override fun newArray(size: Int): Array<UpdateUserDelegate?> {
                return arrayOfNulls(size)
            }
        }
    }
}
