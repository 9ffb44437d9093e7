/*
 * Single file record from the API; Moshi maps id to apiId and the snake_case keys to fields, and
 * no field here is nullable or has a default.
 */
package com.brivador.android.rtb.modules.files

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

data class FileResponseDto(
    @Json(name = "id") val apiId: Long,
    @Json(name = "uploaded_by_user_id") val uploaderUserId: Long,
    val active: Boolean,
    val size: Long,
    @Json(name = "file_name") val fileName: String,
    @Json(name = "meta_data") val metadata: FileMetadataResponseDto,
    @Json(name = "last_modified") @IsoDate val lastModified: Date,
    @IsoDate val created: Date
)
