/*
 * Moshi request body for creating one file. The JSON uses snake_case keys for name, data and
 * metadata. The companion factory builds the same item from a document, so callers can use either
 * path.
 */
package com.brivador.android.rtb.modules.files

import com.squareup.moshi.Json
import com.brivador.android.rtb.modules.fileExperience.utils.FileType
import com.brivador.android.rtb.modules.fileExperience.utils.BrivaDorDocument

data class FileCreateRequestItem(
    @Json(name = "file_name") val fileName: String,
    @Json(name = "file_data") val fileData: String,
    @Json(name = "meta_data") val metadata: FileMetadataRequestDto
) {
    companion object {
        /**
         * Gives the same result as BrivaDorDocument.toFileCreateRequestItem; a blank document name
         * is not replaced.
         */
        fun fromBrivaDorDocument(photo: BrivaDorDocument, encoding: String, fileType: FileType): FileCreateRequestItem =
            FileCreateRequestItem(
                fileName = photo.fileName,
                fileData = encoding,
                metadata = FileMetadataRequestDto(
                    fileType = fileType.toString().lowercase()
                )
            )
    }
}
