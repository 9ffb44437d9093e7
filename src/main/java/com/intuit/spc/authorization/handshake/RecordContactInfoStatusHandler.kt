package com.intuit.spc.authorization.handshake

/**
 * Told when recording the contact info status has finished: with null on success, or with the
 * exception that ended it.
 */
interface RecordContactInfoStatusHandler {
    fun recordContactInfoStatusCompleted(exception: Exception?)
}
