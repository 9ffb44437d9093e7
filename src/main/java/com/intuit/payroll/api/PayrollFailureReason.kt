/*
 * Lists the ways a payroll fetch or paycheck download can fail, each entry with a fixed text
 * message. The response classes in this package hold one of these as their optional failureReason,
 * next to their own errorCode and errorMessage.
 */
package com.intuit.payroll.api

/**
 * message is constant English text per entry and carries no request-specific detail; that belongs
 * in a response's errorMessage.
 */
enum class PayrollFailureReason(val message: String) {
    MISSING_REALM_ID("Missing realm id from sandbox"),
    MISSING_EMPLOYEE_ID("Missing employee id from local preferences"),
    MISSING_USER_ID("Missing user id from sandbox"),
    API_RESPONSE_ERRORS("API response errors"),
    MISSING_WORKER_DATA("Missing worker data from response"),
    MISSING_EMPLOYEE_DATA("Missing employee data from response"),
    MISSING_PAYSLIP_DATA("Missing payslips data from response"),
    MISSING_EMPLOYEE_SETUP_DATA("Missing employee setup data from response"),
    /**
     * Differs from MISSING_PAYSLIP_DATA: here the payslips object was present, but its edges list
     * was empty.
     */
    EMPTY_PAYSLIP_EDGES("Empty payslips response edges list"),
    NO_CONNECTION("No connection"),
    CANCELLATION("Cancellation"),
    APOLLO_EXCEPTION("Apollo exception"),
    UNKNOWN("Unknown failure reason"),
    MISSING_URL_DATA("Missing URL data User Pseudonym ID and/or Realm ID"),
    ERROR_OPENING_FILE("Error opening file"),
    NULL_URI_DOWNLOAD_FAILURE("Failed to download file as Uri was null"),
    PAYCHECK_PDF_DOWNLOAD_FAILURE("Failed to download paycheck using Download Manager"),
    ERROR_DOWNLOADING_FILE("Error downloading file"),
    EMPTY_PAYCHECK_PDF_URL("API returned an empty Paycheck PDF file url"),
    DOWNLOAD_MANAGER_DISABLED("Download Manager is disabled"),
    NO_ACTIVITY_FOUND("No activity found to handle the download")
}
