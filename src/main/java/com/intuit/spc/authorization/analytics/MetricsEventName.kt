/*
 * Lists the event names the analytics layer can send, and each constant holds in value the exact
 * string that goes out. MetricsContext.broadcastEvent passes name.value, not the constant's name,
 * to MetricsEventBroadcaster, so the string is what receivers see. broadcastScreenLoaded,
 * broadcastTap and broadcastFieldFocusOut choose PAGE_VIEW, CLICK and FOCUS_OUT themselves.
 * Callers supply every other constant through broadcastApiEvent, broadcastAppSessionEvent,
 * broadcastError or broadcastEvent. The strings follow no single format (camelCase, snake_case,
 * spaced phrases, upper case), so copy each one exactly as it stands.
 */
package com.intuit.spc.authorization.analytics

/**
 * Represents the allowed event names.
 *
 * The enumerated values correspond to the String values that should be used when broadcasting an event.
 * Put quite simply: when broadcasting an event, provide `MetricsEventName.X.value`.
 *
 * @property value The value of this metrics event name.
 */
enum class MetricsEventName(val value: String) {
    // General UI Events
    PAGE_VIEW("pageView"),
    /**
     * broadcastTap sends this with category "dom" and adds UI_ELEMENT_ID only when the element id
     * is not null, because mapNotNullOf drops null values.
     */
    CLICK("click"),
    /**
     * broadcastFieldFocusOut sends this with the field id and two flags turned into text. For
     * example, a non-empty autofilled field gives UI_ELEMENT_VALUE "true" and AUTO_FILLED "true".
     */
    FOCUS_OUT("focusout"),

    // Passkey Events
    PASSKEY_QUALIFIED("passkey_qualified"),
    PASSKEYS_LIST_LOADED("passkeys_list_loaded"),

    // Error Events
    AUTH_CLIENT_INIT_FAILURE("auth_client_init_failure"),
    INITIALIZE_IDENTITY_CLIENT("initialize_identity_client"),
    UPDATE_REMOTE_CONFIGURATION("update_remote_configuration"),
    FAILED_TO_RETRIEVE_REMOTE_CONFIGURATION("failed_to_retrieve_remote_configuration"),
    FAILED_TO_READ_CACHED_CONFIGURATION("failed_to_read_cached_configuration"),
    FAILED_TO_READ_DEFAULT_CONFIGURATION("failed_to_read_default_configuration"),

    // Consent Disclosure / Collect Consent Events
    COLLECT_CONSENT_SUCCESS("collect_consent_success"),
    COLLECT_CONSENT_FAILURE("collect_consent_failure"),

    // Account Creation / Collect Contact Info Events
    COLLECT_CONTACT_INFO_SUCCESS("collect_contact_info_success"),
    COLLECT_CONTACT_INFO_FAILURE("collect_contact_info_failure"),
    IDENTITY_PROOFING_PROFILE_VERIFY_FAILURE("identity_proofing_profile_verify_failure"),

    // App Unlock Events
    APPLICATION_UNLOCK_PROMPT_PRESENTED("application_unlock_prompt_presented"),

    // Passkey Sign In Events
    PASSKEY_SIGN_IN_INITIATED("passkey_sign_in_initiated"),
    PASSKEY_SIGN_IN_SUCCESS("passkey_sign_in_success"),
    PASSKEY_SIGN_IN_CANCELED("passkey_sign_in_canceled"),
    PASSKEY_SIGN_IN_FAILURE("passkey_sign_in_failure"),

    // Passkey Registration Events
    PASSKEY_REGISTRATION_INITIATED("passkey_registration_initiated"),
    PASSKEY_REGISTRATION_COMPLETED("passkey_registration_completed"),
    PASSKEY_REGISTRATION_CANCELED("passkey_registration_canceled"),
    PASSKEY_REGISTRATION_FAILURE("passkey_registration_failure"),

    // Passkey Deregistration Events
    PASSKEY_DEREGISTRATION_INITIATED("passkey_deregistration_initiated"),
    PASSKEY_DEREGISTRATION_COMPLETED("passkey_deregistration_completed"),
    PASSKEY_DEREGISTRATION_FAILURE("passkey_deregistration_failure"),

    // Biometric Sign In Events
    BIOMETRIC_SIGN_IN_INITIATED("fingerprint_sign_in_initiated"),
    /**
     * Prefixes are mixed in this group: this value starts with biometric_, while the initiated,
     * completed and canceled values start with fingerprint_. The failure value is the spaced
     * phrase "Sign In via Fingerprint Error".
     */
    BIOMETRIC_SIGN_IN_SIGNATURE_FALLBACK("biometric_sign_in_signature_fallback"),
    BIOMETRIC_SIGN_IN_COMPLETED("fingerprint_sign_in_completed"),
    BIOMETRIC_SIGN_IN_CANCELED("fingerprint_sign_in_canceled"),
    BIOMETRIC_SIGN_IN_FAILURE("Sign In via Fingerprint Error"),

    // Biometric Registration Events
    BIOMETRIC_REGISTRATION_INITIATED("biometric_registration_initiated"),
    BIOMETRIC_REGISTRATION_COMPLETED("biometric_registration_completed"),
    BIOMETRIC_REGISTRATION_CANCELED("biometric_registration_canceled"),
    BIOMETRIC_REGISTRATION_FAILURE("biometric_registration_failure"),

    // Biometric Deregistration Events
    BIOMETRIC_DEREGISTRATION_INITIATED("biometric_deregistration_initiated"),
    BIOMETRIC_DEREGISTRATION_COMPLETED("biometric_deregistration_completed"),
    BIOMETRIC_DEREGISTRATION_FAILURE("biometric_deregistration_failure"),

    // Screen Lock Sign In Events
    SCREEN_LOCK_SIGN_IN_INITIATED("screen_lock_sign_in_initiated"),
    SCREEN_LOCK_SIGN_IN_SIGNATURE_FALLBACK("screen_lock_sign_in_signature_fallback"),
    SCREEN_LOCK_SIGN_IN_COMPLETED("screen_lock_sign_in_completed"),
    SCREEN_LOCK_SIGN_IN_CANCELED("screen_lock_sign_in_canceled"),
    /**
     * This failure value is a spaced phrase, like the biometric sign-in failure, while its sibling
     * values are snake_case.
     */
    SCREEN_LOCK_SIGN_IN_FAILURE("Sign In via Screen Lock Error"),

    // Screen Lock Registration Events
    SCREEN_LOCK_REGISTRATION_INITIATED("screen_lock_registration_initiated"),
    SCREEN_LOCK_REGISTRATION_COMPLETED("screen_lock_registration_completed"),
    SCREEN_LOCK_REGISTRATION_CANCELED("screen_lock_registration_canceled"),
    SCREEN_LOCK_REGISTRATION_FAILURE("screen_lock_registration_failure"),

    // Screen Lock Deregistration Events
    SCREEN_LOCK_DEREGISTRATION_INITIATED("screen_lock_deregistration_initiated"),
    SCREEN_LOCK_DEREGISTRATION_COMPLETED("screen_lock_deregistration_completed"),
    SCREEN_LOCK_DEREGISTRATION_FAILURE("screen_lock_deregistration_failure"),

    // Biometric Classic Events
    BIOMETRIC_CLASSIC_INITIATED("fingerprint_classic_initiated"),
    BIOMETRIC_CLASSIC_COMPLETED("fingerprint_classic_completed"),
    BIOMETRIC_CLASSIC_CANCELED("fingerprint_classic_canceled"),
    BIOMETRIC_CLASSIC_FAILURE("fingerprint_classic_failure"),
    /**
     * This is a separate event from BIOMETRIC_REGISTRATION_INITIATED: it sends
     * "fingerprint_registration_initiation", not "biometric_registration_initiated".
     */
    BIOMETRIC_REGISTRATION_INITIATION("fingerprint_registration_initiation"),
    /**
     * This is also distinct from BIOMETRIC_REGISTRATION_FAILURE, and it sends a spaced phrase
     * instead of a snake_case name.
     */
    BIOMETRIC_REGISTRATION_ERROR("Fingerprint Registration Error"),
    BIOMETRIC_AUTH_SUGGESTION_EVALUATION("biometric_auth_suggestion_evaluation"),
    PASSKEY_SUGGESTION_EVALUATION("passkey_suggestion_evaluation"),

    //Biometric Register with Fido Event
    BIOMETRIC_FIDO_REGISTRATION_ASYNC_COMPLETED("register_with_fido_async_completed"),
    BIOMETRIC_FIDO_REGISTRATION_ASYNC_INITIATED("register_with_fido_async_initiated"),
    /**
     * The value spells "cancelled" with two l's, while the other CANCELED constants send
     * "canceled". Match the exact spelling when searching for these events.
     */
    BIOMETRIC_FIDO_REGISTRATION_ASYNC_CANCELLED("register_with_fido_async_cancelled"),

    RETRIEVE_WEB_SESSION_HYDRATION_URL_ASYNC_COMPLETED("retrieve_web_session_hydration_url_async_completed"),
    WEB_SESSION_HYDRATION_ASYNC_COMPLETED("hydrate_web_session_async_completed"),
    HYDRATION_RETRIEVE_SESSION_ID_ASYNC_COMPLETED("hydration_retrieve_session_id_async_completed"),
    /**
     * The value is a long phrase that does not repeat the constant's name, so search by the string
     * rather than the name.
     */
    RETRY_BIOMETRIC_CLASSIC_ON_NETWORK_FAILURE_INITIATED("retrying_with_classic_biometric_auth_after_transient_network_failure"),

    /**
     * The constant says UPDATE but the value says welcome_back, so the name alone does not predict
     * what is sent.
     */
    NAME_PHONE_CHANGED_AT_UPDATE("phone_number_changed_at_welcome_back"),

    UPDATE_USER_FAILURE("update_user_failure"),
    UPDATE_USER_SUCCESS("update_user_success"),

    // General
    SIGN_OUT("sign_out"),

    // Sign Up
    SIGN_UP_SUCCESS("sign_up_success"),
    /**
     * This sends a spaced phrase, unlike the snake_case success and failure values beside it.
     */
    SIGN_UP_UPDATE_USER("Sign Up Update User"),
    SIGN_UP_FAILURE("sign_up_failure"),

    // Sign In
    SIGN_IN_SUCCESS("sign_in_success"),
    SIGN_IN_FAILURE("sign_in_failure"),
    SIGN_IN_VIA_WEB_SUCCESS("sign_in_via_web_success"),
    MFA_SIGN_IN_SUCCESS("mfa_sign_in_success"),
    MFA_SIGN_IN_FAILURE("mfa_sign_in_failure"),

    CURRENTLY_SIGNED_IN_DIFFERENT_USER("currently_signed_in_different_user"),
    /**
     * MetricsContext does not tie this name to broadcastApiEvent. That method only fixes the
     * category "api", and the caller picks the name.
     */
    API_REQUEST("api_request"),
    APP_ENTERED_FOREGROUND_COMPLETED("app_entered_foreground_completed"),
    APP_ENTERED_BACKGROUND_COMPLETED("app_entered_background_completed"),

    // Authorization
    GOOGLE_SIGN_IN_SUCCESS("sign_in_with_google_success"),
    GOOGLE_SIGN_IN_FAILURE("sign_in_with_google_failure"),

    //Intuit Workforce SignIn
    INTUIT_WORKFORCE_SIGN_IN_SUCCESS("sign_in_with_intuit_workforce_success"),
    INTUIT_WORKFORCE_SIGN_IN_FAILURE("sign_in_with_intuit_workforce_failure"),

    //CreditKarma SignIn
    CREDIT_KARMA_SIGN_IN_SUCCESS("sign_in_with_credit_karma_success"),
    CREDIT_KARMA_SIGN_IN_FAILURE("sign_in_with_credit_karma_failure"),

    WEB_TO_APP_SSO_SUCCESS("web_to_app_sso_success"),
    WEB_TO_APP_SSO_FAILURE("web_to_app_sso_failure"),

    APP_TO_APP_SSO_SUCCESS("app_to_app_sso_success"),
    APP_TO_APP_SSO_FAILURE("app_to_app_sso_failure"),
    APP_TO_APP_SSO_AUTH_CODE_TIMEOUT("app_to_app_sso_auth_code_timeout"),

    // Captcha
    CAPTCHA_SUCCESS("captcha_success"),
    CAPTCHA_FAILURE("captcha_failure"),

    // Remote Sign In
    REMOTE_SIGN_IN_PAGE_LOAD("viewed"),
    /**
     * Neither remote sign-in value carries a remote prefix. The page load sends "viewed", the same
     * string as VIEWED, so the event string alone cannot separate those two constants.
     */
    REMOTE_SIGN_IN_REQUEST_EXPIRED("push_timeout"),

    SECURITY_CHALLENGE("security_challenge"),

    /**
     * These realm values are camelCase, unlike most snake_case values in this enum.
     */
    BIND_TO_REALM_ASYNC("bindToRealmAsync"),
    BIND_TO_REALM_SUCCESS("bindToRealmSuccess"),
    BIND_TO_REALM_FAILURE("bindToRealmFailure"),
    UNBIND_FROM_REALM_ASYNC("unbindFromRealmAsync"),
    UNBIND_FROM_REALM_SUCCESS("unbindFromRealmSuccess"),
    UNBIND_FROM_REALM_FAILURE("unbindFromRealmFailure"),

    RISK_PROFILING_SUCCESS("risk_profiling_success"),
    RISK_PROFILING_FAILURE("risk_profiling_failure"),

    AUTHORIZE_BATCH_SUCCESS("authorize_batch_success"),
    AUTHORIZE_BATCH_FAILURE("authorize_batch_failure"),

    PERFORM_RISK_PROFILING("perform_risk_profiling"),

    /**
     * The oii_ prefix is in these values but not in the constant names.
     */
    IDENTITY_CLIENT("oii_identity_client"),
    ACCOUNT_ACCESS("oii_account_access"),
    FEDERATION_ATTEMPTED("federation_attempted"),
    FEDERATION_SUCCEEDED("federation_succeeded"),
    FEDERATION_FAILED("federation_failed"),
    FEDERATION_SELECTED("federation_selected"),
    FEDERATION_ABANDONED("federation_abandoned"),

    /** User quit from OTP screen before completion */
    OTP_CHALLENGE_ABANDONED("OTP_CHALLENGE_ABANDONED"),

    // New Login Experience
    /** User is seeing Buffered Continue screen */
    VIEWED("viewed"),
    /** User is seeing Personal Security Image, entered Username, and selects Continue */
    IDENTITY_USER("oii_identity_user"),
    /** User selects an available Login Method (other than Passkeys) */
    START_USER_INTERACTION_ATTEMPTED("start_user_interaction_attempted"),
    /** start_user_interaction is failed */
    START_USER_INTERACTION_FAILED("start_user_interaction_failed"),
    /** start_user_interaction is succeeded */
    START_USER_INTERACTION_SUCCEEDED("start_user_interaction_succeeded"),

    /**
     * This bare value is its own event, separate from the three START_USER_INTERACTION_* values
     * above, which each carry the full phrase.
     */
    START_USER_INTERACTION("start_user_interaction"),
    /** Account Linking  */
    OII_CREATE_ACCOUNT_LINK("oii_create_account_link"),
    /**
     * These three send only a bare word, so "attempted", "failed" or "succeeded" carries no flow
     * name in the event string itself. Changing one changes every event that uses it.
     */
    ATTEMPTED("attempted"),
    FAILED("failed"),
    SUCCEEDED("succeeded"),

    ACCOUNT_LINK_DISCLOSURE("oii_account_link_disclosure"),
    /**
     * These bare strings differ from FEDERATION_SELECTED and FEDERATION_ABANDONED, which send
     * federation_-prefixed values.
     */
    SELECTED("selected"),
    ABANDONED("abandoned"),

    /** Account Creation */
    ACCOUNT_CREATION("oii_account_creation"),
    /**
     * These values carry only a create_ prefix and no account wording, unlike ACCOUNT_CREATION's
     * oii_account_creation.
     */
    CREATE_ATTEMPTED("create_attempted"),
    CREATE_SUCCEEDED("create_succeeded"),
    CREATE_FAILED("create_failed"),

    /**
     * The semicolon closes the constant list, and the trailing comma before it is allowed. Any
     * properties or functions added to the enum must come after this line.
     */
    ;
}
