/*
 * Three possible outcomes of an identity-provider sign-in, each with the string it is reported as.
 */
package com.intuit.spc.authorization.analytics

enum class IdentityProviderResult(val value: String) {
    Complete("complete"),
    RequireUI("requireUI"),
    RequireWebUI("requireWebUI")
}
