/*
 * Lists the first-time-use screens, each pairing a background drawable, a main image and header
 * and message strings, plus an optional layout modifier. The enum is Parcelable by writing only
 * its constant name and restoring it with valueOf, so a constant can travel in a Bundle to
 * CapabilityFTUFragment.
 */
package com.brivador.android.modules.capabilities.ftu

import android.os.Parcel
import android.os.Parcelable

import com.brivador.android.hammerhead.R

enum class CapabilityFTU(
    val bgImageResource: Int,
    val mainImageResource: Int,
    val headerTextResource: Int,
    val messageTextResource: Int,
    val modifier: CapabilityFTUModifier? = null
) : Parcelable {
    /**
     * The fragment passes imageStartMargin 60 to setMarginsDp on the main image. Constants without
     * a modifier leave the image margins as the layout sets them.
     */
    TIME_ONLY_WELCOME(
        bgImageResource = R.drawable.ftu_time_only_background,
        mainImageResource = R.drawable.ftu_time_only,
        headerTextResource = R.string.capability_ftu_header_welcome,
        messageTextResource = R.string.capability_ftu_message_time_only,
        modifier = CapabilityFTUModifier(
            imageStartMargin = 60
        )
    ),

    PAYROLL_ONLY_WELCOME(
        bgImageResource = R.drawable.ftu_payroll_only_background,
        mainImageResource = R.drawable.ftu_payroll_only,
        headerTextResource = R.string.capability_ftu_header_welcome,
        messageTextResource = R.string.capability_ftu_message_payroll_only
    ),

    /**
     * The trailing comma before the closing parenthesis is allowed in Kotlin and changes nothing.
     */
    PAYROLL_AND_TIME_WELCOME(
        bgImageResource = R.drawable.ftu_payroll_time_background,
        mainImageResource = R.drawable.ftu_payroll_time,
        headerTextResource = R.string.capability_ftu_header_welcome,
        messageTextResource = R.string.capability_ftu_message_payroll_and_time,
    ),

    /**
     * Reuses TIME_ONLY_WELCOME's images, message and margin, and differs only in the header
     * string.
     */
    TIME_ADDED(
        bgImageResource = R.drawable.ftu_time_only_background,
        mainImageResource = R.drawable.ftu_time_only,
        headerTextResource = R.string.capability_ftu_header_time_added,
        messageTextResource = R.string.capability_ftu_message_time_only,
        modifier = CapabilityFTUModifier(
            imageStartMargin = 60
        )
    ),

    PAYROLL_ADDED(
        bgImageResource = R.drawable.ftu_payroll_only_background,
        mainImageResource = R.drawable.ftu_payroll_only,
        headerTextResource = R.string.capability_ftu_header_payroll_added,
        messageTextResource = R.string.capability_ftu_message_payroll_only
    );

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only the name is written, so renaming a constant makes valueOf throw
        // IllegalArgumentException for parcels written with the old name.
        out.writeString(this.name)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<CapabilityFTU> = object : Parcelable.Creator<CapabilityFTU> {
            override fun createFromParcel(parcel: Parcel): CapabilityFTU {
                // If the parcel holds a null string, !! throws NullPointerException rather than
                // returning a default constant.
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<CapabilityFTU?> {
                return arrayOfNulls(size)
            }
        }
    }
}
