/*
 * Update payload pairing a file's server id and new name with its metadata request.
 */
package com.brivador.android.rtb.modules.files

import com.squareup.moshi.Json

data class FileUpdateRequestItem(
    @Json(name = "id") val apiId: Long,
    @Json(name = "file_name") val fileName: String,
    @Json(name = "meta_data") val metadata: FileMetadataRequestDto
)
