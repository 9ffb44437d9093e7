/*
 * Records a contact-info status for one user after a phone number is entered. When a session
 * exists, its state is passed along as baggage. Only the username is parcelled, since that is the
 * only state the delegate keeps.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.updateuserinfo

import android.os.Parcel
import android.os.Parcelable

import com.intuit.identity.IdentityClient
import com.intuit.identity.feature.federation.http.createIntuitInitiationContextBaggage
import com.intuit.spc.authorization.handshake.internal.http.data.RecordContactInfoStatusAction

class RecordContactInfoDelegate(
        private val username: String,
) : UpdateUserInfoDelegate {

    override suspend fun updateUserInfo(identityClient: IdentityClient, fullPhoneNumber: String) {
        val sessionState = identityClient.authorizationClient.secureDataInternal.sessionState

        // Without session state, no baggage is built and intuitBaggage is sent as null.
        val baggage = sessionState?.let { createIntuitInitiationContextBaggage(it) }

        // The call sends CONTINUE with the username and the full phone number. Email and phone
        // updates are marked required, while username, full name and phone validation are not.
        identityClient.contactInfoStatusFeature.recordContactInfoStatus(
            RecordContactInfoStatusAction.CONTINUE,
            null,
            username,
            null,
            null,
            fullPhoneNumber,
            emailUpdateRequired = true,
            usernameUpdateRequired = false,
            fullNameUpdateRequired = false,
            phoneUpdateRequired = true,
            phoneValidationRequired = false,
            intuitBaggage = baggage
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(username)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecordContactInfoDelegate> {
            // The username is the only field written, and `!!` throws if the Parcel yields a null
            // string.
            override fun createFromParcel(source: Parcel) =
                    RecordContactInfoDelegate(source.readString()!!)

            override fun newArray(size: Int): Array<RecordContactInfoDelegate?> {
                return arrayOfNulls(size)
            }
        }
    }
}
