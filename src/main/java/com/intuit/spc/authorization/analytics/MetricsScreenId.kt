package com.intuit.spc.authorization.analytics

/**
 * Represents the allowed screen IDs.
 *
 * The enumerated values correspond to the String values that should be used when creating a new [MetricsContext].
 * Put quite simply: when creating a new [MetricsContext], provide `MetricsScreenId.X.value`.
 */
enum class MetricsScreenId(val value: String) {
    /**
     * The value is sent as SCREEN_ID. Values are display-style text with spaces, so editing one
     * changes how the screen is reported.
     */
    SIGN_IN("Sign In"),
    SIGN_UP("Sign Up"),
    COLLECT_CONSENT("Collect Consent"),
    SELECT_ACCOUNT("Select Account"),
    INPUT_PASSWORD("Input Password"),
    CREATE_PASSWORD("Create Password"),
    PASSWORD_UPDATE("Password Update"),
    PHONE_PROOFING("Phone Proofing"),
    IDENTITY_PROOFING_PROFILE("Identity Proofing Profile"),
    SECURITY_CHALLENGE("Security Challenge"),
    ADD_PHONE("Add Phone"),
    ADD_EMAIL_OR_PHONE("Add Email and/or Phone"),
    UPDATE_USER_ID("Update user ID"),

    APPLICATION_UNLOCK("Application Unlock"),
    APPLICATION_LOCK_SETTINGS("Application Lock Settings"),

    /**
     * The constant says biometric, but the value sent is "Suggest Fingerprint".
     */
    SUGGEST_BIOMETRIC("Suggest Fingerprint"),

    ADD_EMAIL("Add Email"),

    ACCOUNT_INFO_VIEW("Account Info View"),
    ACCOUNT_INFO_BOTTOM_SHEET("Account Info Sheet View"),
    ACCOUNT_INFO_WEB_VIEW("Account Info Web View"),
    ACCOUNT_INFO_SIGN_OUT_CONFIRMATION_DIALOG("Account Info Sign Out Confirmation Dialog"),

    INTUIT_WORKFORCE_SIGN_IN("Intuit Workforce Sign In"),

    WEB_TO_APP_SSO("Web to App SSO"),
    APP_TO_APP_SSO("App to App SSO"),

    SESSION_HAS_RECENT_AUTH_REMEDIATION("Session Has Recent Authentication Remediation"),

    // Sign in with identity provider screen
    SIGN_IN_WITH_IDENTITY_PROVIDER_SCREEN("sign_in_with_identity_provider_screen"),
    /**
     * These identity-provider values are snake_case, unlike the other screen IDs.
     */
    SIGN_IN_WITH_IDENTITY_PROVIDER_ERROR("sign_in_with_identity_provider_error"),

    /** New Login Experience */
    WELCOME_BACK("Welcome Back"),
    /**
     * The semicolon ends the entry list. New entries go above it.
     */
    ;
}
