/*
 * Two sign-up initiation contexts, each carrying a string value identical to its name.
 */
package com.intuit.identity

enum class SignUpInitiationContext(val value: String) {
   APP("APP"),
   USER("USER")
}
