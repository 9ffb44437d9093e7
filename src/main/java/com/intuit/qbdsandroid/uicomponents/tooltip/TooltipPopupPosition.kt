/*
 * Carries a popup's X and Y offsets, its orientation and the anchored view's center X as an
 * immutable value that can travel through a Parcel. writeToParcel and Creator.createFromParcel
 * must use the same order: two ints, the orientation name, then a float. Equality and hashing
 * cover all four fields.
 */
package com.intuit.qbdsandroid.uicomponents.tooltip

import android.os.Parcel
import android.os.Parcelable
import java.util.Objects

/**
 * Represents positions for popup window and its type (whether it is up or down)
 */
class TooltipPopupPosition(
    val offSetX:Int = 0,
    val offSetY:Int = 0,
    val orientation:ToolTipOrientation =  ToolTipOrientation.Top,
    val anchoredViewCenterPositionX:Float = 0f
):Parcelable{

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TooltipPopupPosition> = Creator()
    }

    class Creator : Parcelable.Creator<TooltipPopupPosition> {
        override fun createFromParcel(parcel: Parcel):TooltipPopupPosition = with(parcel) {
            // Reads fields back in write order. valueOf throws for an unknown name, and the !!
            // throws on a null string.
            TooltipPopupPosition(
                readInt(),
                readInt(),
                ToolTipOrientation.valueOf(readString()!!),
                readFloat(),
            )
        }

        override fun newArray(size: Int): Array<TooltipPopupPosition?> = arrayOfNulls(size)

    }

    override fun equals(other: Any?): Boolean {
        if (other is TooltipPopupPosition){
            return offSetX == other.offSetX &&
                    offSetY == other.offSetY &&
                    orientation == other.orientation &&
                    anchoredViewCenterPositionX == other.anchoredViewCenterPositionX
        }
        return false
    }

    override fun hashCode(): Int {
        return Objects.hash(offSetX, offSetY, orientation, anchoredViewCenterPositionX)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int)  = with(parcel){
        writeInt(offSetX)
        writeInt(offSetY)
        writeString(orientation.name)
        writeFloat(anchoredViewCenterPositionX)
    }
}
