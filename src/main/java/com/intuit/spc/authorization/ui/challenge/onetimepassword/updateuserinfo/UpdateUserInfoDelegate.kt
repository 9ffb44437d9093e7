/*
 * Gives the phone-entry flow an interchangeable, parcelable way to apply the full phone number.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.updateuserinfo

import android.os.Parcelable

import com.intuit.identity.IdentityClient

interface UpdateUserInfoDelegate : Parcelable {
    suspend fun updateUserInfo(identityClient: IdentityClient, fullPhoneNumber: String)
}
