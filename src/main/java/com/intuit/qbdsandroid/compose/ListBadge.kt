/*
 * Holds a badge's text, type and fill type as mutable fields and lets them cross Parcel
 * boundaries. Equality and hashing use all three fields, and writeToParcel and Creator must keep
 * the same order: text, then type name, then fill type name.
 */
package com.intuit.qbdsandroid.compose

import android.os.Parcel
import android.os.Parcelable
import java.util.Objects

class ListBadge(
    var badgeText: String,
    var badgeType: QbdsBadgeType,
    var badgeFillType: QbdsBadgeFillType
): Parcelable {
    override fun equals(other: Any?): Boolean {
        return if (other is ListBadge) {
            this.badgeText == other.badgeText
                    && this.badgeType == other.badgeType
                    && this.badgeFillType == other.badgeFillType
        } else {
            false
        }
    }

    /**
     * Hashes the same three fields that equals compares, so equal badges give equal hashes.
     */
    override fun hashCode(): Int {
        return Objects.hash(this.badgeText, this.badgeType, this.badgeFillType)
    }

    override fun toString(): String {
        return "badgeText=${this.badgeText}, badgeType=${this.badgeType}, badgeFillType=${this.badgeFillType}"
    }

    class Builder {
        var badgeType: QbdsBadgeType = QbdsBadgeType.Positive
        var badgeFillType: QbdsBadgeFillType = QbdsBadgeFillType.Filled

        fun build(badgeText: String): ListBadge {
            return ListBadge(badgeText, badgeType, badgeFillType)
        }
    }

    class Creator : Parcelable.Creator<ListBadge> {
        /**
         * Reads the fields back in write order; valueOf turns each stored name back into its enum
         * and throws on an unknown name.
         */
        override fun createFromParcel(parcel: Parcel): ListBadge {
            return ListBadge(
                parcel.readString()!!,
                QbdsBadgeType.valueOf(parcel.readString()!!),
                QbdsBadgeFillType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ListBadge?> {
            return arrayOfNulls<ListBadge>(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(badgeText)
        out.writeString(badgeType.name)
        out.writeString(badgeFillType.name)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ListBadge> = Creator()
    }
}
