/*
 * Server-side file metadata parsed by Moshi; rotation arrives as a String, unlike the request's
 * Int, and the timestamp carries OptionalIsoDate instead of IsoDate.
 */
package com.brivador.android.rtb.modules.files

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.OptionalIsoDate
import java.util.Date

data class FileMetadataResponseDto(
    @Json(name = "file_description") val fileDescription: String?,
    @Json(name = "image_rotation") val imageRotation: String?,
    @Json(name = "file_type") val fileType: String? = null,
    @OptionalIsoDate val timestamp: Date? = null,
    @Json(name = "gps_latitude") val gpsLatitude: Double?,
    @Json(name = "gps_longitude") val gpsLongitude: Double?
)
