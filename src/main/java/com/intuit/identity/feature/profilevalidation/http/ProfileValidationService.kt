/*
 * Contract for checking an email address, suspending until a ValidateEmailResult is ready.
 */
package com.intuit.identity.feature.profilevalidation.http

import com.intuit.identity.feature.profilevalidation.ValidateEmailResult

public interface ProfileValidationService {
    public suspend fun validateEmail(email: String): ValidateEmailResult
}
