/*
 * File-backed attachment whose name is the file name, read once at construction.
 */
package com.brivador.android.modules.network

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

class FileAttachment(val file: File) : Attachment {

    override val name: String = file.name

    @Throws(FileNotFoundException::class)
    override fun getInputStream(): FileInputStream {
        // Each call opens a new stream, which the caller must close.
        return file.inputStream()
    }
}
