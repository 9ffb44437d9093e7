/*
 * Models one document that may exist on the device, on the server or both, and carries it between
 * Android components as a Parcelable. The server id and the two uris drive the has-flags, the
 * raw-file link and the base64 data uri that uploads send.
 */
package com.brivador.android.rtb.modules.fileExperience.utils

import android.net.Uri
import android.os.AsyncTask
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.files.FileResponseDto
import org.json.JSONObject

class BrivaDorDocument : Parcelable {
    /**
     * Kept only so cancelUpload can stop it; it is not parcelled, so a document rebuilt from a
     * parcel has no task.
     */
    var uploadTask: AsyncTask<Void, Void, JSONObject>? = null
    /**
     * -1 marks a document not yet on the server, and hasBrivaDorId depends on this value.
     */
    var brivadorId = -1
    var fileName: String = ""
    var size = -1
    var localUri = ""
    var downloadedUri = ""
    var fileType: FileType

    val hasBrivaDorId: Boolean
        get() = brivadorId != -1

    /**
     * Only meaningful once hasBrivaDorId is true. Before that, the id in the link is -1.
     */
    val url: String
        get() = "https://" + RetrofitApi.getServerAddress() + "/api/v1/files/raw?id=" + brivadorId

    val mimeType: String
        get() = fileType.mimeType

    val hasDownloadedUri: Boolean
        get() = downloadedUri.isNotBlank()

    val hasLocalUri: Boolean
        get() = localUri.isNotBlank()

    constructor(brivadorId: Int, fileName: String, size: Int, fileType: FileType) {
        this.brivadorId = brivadorId
        this.fileName = fileName
        this.size = size
        this.fileType = fileType
    }

    /**
     * Builds a server-side document; a missing or unlisted metadata fileType becomes OTHER, e.g.
     * "pdf" gives PDF and "zip" gives OTHER.
     */
    constructor(json: FileResponseDto) {
        brivadorId = json.apiId.toInt()
        fileName = json.fileName
        size = json.size.toInt()
        fileType = json.metadata.fileType?.extensionToFileType() ?: FileType.OTHER
    }

    /**
     * Reads the whole local file into memory and returns data:<mimeType>;base64,<payload>, or null
     * when localUri is empty, no activity is present or the stream cannot be opened.
     */
    fun getBase64EncodedString(): String? {
        if (localUri.isEmpty()) {
            return null
        }

        val content = BrivaDorMobile.activity?.contentResolver?.openInputStream(Uri.parse(localUri))
        val byteArray = content?.use { it.readBytes() } ?: return null
        val encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT)
        return "data:${this.mimeType};base64," + encodedImage
    }

    fun cancelUpload() {
        uploadTask?.cancel(true)
    }

    /**
     * Fields are read in the exact order writeToParcel writes them; changing one side alone mixes
     * up the values.
     */
    constructor(parcel: Parcel) {
        brivadorId = parcel.readInt()
        fileName = parcel.readString()?: ""
        size = parcel.readInt()
        fileType = FileType.valueOf(parcel.readString()?: "")
        downloadedUri = parcel.readString()?: ""
        localUri = parcel.readString()?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(brivadorId)
        parcel.writeString(fileName)
        parcel.writeInt(size)
        parcel.writeString(fileType.name)
        parcel.writeString(downloadedUri)
        parcel.writeString(localUri)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BrivaDorDocument> {
        override fun createFromParcel(parcel: Parcel): BrivaDorDocument {
            return BrivaDorDocument(parcel)
        }

        override fun newArray(size: Int): Array<BrivaDorDocument?> {
            return arrayOfNulls(size)
        }

        /**
         * Uses the text after the last dot, so report.final.docx gives DOCX; the lookup is
         * case-sensitive, so a .PDF name gives OTHER.
         */
        fun getExtensionTypeFromFileName(fileName: String): FileType {
            return fileName.substringAfterLast('.', "").extensionToFileType()
        }

        fun String.extensionToFileType(): FileType {
            return FileType.extensionToFileTypeLookup[this] ?: FileType.OTHER
        }

        fun String.mimeTypeToFileType(): FileType {
            return FileType.mimeTypeToFileTypeLookup[this] ?: FileType.OTHER
        }

    }
}
