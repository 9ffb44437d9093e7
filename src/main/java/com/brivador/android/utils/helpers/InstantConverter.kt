/*
 * Converts between nullable kotlinx Instants and their string form, passing null straight through
 * in either direction.
 */
package com.brivador.android.utils.helpers

import com.intuit.workforcecommons.extensions.toKtInstant
import kotlinx.datetime.Instant

class InstantConverter {

    fun toInstant(instantStr: String?): Instant? {
        return instantStr?.toKtInstant()
    }

    fun fromInstant(instant: Instant?): String? {
        return instant?.toString()
    }
}
