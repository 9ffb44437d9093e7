package com.brivador.android.rtb.modules.users

import com.brivador.android.rtb.components.BrivaDorObjectException

/**
 * Each constructor forwards one, two or three strings unchanged to BrivaDorObjectException.
 */
class BrivaDorGroupException : BrivaDorObjectException {
    constructor(message: String) : super(message)
    constructor(message: String, reason: String) : super(message, reason)
    constructor(message: String, reason: String, title: String) : super(message, reason, title)
}
