/*
 * Parcels a nullable LocalDate as a string: null writes and reads back as null, and any other
 * string is parsed back into a LocalDate.
 */
package com.brivador.android.utils

import android.os.Parcel
import com.intuit.workforcecommons.extensions.toFormat
import kotlinx.datetime.LocalDate
import kotlinx.parcelize.Parceler

object LocalDateParceler : Parceler<LocalDate?> {
    override fun create(parcel: Parcel): LocalDate? {
        val dateString = parcel.readString()
        return if (dateString != null)
            // Throws if the text is not an ISO yyyy-mm-dd date.
            LocalDate.parse(dateString)
        else
            return null
    }

    /**
     * A null date writes a null string to the parcel.
     */
    override fun LocalDate?.write(parcel: Parcel, flags: Int) {
        parcel.writeString(this?.toFormat())
    }
}
