package com.intuit.spc.authorization.ui.challenge.onetimepassword.editor

import android.os.Parcel
import android.os.Parcelable

/**
 * Model object representing the data needed by the confirmation editor.
 *
 * @param confirmationPhone the phone number associated with the current challenge type
 *
 * @param defaultPhoneCountryList ISO 3166-1 alpha-2 country codes representing the list of the current locale
 *
 * @param phoneEditorTimerStartTime the phone editor timer start time
 *
 */
data class ConfirmationEditorData(
        val confirmationPhone: String,
        val defaultPhoneCountryList: List<String>?,
        val phoneEditorTimerStartTime: Long
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Fields must be written in the same order createFromParcel reads them.
        out.writeString(confirmationPhone)
        out.writeStringList(defaultPhoneCountryList)
        out.writeLong(phoneEditorTimerStartTime)
    }

    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<ConfirmationEditorData> {
        override fun createFromParcel(parcel: Parcel) =
                ConfirmationEditorData(
                        parcel.readString()!!,
                        parcel.createStringArrayList(),
                        parcel.readLong())

        override fun newArray(size: Int) = arrayOfNulls<ConfirmationEditorData?>(size)
    }
}
