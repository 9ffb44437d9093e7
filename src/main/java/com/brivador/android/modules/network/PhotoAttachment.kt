/*
 * Exposes a content URI as a zip attachment named after its last path segment.
 */
package com.brivador.android.modules.network

import android.net.Uri

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

import java.io.FileNotFoundException
import java.io.InputStream

internal class PhotoAttachment constructor(
        val uri: Uri
) : Attachment {
    /**
     * For a URI ending in /media/42 the name is "42.jpg"; last() throws if the URI has no path
     * segments.
     */
    override val name: String = uri.pathSegments.last().toString() + ".jpg"

    /**
     * A null stream from the content resolver becomes a FileNotFoundException, so callers never
     * get null here.
     */
    @Throws(FileNotFoundException::class)
    override fun getInputStream(): InputStream = BrivaDorMobile.context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
}
