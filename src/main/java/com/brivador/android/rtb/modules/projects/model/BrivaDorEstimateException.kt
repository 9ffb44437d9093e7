package com.brivador.android.rtb.modules.projects.model

import com.brivador.android.rtb.components.BrivaDorObjectException

/**
 * Exception class for BrivaDorEstimate
 */
class BrivaDorEstimateException : BrivaDorObjectException {

    /**
     * with a message only
     */
    constructor(message: String) : super(message)

    /**
     * with a message and a reason
     */
    constructor(message: String, reason: String) : super(message, reason)

    /**
     * with a message, a reason and a title
     */
    constructor(message: String, reason: String, title: String) : super(message, reason, title)
}
