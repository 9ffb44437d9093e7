/*
 * Extension functions that turn a photo or a document into a create request item. The encoded file
 * content is passed through as fileData. Only the photo path fills a blank name or fixes the type.
 */
@file:JvmName("FileApiKt")

package com.brivador.android.rtb.modules.files

import com.brivador.android.rtb.modules.fileExperience.utils.FileType
import com.brivador.android.rtb.modules.fileExperience.utils.BrivaDorDocument
import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto
import com.brivador.android.utils.takeIfNotBlank

fun BrivaDorPhoto.toFileCreateRequestItem(encoding: String): FileCreateRequestItem {
    // A blank photo name is replaced by generateFileName(). The type is always "jpeg", whatever
    // the data holds.
    return FileCreateRequestItem(fileName = this.fileName.takeIfNotBlank() ?: generateFileName(), fileData = encoding, metadata = FileMetadataRequestDto(fileType = "jpeg"))
}

fun BrivaDorDocument.toFileCreateRequestItem(encoding: String, fileType: FileType): FileCreateRequestItem {
    // The name is used unchanged. The type comes from the FileType's text form, lowercased.
    return FileCreateRequestItem(fileName = this.fileName, fileData = encoding, metadata = FileMetadataRequestDto(fileType = fileType.toString().lowercase()))
}
