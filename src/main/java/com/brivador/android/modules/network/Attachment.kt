/*
 * Sealed contract for a named upload source whose bytes open on demand as a stream.
 */
package com.brivador.android.modules.network

import java.io.FileNotFoundException
import java.io.InputStream

internal sealed interface Attachment {
    val name: String

    @Throws(FileNotFoundException::class)
    fun getInputStream(): InputStream
}
