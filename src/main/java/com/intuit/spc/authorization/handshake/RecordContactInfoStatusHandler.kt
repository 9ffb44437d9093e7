package com.intuit.spc.authorization.handshake

/**
 * Told when recording the user's contact info status has finished: with null when it succeeded,
 * else with the exception that ended it.
 */
interface RecordContactInfoStatusHandler {
    fun recordContactInfoStatusCompleted(exception: Exception?)
}
