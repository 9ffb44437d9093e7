/*
 * Outcome of a contact-info status call: an exception on failure, or a possibly null response on
 * success.
 */
package com.intuit.identity.feature.contactinfostatus

sealed class ContactInfoStatusResult {
    data class Failure(val exception: Exception) : ContactInfoStatusResult()
    data class Success(
        val checkContactInfoStatusResponse: CheckContactInfoStatusResponse?
    ) : ContactInfoStatusResult()
}
