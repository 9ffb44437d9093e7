/*
 * Request body for file metadata, with Moshi mapping the snake_case JSON keys onto the fields;
 * fileType is the only required value, and every other field defaults to null.
 */
package com.brivador.android.rtb.modules.files

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

data class FileMetadataRequestDto(
    @Json(name = "file_description") val fileDescription: String? = null,
    @Json(name = "image_rotation") val imageRotation: Int? = null,
    @Json(name = "file_type") val fileType: String,
    @IsoDate val timestamp: Date? = null,
    @Json(name = "gps_latitude") val gpsLatitude: Double? = null,
    @Json(name = "gps_longitude") val gpsLongitude: Double? = null
)
