package com.intuit.workforce.mobile.pay.paychecks.domain.exception

/**
 * Exception thrown when validation fails
 */
class ValidationException(message: String) : Exception(message)
