/*
 * Room type converters that store DbVersion.Type as its enum name and read it back
 * case-insensitively, giving null when no name matches.
 */
package com.brivador.android.rtb.modules.version

import androidx.room.TypeConverter

class VersionTypeConverter {
    @TypeConverter
    fun toVersionType(typeString: String) = DbVersion.Type.values().find { type ->
        type.name.equals(typeString, true)
    }

    @TypeConverter
    fun fromVersionType(type: DbVersion.Type) = type.name
}
