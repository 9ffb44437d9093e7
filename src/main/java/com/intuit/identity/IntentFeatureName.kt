/*
 * Lets each sign-in feature travel inside Android parcels. The three singleton features write one
 * placeholder int and read back as the same object instance, so identity comparisons still hold
 * after parceling. Custom writes its two strings and reads them back in the same order. Android
 * looks up each subtype's CREATOR as a static field on the concrete class, which is why every
 * CREATOR is marked @JvmField.
 */
package com.intuit.identity

import android.os.Parcel
import android.os.Parcelable

/**
 * Feature a sign-in intent belongs to, with the app name to show during sign-in.
 */
sealed class IntentFeatureName : Parcelable {

    /**
     * Feature key string: a fixed camel-case name for the singletons, or whatever the caller
     * passes for Custom.
     */
    abstract val text: String
    /**
     * Among the singletons only TurboTax returns a non-empty value, and Custom defaults to an
     * empty string when none is given.
     */
    abstract val signInAppDisplayName: String

    object TurboTax : IntentFeatureName() {
        override val text: String get() = "turboTax"
        override val signInAppDisplayName: String get() = "TurboTax"

        @JvmField
        val CREATOR: Parcelable.Creator<TurboTax> = Creator()

        class Creator : Parcelable.Creator<TurboTax> {
            override fun createFromParcel(parcel: Parcel): TurboTax {
                // Consumes the int that writeToParcel wrote, so the parcel's read position stays
                // aligned for whatever value follows; the int itself is ignored.
                parcel.readInt()
                return TurboTax
            }

            override fun newArray(size: Int): Array<TurboTax?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            // The object has no state, so this marker int exists only to give the reader something
            // to consume.
            out.writeInt(1)
        }
    }

    object MagicDocs : IntentFeatureName() {
        override val text: String get() = "magicDocs"
        override val signInAppDisplayName: String get() = ""

        @JvmField
        val CREATOR: Parcelable.Creator<MagicDocs> = Creator()

        class Creator : Parcelable.Creator<MagicDocs> {
            override fun createFromParcel(parcel: Parcel): MagicDocs {
                parcel.readInt()
                return MagicDocs
            }

            override fun newArray(size: Int): Array<MagicDocs?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    object ConnectedAccounts : IntentFeatureName() {
        override val text: String get() = "connectedAccounts"
        override val signInAppDisplayName: String get() = ""

        @JvmField
        val CREATOR: Parcelable.Creator<ConnectedAccounts> = Creator()

        class Creator : Parcelable.Creator<ConnectedAccounts> {
            override fun createFromParcel(parcel: Parcel): ConnectedAccounts {
                parcel.readInt()
                return ConnectedAccounts
            }

            override fun newArray(size: Int): Array<ConnectedAccounts?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    class Custom(
        override val text: String,
        override val signInAppDisplayName: String = "",
    ) : IntentFeatureName() {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Custom> = Creator()
        }

        class Creator : Parcelable.Creator<Custom> {
            override fun createFromParcel(parcel: Parcel): Custom {
                return Custom(
                    text = parcel.readString()!!,
                    signInAppDisplayName = parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Custom?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            // Both fields are non-null, so the !! reads in createFromParcel hold for any parcel
            // written by this method.
            out.writeString(text)
            out.writeString(signInAppDisplayName)
        }
    }
}
