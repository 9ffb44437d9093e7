/*
 * Fixed reasons a widget can fail to load, each paired with a readable English message.
 */
package com.intuit.workforcecommons.webWidgets

/**
 * Code should compare the constants themselves. The message text is only for display or logging,
 * and WebWidgetState.Error carries one of these reasons.
 */
enum class WebWidgetFailureReasons(val message: String) {
    NO_INTERNET("There is no active internet connection"),
    NO_ACTIVITY("There is no valid activity of type AppCompatActivity hosting this widget fragment"),
    NO_VALID_HYDRATED_WEB_VIEW("Unable to find a hydrated web view to load widget"),
    PREPARE_WEB_SESSION_FAILURE("Prepare web session resulted in a failure"),
    OTHER_APP_SHELL_ERROR("Received an error from App Shell"),
    TIMED_OUT("Widget loading timed out"),
    STEP_UP_FAILED("Step-Up flow finished with an error")
}
