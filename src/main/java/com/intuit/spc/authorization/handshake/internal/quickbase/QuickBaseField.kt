package com.intuit.spc.authorization.handshake.internal.quickbase

import android.util.Base64

/**
 * One field of a record as sent: its id and its text value.
 */
open class QuickBaseField(val fieldId: Int, val value: String)

/**
 * A file field; its value is the file's bytes in Base64.
 */
class QuickBaseFileField(fieldId: Int, val filename: String, val bytes: ByteArray) :
    QuickBaseField(fieldId, Base64.encodeToString(bytes, Base64.NO_WRAP))
