/*
 * Runtime exception built from either an optional message or a wrapped cause.
 */
package com.intuit.workforcecommons.logging

class CriticalLogError : RuntimeException {
    constructor(message: String? = null) : super(message)
    constructor(throwable: Throwable) : super(throwable)
}
