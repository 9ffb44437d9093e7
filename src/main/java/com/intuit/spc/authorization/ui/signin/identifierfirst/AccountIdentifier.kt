/*
 * Carries an account identifier, its IdentifierType and a user-input flag through Android Parcels,
 * written by writeToParcel and rebuilt by the CREATOR field.
 */
package com.intuit.spc.authorization.ui.signin.identifierfirst

import android.os.Parcel
import android.os.Parcelable

@Suppress("DuplicatedCode")
class AccountIdentifier(
    val identifier: String,
    val type: IdentifierType,
    val isUserInput: Boolean
) : Parcelable {

    class Creator : Parcelable.Creator<AccountIdentifier> {

        /**
         * Reads fields in writeToParcel's order: identifier, enum name, flag Int; true is written
         * as 1 and any nonzero reads back true, while a null string throws.
         */
        override fun createFromParcel(parcel: Parcel) = AccountIdentifier(
            parcel.readString()!!,
            IdentifierType.valueOf(parcel.readString()!!),
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<AccountIdentifier?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(identifier)
        out.writeString(type.name)
        out.writeInt(if (isUserInput) 1 else 0)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AccountIdentifier> = Creator()

    }

}
