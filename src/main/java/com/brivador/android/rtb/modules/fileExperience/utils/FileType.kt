/*
 * Lists the known document formats with their mime type and extension, and builds maps that turn
 * those strings back into a FileType.
 */
package com.brivador.android.rtb.modules.fileExperience.utils

enum class FileType(val mimeType: String, val extension: String) {
    DOC("application/msword", "doc"),
    DOCX(
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "docx"
    ),
    PPT("application/vnd.ms-powerpoint", "ppt"),
    PPTX(
        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        "pptx"
    ),
    PDF("application/pdf", "pdf"),
    XLS("application/vnd.ms-excel", "xls"),
    XLSX(
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "xlsx"
    ),
    OTHER("", "");

    companion object {
        /**
         * Each mime type and each extension belongs to a single entry, so associateBy drops
         * nothing.
         */
        val mimeTypeToFileTypeLookup: Map<String, FileType> = values().associateBy { it.mimeType }
        val extensionToFileTypeLookup: Map<String, FileType> = values().associateBy { it.extension }
    }
}
