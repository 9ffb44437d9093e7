/*
 * Parcels a nullable Instant as a string: null writes and reads back as null, and any other string
 * is parsed back into an Instant.
 */
package com.brivador.android.utils

import android.os.Parcel
import kotlinx.datetime.Instant
import kotlinx.parcelize.Parceler

object InstantParceler : Parceler<Instant?> {
    override fun create(parcel: Parcel): Instant? {
        val dateString = parcel.readString()
        return if (dateString != null)
            // Throws if the stored text is not ISO-8601.
            Instant.parse(dateString)
        else
            return null
    }

    /**
     * A null Instant writes a null string to the parcel.
     */
    override fun Instant?.write(parcel: Parcel, flags: Int) {
        parcel.writeString(this?.toISO861Format())
    }
}
