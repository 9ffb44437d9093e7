package com.intuit.spc.authorization.handshake.internal.quickbase

/**
 * A file to attach to a record field.
 */
class QuickBaseFile(val filename: String, val bytes: ByteArray)
