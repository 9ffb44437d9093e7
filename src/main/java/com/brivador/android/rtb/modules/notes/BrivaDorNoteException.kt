package com.brivador.android.rtb.modules.notes

import com.brivador.android.rtb.components.BrivaDorObjectException

/**
 * Thrown for missing local rows, missing API fields, JSON errors and failed writes. Each
 * constructor only passes its arguments to BrivaDorObjectException.
 */
class BrivaDorNoteException : BrivaDorObjectException {
    /**
     * Default object exception constructor
     *
     * @param message String - exception message
     */
    constructor(message: String) : super(message) {}

    /**
     * Object exception constructor
     *
     * @param message String - exception message
     * @param reason  String - exception reason
     */
    constructor(message: String, reason: String) : super(message, reason) {}

    /**
     * Object exception constructor
     *
     * @param message String - exception message
     * @param reason  String - exception reason
     * @param title   String - exception title
     */
    constructor(message: String, reason: String, title: String) : super(
        message,
        reason,
        title
    ) {
    }
}
