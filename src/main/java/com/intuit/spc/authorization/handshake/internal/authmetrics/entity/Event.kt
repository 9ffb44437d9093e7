package com.intuit.spc.authorization.handshake.internal.authmetrics.entity

import java.util.Date
import java.util.UUID

/**
 * Holds the [data] of a metrics event together with its [iv], size and creation date.
 */
internal class Event(
    val id: String = UUID.randomUUID().toString(),
    val data: ByteArray,
    val iv: ByteArray,
    val dataSize: Int = data.size,
    val creationDate: Date = Date()
)
