/*
 * Room converter storing a decision as its enum name and reading it back case-insensitively,
 * giving null when no constant matches.
 */
package com.brivador.android.rtb.modules.terms

import androidx.room.TypeConverter

class TermsDecisionConverter {

    @TypeConverter
    fun toDecision(decisionString: String): DbTerms.Decision? {
        return DbTerms.Decision.values().firstOrNull {
            it.name.equals(decisionString, ignoreCase = true)
        }
    }

    @TypeConverter
    fun fromDecision(decision: DbTerms.Decision): String {
        return decision.name
    }
}
