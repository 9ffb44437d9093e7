/*
 * A stateless singleton marker with no members; only its identity matters.
 */
package com.intuit.networking.remediation

object SkipRemediationsAttribute
