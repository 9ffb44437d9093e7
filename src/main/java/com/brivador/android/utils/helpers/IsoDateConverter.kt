/*
 * Converts between nullable java.util.Date values and strings through the utils extensions. Null
 * maps to null.
 */
package com.brivador.android.utils.helpers

import com.brivador.android.utils.toDate
import com.brivador.android.utils.toISO861Format
import java.util.Date

class IsoDateConverter {

    fun toDate(dateString: String?): Date? {
        return dateString?.toDate()
    }

    fun fromDate(date: Date?): String? {
        return date?.toISO861Format()
    }
}
