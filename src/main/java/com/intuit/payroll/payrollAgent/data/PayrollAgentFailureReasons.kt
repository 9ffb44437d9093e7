/*
 * Enumerates payroll agent failure reasons, each with a readable message. They cover missing
 * identifiers, API errors and exceptions, absent or unusable metadata status, being offline,
 * cancellation and an unknown fallback.
 */
package com.intuit.payroll.payrollAgent.data

enum class PayrollAgentFailureReasons(val message: String) {
    MissingRealmId("Missing realm id"),
    MissingQboId("Missing QBO local id from local preferences"),
    MissingEmsId("Missing EMS employee id from local preferences"),
    MissingUserId("Missing user auth id"),
    ApiError("API call returned an error"),
    ApiException("API call returned with an exception"),
    NoResponse("Null response from the repository"),
    NoMetadata("No metadata in the repository response"),
    NoStatus("No metadata status in the repository response"),
    InvalidStatus("Invalid metadata status in the repository response"),
    DisabledStatus("Disabled status in the repository response"),
    Offline("No network connection"),
    Cancellation("Cancellation"),
    Unknown("Encountered an unknown error"),
}
