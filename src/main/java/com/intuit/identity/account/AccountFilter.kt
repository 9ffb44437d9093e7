package com.intuit.identity.account

import android.os.Parcel
import android.os.Parcelable

/**
 * The account identifiers (usernames, emails or phone numbers) whose accounts a sign-in should not
 * offer.
 */
class AccountFilter(val accountIdentifiers: List<String>) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(accountIdentifiers)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AccountFilter> {
        override fun createFromParcel(parcel: Parcel): AccountFilter =
            AccountFilter(parcel.createStringArrayList().orEmpty())

        override fun newArray(size: Int): Array<AccountFilter?> = arrayOfNulls(size)
    }
}
