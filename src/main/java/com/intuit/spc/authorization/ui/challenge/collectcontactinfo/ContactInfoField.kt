/*
 * Describes the contact fields that can be collected as a sealed set of Parcelable classes. Each
 * class carries whether the field is required, and Email and Phone add their own options. Each
 * subclass writes its values to a Parcel in a fixed order. Its CREATOR reads them back in that
 * same order, with booleans stored as ints and enums as their names.
 */
package com.intuit.spc.authorization.ui.challenge.collectcontactinfo

import android.os.Parcel
import android.os.Parcelable

sealed class ContactInfoField : Parcelable {

    abstract val isRequired: Boolean

    class Firstname(override val isRequired: Boolean) : ContactInfoField() {
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A Boolean is written as 1 or 0, and createFromParcel turns any nonzero int back into
            // true.
            parcel.writeInt(if (isRequired) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Firstname> {
            override fun createFromParcel(parcel: Parcel) = Firstname(parcel.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<Firstname>(size)
        }
    }

    class Lastname(override val isRequired: Boolean) : ContactInfoField() {
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isRequired) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Lastname> {
            override fun createFromParcel(parcel: Parcel) = Lastname(parcel.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<Lastname>(size)
        }
    }

    class Email(
        override val isRequired: Boolean,
        val requireConfirmation: Boolean,
        val requireVerification: Boolean
    ) : ContactInfoField() {
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Parcel reads are positional, so this order (isRequired, requireConfirmation,
            // requireVerification) must match the argument order in createFromParcel below.
            parcel.writeInt(if (isRequired) 1 else 0)
            parcel.writeInt(if (requireConfirmation) 1 else 0)
            parcel.writeInt(if (requireVerification) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Email> {
            override fun createFromParcel(parcel: Parcel) = Email(parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<Email>(size)
        }
    }

    class Username(override val isRequired: Boolean) : ContactInfoField() {
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isRequired) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Username> {
            override fun createFromParcel(parcel: Parcel) = Username(parcel.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<Username>(size)
        }
    }

    class Phone(
        override val isRequired: Boolean,
        val verificationType: VerificationType,
        val verificationCredential: PhoneVerificationCredential = PhoneVerificationCredential.SMS
    ) : ContactInfoField() {
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isRequired) 1 else 0)
            // Enums are written by name and restored with valueOf, which throws if the name
            // matches no constant. The !! fails on a null string, so both strings must be present
            // and in this order.
            parcel.writeString(verificationType.name)
            parcel.writeString(verificationCredential.name)
        }

        companion object CREATOR : Parcelable.Creator<Phone> {
            override fun createFromParcel(parcel: Parcel) = Phone(
                parcel.readInt() != 0,
                VerificationType.valueOf(parcel.readString()!!),
                PhoneVerificationCredential.valueOf(parcel.readString()!!)
            )

            override fun newArray(size: Int) = arrayOfNulls<Phone>(size)
        }
    }

    /**
     * Phone writes these constant names to the Parcel, so renaming one changes what valueOf
     * accepts when reading.
     */
    enum class PhoneVerificationCredential {
        SMS, VOICE
    }
}
