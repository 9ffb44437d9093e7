package com.intuit.spc.authorization.handshake.internal.quickbase

/**
 * A failed QuickBase call: the errcode, errtext and errdetail of the response. A response that
 * lacks the expected values gives code -1.
 */
internal class QuickBaseError(
    val errorCode: Int = -1,
    val errorText: String = "",
    val errorDetail: String = ""
) : Exception("QuickBase error $errorCode: $errorText $errorDetail")
