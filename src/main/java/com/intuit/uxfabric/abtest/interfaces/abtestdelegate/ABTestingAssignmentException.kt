/*
 * Signals an A/B test assignment failure as an ABTestingException, with an optional cause.
 */
package com.intuit.uxfabric.abtest.interfaces.abtestdelegate

class ABTestingAssignmentException : ABTestingException {
    constructor(msg: String, exception: Throwable) : super(msg, exception) {}
    constructor(msg: String) : super(msg) {}
}
