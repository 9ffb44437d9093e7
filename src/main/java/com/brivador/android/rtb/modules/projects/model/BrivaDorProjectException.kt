package com.brivador.android.rtb.modules.projects.model

import com.brivador.android.rtb.components.BrivaDorObjectException

/**
 * Each constructor forwards its arguments unchanged to the matching BrivaDorObjectException
 * constructor.
 */
class BrivaDorProjectException : BrivaDorObjectException {
    constructor(message: String) : super(message)

    constructor(message: String, reason: String) : super(message, reason)

    constructor(message: String, reason: String, title: String) : super(message, reason, title)
}
