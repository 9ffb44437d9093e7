/*
 * Common contract giving each target platform a readable name string.
 */
package com.intuit.workforce.mobile.pay.kmm.core

interface Platform {
    val name: String
}
