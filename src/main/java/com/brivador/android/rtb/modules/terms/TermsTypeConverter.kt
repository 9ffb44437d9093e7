/*
 * Room converter storing a terms type as its enum name and reading it back case-insensitively,
 * giving null when nothing matches.
 */
package com.brivador.android.rtb.modules.terms

import androidx.room.TypeConverter

class TermsTypeConverter {

    @TypeConverter
    fun toTermsType(typeString: String): DbTerms.TermsType? {
        return DbTerms.TermsType.values().firstOrNull {
            it.name.equals(typeString, ignoreCase = true)
        }
    }

    @TypeConverter
    fun fromTermsType(type: DbTerms.TermsType): String {
        return type.name
    }
}
