/*
 * Converts between nullable kotlinx LocalDates and ISO strings such as "2024-03-15".
 */
package com.brivador.android.utils.helpers

import kotlinx.datetime.LocalDate

class LocalDateConverter {

    fun toLocalDate(localDateStr: String?): LocalDate? {
        return try {
            localDateStr?.let { LocalDate.parse(it) }
        } catch (e: Exception) {
            null
        }
    }

    fun fromInstant(localDate: LocalDate?): String? {
        return localDate?.toString()
    }
}
