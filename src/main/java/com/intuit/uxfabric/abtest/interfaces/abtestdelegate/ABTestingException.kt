/*
 * Base exception for A/B testing errors, which ABTestingAssignmentException extends, carrying a
 * message and an optional cause.
 */
package com.intuit.uxfabric.abtest.interfaces.abtestdelegate

open class ABTestingException : Exception {
    constructor(msg: String) : super(msg) {}
    constructor(msg: String, exception: Throwable) : super(msg, exception) {}
}
