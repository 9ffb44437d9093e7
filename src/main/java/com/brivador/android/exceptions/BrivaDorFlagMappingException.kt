package com.brivador.android.exceptions

import com.brivador.android.rtb.components.BrivaDorObjectException

/**
 * Each constructor passes its arguments unchanged to the matching BrivaDorObjectException
 * constructor, nothing more.
 */
class BrivaDorFlagMappingException : BrivaDorObjectException {
    constructor(message: String) : super(message)
    constructor(message: String, reason: String) : super(message, reason)
    constructor(message: String, reason: String, title: String) : super(message, reason, title)
}
