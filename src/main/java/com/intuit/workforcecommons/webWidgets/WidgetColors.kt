/*
 * Holds a widget's six colours as hex strings without a leading "#". It can be written to and
 * restored from a Parcel, and it converts the colours into a name-to-value map for callers. The
 * Parcel read order mirrors the write order field by field, so the two must change together.
 */
package com.intuit.workforcecommons.webWidgets

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

open class WidgetColors(
    val primaryText: String,
    val secondaryText: String,
    val primaryBackground: String,
    val secondaryBackground: String,
    val accent: String,
    val icon: String
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<WidgetColors> {
        /**
         * Fields are read in exactly writeToParcel's order. Every field is written non-null, so
         * the !! only fails on a parcel not written by this class.
         */
        override fun createFromParcel(parcel: Parcel): WidgetColors {
            return WidgetColors(
                primaryText = parcel.readString()!!,
                secondaryText = parcel.readString()!!,
                primaryBackground = parcel.readString()!!,
                secondaryBackground = parcel.readString()!!,
                accent = parcel.readString()!!,
                icon = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<WidgetColors?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Prefixes each value with "#". For example, primaryText "333333" becomes "primaryLabel" →
     * "#333333". The icon colour is not included in this map.
     */
    fun toApiMap(): Map<String, String> {
        return mapOf(
            Pair("primaryLabel", "#$primaryText"),
            Pair("secondaryLabel", "#$secondaryText"),
            Pair("background", "#$primaryBackground"),
            Pair("secondaryBackground", "#$secondaryBackground"),
            Pair("accent", "#$accent")
        )
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(primaryText)
        parcel.writeString(secondaryText)
        parcel.writeString(primaryBackground)
        parcel.writeString(secondaryBackground)
        parcel.writeString(accent)
        parcel.writeString(icon)
    }
}

/**
 * Adds the missing "#" before parsing, so "2CA01C" is parsed as "#2CA01C". Color.parseColor throws
 * IllegalArgumentException on malformed input.
 */
fun String.hexToColor(): Int {
    return Color.parseColor("#$this")
}

/**
 * Arguments follow the constructor order: primaryText, secondaryText, primaryBackground,
 * secondaryBackground, accent, icon.
 */
val defaultWidgetColors =
    WidgetColors("333333", "666666", "FFFFFF", "F4F5F8", "2CA01C", "6B6C72")
