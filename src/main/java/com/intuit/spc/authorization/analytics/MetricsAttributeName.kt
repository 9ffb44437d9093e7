/*
 * Maps each analytics attribute to the key string sent with a metrics event; callers read value,
 * or call getKey to append a suffix. Keys take several shapes: bare names, names under event., and
 * names under event.properties., with the prefix stored inside the value itself. Several constants
 * share one string, so a key alone cannot tell them apart.
 */
package com.intuit.spc.authorization.analytics

enum class MetricsAttributeName(val value: String) {
    /**
     * The sent key often differs from the constant name, as here and for MINIMAL or
     * TRANSACTION_ID, so match events by value.
     */
    EVENT_CATEGORY("event_class"),

    SCREEN_ID("screen"),
    /**
     * Shares "object" with OBJECT further down, so both constants name the same key.
     */
    UI_ELEMENT_ID("object"),
    /**
     * Shares "object_detail" with OBJECT_DETAIL.
     */
    UI_ELEMENT_VALUE("object_detail"),
    /**
     * Dotted values like this one are complete keys; getKey appends to them as written and adds no
     * prefix.
     */
    UI_ELEMENT_TEXT("event.properties.ui_element.text"),

    ERROR_DOMAIN("error_type"),
    ERROR_CODE("error_code"),
    ERROR_DESCRIPTION("error_description"),
    ERROR_DETAIL("error_detail"),
    ERROR_FILE("error_file"),
    ERROR_LINE("error_line"),

    /** ConsentId that identifies consent prompt */
    CONSENT_ID("event.properties.consent_id"),

    IDENTIFIER_FIRST("idfirst"),

    KNOWN_DEVICE("known_device"),
    SELECT_ACCOUNT_NUMBER_OF_ACCOUNTS("idfirst_num_accounts"),

    MINIMAL("progressive_sign_up"),

    BIOMETRIC_AUTH_AVAILABLE("biometric_auth_available"),
    PHONE_VERIFICATION_SUPPORTED("phone_verification_supported"),
    CHALLENGE_TYPE("challenge_type"),

    AUTO_FILLED("autofilled"),

    FIDO("fido"),

    /**
     * Sends the same "success" key as RISK_PROFILER_SESSION_ID_RETRIEVAL_STATUS, so the key alone
     * does not distinguish them.
     */
    FIDO_SUCCESS("success"),
    FIDO_RESULT_TYPE("fido_result_type"),
    /**
     * the view count attribute name, for tracking that a view has been visited "x" amount of times.
     */
    VIEW_LOAD_COUNT("event.properties.view_load_count"),

    /** How long device lock lasted, if available */
    LOCK_DURATION("lock_duration"),
    /** time measurement */
    TIME_MEASUREMENT("duration"),

    /** NETWORK type if using, e.g. mobile_data, wifi, none, etc. */
    NETWORK_TYPE("network_type"),

    /**
     * A boolean indicating whether the app was backgrounded.
     */
    APP_WAS_BACKGROUNDED("backgrounded"),
    PAUSED("paused"),
    TOP_ACTIVITY("top_activity"),
    RISK_PROFILER_SESSION_ID_RETRIEVAL_STATUS("success"),

    BIOMETRIC_AUTH_SUGGESTION_EVALUATION_RESULT("result"),
    /**
     * Shares "reason" with REASON.
     */
    BIOMETRIC_AUTH_SUGGESTION_EVALUATION_REASON("reason"),
    BIOMETRIC_AUTH_SUGGESTION_EVALUATION_MODE("mode"),
    BIOMETRIC_AUTH_SUGGESTION_EVALUATION_DEVICE_PASSCODE_ENABLED("device_passcode_enabled"),

    PSEUDONYM_ID("pseudonym_id"),
    OFFERING_ID("offering_id"),
    LIBRARY_VERSION("event_sender_version"),

    /**
     * Carries the event. prefix in its value, unlike the event.properties. keys above.
     */
    SERVER_STATUS_CODE("event.server_status_code"),

    EVENT_AUTH_STATE("event.auth_state"),

    MIGRATION_FROM_VERSION("migration_from_version"),
    MIGRATION_TO_VERSION("migration_to_version"),
    MARKETING_CONSENT_PREFERENCE_SHOWN("event.marketing_consent_preference_shown"),
    MARKETING_CONSENT_PREFERENCE_COUNTRY("event.marketing_consent_preference_country"),
    MARKETING_CONSENT_GIVEN("event.marketing_consent_given"),
    RSS_FAILURE_CODE("event.properties.risk_profiling_error"),

    EVENT_SENDER_PURPOSE("event_sender_purpose"),
    EVENT_SENDER_NAME("event_sender_name"),
    EVENT_SENDER_ALIAS("event_sender_alias"),
    EVENT_SENDER_PATH("event_sender_path"),

    /**
     * Shares "action" with ACTION.
     */
    EVENT_NAME("action"),

    CAPTCHA_CONTEXT("event.properties.captcha_context"),

    SCOPE_AREA("scope_area"),

    SUPPORTED_BIOMETRIC_TYPES("supported_biometric_types"),

    FIDO_TYPE("fido_type"),

    STACK_TRACE("stack_trace"),

    ACCOUNT_INFO_SIGN_OUT_CONFIRMATION_MSG("sign_out_confirmation_message"),

    IVID("ivid"),

    POLICIES("policies"),
    TARGET_AAL("target_aal"),
    /** the URL path for a secondary network request */
    API_PATH("api_path"),

    /** The secondary network request name */
    API_NAME("api_name"),
    /**
     * Uses a bare key, while SERVER_STATUS_CODE above is sent under event.
     */
    HTTP_STATUS_CODE("http_status_code"),
    TRANSACTION_ID("tid"),
    FLOW_ID("intuit_flowid"),
    REMOTE_SIGN_IN_POLLING_REF("polling_ref"),
    REMOTE_SIGN_IN_DENY_REASON("remote_sign_in_deny_reason"),
    REASON("reason"),
    REALM_ID("realm_id"),
    USER_CONTEXT_REALM_ID("user_context_realm_id"),
    PREVIOUS_REALM_ID("previous_realm_id"),
    PREVIOUS_USER_CONTEXT_REALM_ID("previous_user_context_realm_id"),
    PRINCIPAL_ACCOUNTS("principal_accounts"),
    WEB_USER_ID_PSEUDONYM("web_pseudonym_id"),
    APP_SSO_SOURCE_APP("app_sso_source_app"),
    APP_SSO_DESTINATION_APP("app_sso_destination_app"),
    IS_CONFIGURED_RESOURCE("is_configured_resource"),
    AUTHORIZE_BATCH_RESOURCES("authorize_batch_resources"),

    EXPERIMENT_IDS("experiment_ids"),
    EXPERIMENT_PLATFORMS("experiment_platforms"),
    IDENTITY_SERVICE_API_VERSION("identity_service_api_version"),
    IDENTITY_SERVICE_API_TESTING_CONFIGURATION_VERSION("identity_service_api_testing_configuration_version"),
    REMOTE_CONFIGURATION_FILE_VERSION("remote_configuration_file_version"),
    TARGETED_REMOTE_CONFIGURATION_FILE("targeted_remote_configuration_file"),

    ACCESS_TOKEN_DURATION("access_token_duration"),
    REFRESH_TOKEN_DURATION("refresh_token_duration"),

    KBA_EXPERIENCE_TYPE("kba_experience_type"),

    INTERNAL_EVENT_TYPE("internal_event_type"),

    RISK_PROFILER_CALLING_CONTEXT("risk_profiler_calling_context"),

    ALREADY_HAS_PASSKEY_ON_PLATFORM("already_has_passkey_on_platform"),

    IS_PLATFORM_AUTHENTICATOR("is_platform_authenticator"),

    PASSKEY_PROVIDER("passkey_provider"),

    PASSKEY_ENROLLMENT_ALLOWED("passkey_enrollment_allowed"),
    PASSKEY_PREFER_IMMEDIATELY_AVAILABLE_CREDENTIALS("passkey_prefer_immediately_available_credentials"),

    SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT("sign_in_with_identity_provider_result"),

    OBJECT_DETAIL("object_detail"),

    FIDO_FLOW("fido_flow"), // Differentiates the fido flow impressions

    /**
     * Ends in an underscore so getKey joins the suffix directly: getKey("abc") returns
     * "intuit_baggage_abc".
     */
    INTUIT_BAGGAGE("intuit_baggage_"), // Completed with the intuit_baggage_ "key"

    LINK_DISCLOSURE_BEHAVIOR("link_disclosure_behavior"),

    OPTION_ROUTE("option_route"),

    IDENTITY_PROVIDER_OPTIONS("identity_provider_options"),

    INTENT_FEATURE_NAME("intent_feature_name"),

    SIGN_IN_FLOW("sign_in_flow"),

    EXP_TYPE("exp_type"),

    IDENTITY_CLIENT_RETRY("retry"),
    IDENTITY_CLIENT_CANCEL("cancel"),

    EVENT_PROVIDER("event_provider"),

    UI_OBJECT_DETAIL("ui_object_detail"),

    IDENTITY_PROVIDER("identity_provider"),
    ABANDONED_DESCRIPTION("abandoned_description"),
    OBJECT("object"),
    ACTION("action"),
    ACCOUNT_LINK_REQUIRED("account_link_required"),
    FEDERATION_NEXT_STEP_ACTION("federation_next_step_action"),
    FEDERATION_SERVICE_API_VERSION("federation_service_api_version"),
    IS_FEDERATION_EMAIL_PREFILL_AVAILABLE("federation_email_prefill_available"),
    IS_FEDERATION_PHONE_NUMBER_PREFILL_AVAILABLE("federation_phone_number_prefill_available"),
    /**
     * These full keys equal INTUIT_BAGGAGE.getKey with the suffixes initiation_context,
     * external_session_id and secured_external_user_id, so both routes produce identical strings.
     */
    INTUIT_BAGGAGE_INITIATION_CONTEXT("intuit_baggage_initiation_context"),
    INTUIT_BAGGAGE_EXTERNAL_SESSION_ID("intuit_baggage_external_session_id"),
    INTUIT_BAGGAGE_SECURED_EXTERNAL_USER_ID("intuit_baggage_secured_external_user_id"),
    /**
     * UI_OBJECT and UI_ACTION use ui_-prefixed keys, distinct from the bare "object" and "action"
     * keys above.
     */
    UI_OBJECT("ui_object"),
    /**
     * The semicolon closes the entry list and is required because members follow the constants.
     */
    UI_ACTION("ui_action");

    /**
     * Appends value to beginning of key and returns the attribute name (MetricsAttributeName)
     * in string form.
     * @param key the String to append to the MetricsAttributeName value
     * @return the string representing the evaluation of <value> + <key>
     */
    fun getKey(key: String): String {
        // Plain concatenation with no separator: SCREEN_ID.getKey("_x") gives "screen_x",
        // getKey("x") gives "screenx", and an empty key returns value unchanged.
        return "${this.value}$key"
    }


}
