/*
 * Holds an account's optional username, email and phone, writes them to a Parcel in the order
 * username, email, phone, and rebuilds them in that same order, so the read order and write order
 * must stay aligned.
 */
package com.intuit.identity.account

import android.os.Parcel
import android.os.Parcelable

class AccountIdentifierGroup (
    internal val username: String?,
    val email: String?,
    val phone: String?
) : Parcelable {

    class Creator : Parcelable.Creator<AccountIdentifierGroup> {
        override fun createFromParcel(parcel: Parcel) = AccountIdentifierGroup(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<AccountIdentifierGroup?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        // Only the all-null-or-empty case gets the fixed text; an empty but non-null value is
        // still printed below, e.g. username "" with phone "5" gives "Username:  " then the phone
        // line.
        if(username.isNullOrEmpty() && phone.isNullOrEmpty() && email.isNullOrEmpty()) {
            return "No Identifiers Available"
        }

        var identifiers = ""

        username?.let {
            identifiers += "Username: $it \r\n"
        }

        phone?.let {
            identifiers += "Phone: $it \r\n"
        }

        email?.let {
            identifiers += "Email: $it \r\n"
        }

        // Each entry ends in a space plus CR LF, and dropping two characters removes only the last
        // CR LF, so phone "5" alone yields "Phone: 5 " with its trailing space.
        return identifiers.dropLast(2)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(username)
        parcel.writeString(email)
        parcel.writeString(phone)
    }

    companion object {
        /**
         * Android finds this static field by name when recreating instances from a Parcel.
         */
        @JvmField val CREATOR: Parcelable.Creator<AccountIdentifierGroup> = Creator()
    }
}
