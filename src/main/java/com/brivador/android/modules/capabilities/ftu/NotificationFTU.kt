/*
 * Defines three notification first-time-use variants. Each one carries a dark drawable, a light
 * drawable, header and message strings, and an inset flag that defaults to true. During
 * composition, imageResource chooses which drawable to show. Parcelling stores only the constant's
 * name, and CREATOR rebuilds the constant from that name with valueOf.
 */
package com.brivador.android.modules.capabilities.ftu

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import com.brivador.android.hammerhead.R

enum class NotificationFTU(@DrawableRes private val darkImageResource: Int,
                           @DrawableRes private val lightImageResource: Int,
                           @StringRes val headerTextResource: Int,
                           @StringRes val messageTextResource: Int,
                           val inset: Boolean = true) : Parcelable {

    PAYROLL_NOTIFICATIONS_FTU(
            darkImageResource = R.drawable.notification_ftu_pay_dark,
            lightImageResource = R.drawable.notification_ftu_pay,
            headerTextResource = R.string.payroll_only_notification_ftu_title,
            messageTextResource = R.string.payroll_only_notification_ftu_subtitle
    ),
    PAYROLL_TIME_NOTIFICATIONS_FTU(
            darkImageResource = R.drawable.notification_ftu_time_pay_dark,
            lightImageResource = R.drawable.notification_ftu_time_pay,
            headerTextResource = R.string.payroll_only_notification_ftu_title,
            messageTextResource = R.string.payroll_time_notification_ftu_subtitle
    ),
    /**
     * This is the only variant that sets inset to false.
     */
    TIME_NOTIFICATION_FTU(
            darkImageResource = R.drawable.time_only_notif_ftu_dark_image,
            lightImageResource = R.drawable.time_only_notif_ftu_image,
            headerTextResource = R.string.time_only_notification_ftu_title,
            messageTextResource = R.string.time_only_notification_ftu_subtitle,
            inset = false
    );

    @Composable
    fun imageResource(): Int {
        // This must run inside composition because isSystemInDarkTheme is composable. When the
        // system is in dark mode it returns darkImageResource.
        return if (isSystemInDarkTheme()) darkImageResource else lightImageResource
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object CREATOR: Parcelable.Creator<NotificationFTU> {
        override fun createFromParcel(source: Parcel): NotificationFTU {
            // This throws if the parcel holds a null string (because of the !!) or a name that
            // matches no constant. A renamed constant will no longer match names that were
            // parcelled earlier.
            return valueOf(source.readString()!!)
        }

        override fun newArray(size: Int): Array<NotificationFTU?> {
            return arrayOfNulls(size)
        }
    }
}
