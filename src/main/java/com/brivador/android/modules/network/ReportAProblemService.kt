package com.brivador.android.modules.network

import java.io.File

/**
 * Module-internal shorthand for FileAttachment(this).
 */
internal fun File.toAttachment() = FileAttachment(this)
