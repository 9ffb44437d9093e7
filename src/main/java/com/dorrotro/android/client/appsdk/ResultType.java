/*
 * Maps each SDK result to an optional Outcome and a string resource, and picks the user-facing
 * text for it. fromOutcome turns an Outcome back into the first constant that carries it, and
 * getMessage reads the constant's own resource. getErrorMessage, getAuthErrorMessage and
 * getRegErrorMessage choose text through UiConfig by config key; the auth and registration
 * variants handle a few cases of their own and otherwise delegate to getErrorMessage.
 * WebAppSDK.getResultType looks constants up by ordinal, so their declaration order acts as a
 * numeric code shared with page script.
 */
package com.dorrotro.android.client.appsdk;

import android.content.Context;

import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.client.utils.UIConfigTags;
import com.dorrotro.android.client.utils.UiConfig;

public enum ResultType {
    SUCCESS(Outcome.SUCCESS                   , R.string.nnl_result_type_success),
    FAILURE(Outcome.FAILURE                   , R.string.nnl_result_type_failure),
    CANCELED(Outcome.CANCELED                 , R.string.nnl_result_type_canceled),
    NO_MATCH(Outcome.NO_MATCH                 , R.string.nnl_result_type_no_match),
    NOT_INSTALLED(Outcome.NOT_INSTALLED       , R.string.nnl_result_type_not_installed),
    NOT_COMPATIBLE(Outcome.NOT_COMPATIBLE             , R.string.nnl_result_type_failure),
    APP_NOT_FOUND(Outcome.APP_NOT_FOUND      , R.string.nnl_result_type_failure),
    /**
     * TRANSACTION_ERROR carries the same Outcome as INVALID_TRANSACTION_CONTENT further down;
     * because it is declared first, fromOutcome returns TRANSACTION_ERROR for that outcome.
     */
    TRANSACTION_ERROR(Outcome.INVALID_TRANSACTION_CONTENT     , R.string.nnl_result_type_failure),
    WAIT_USER_ACTION(Outcome.WAIT_USER_ACTION , R.string.nnl_result_type_failure),
    INSECURE_TRANSPORT(Outcome.INSECURE_TRANSPORT , R.string.nnl_result_type_failure),
    PROTOCOL_ERROR(Outcome.PROTOCOL_ERROR, R.string.nnl_result_type_failure),
    ALREADY_INITIALIZED(Outcome.ALREADY_INITIALIZED       , R.string.nnl_result_type_failure),
    KEY_DISAPPEARED_PERMANENTLY(Outcome.KEY_DISAPPEARED_PERMANENTLY, R.string.nnl_result_type_key_disappeared_permanently),
    /**
     * DATABASE_DAMAGED reuses the key-disappeared resource for getMessage, while
     * getAuthErrorMessage gives it its own database-damaged text.
     */
    DATABASE_DAMAGED(Outcome.DATABASE_DAMAGED, R.string.nnl_result_type_key_disappeared_permanently),
    AUTHENTICATOR_ACCESS_DENIED(Outcome.ACCESS_DENIED, R.string.nnl_result_type_failure),
    INVALID_TRANSACTION_CONTENT(Outcome.INVALID_TRANSACTION_CONTENT, R.string.nnl_result_type_failure),

    USER_NOT_RESPONSIVE(Outcome.USER_NOT_RESPONSIVE, R.string.nnl_result_type_user_not_responsive),

    INSUFFICIENT_AUTHENTICATOR_RESOURCES(Outcome.INSUFFICIENT_AUTHENTICATOR_RESOURCES, R.string.nnl_result_type_failure),

    USER_LOCKOUT(Outcome.USER_LOCKOUT, R.string.nnl_result_type_user_lockout),
    USER_NOT_ENROLLED(Outcome.USER_NOT_ENROLLED, R.string.nnl_result_type_not_enrolled),
    AUTHENTICATOR_UNAVAILABLE(Outcome.AUTHENTICATOR_UNAVAILABLE, R.string.nnl_result_type_authenticator_unavailable),
    /**
     * INVALID_QR is the first constant with a null outcome, so fromOutcome(null) returns it; no
     * constant with a null outcome is ever reached from a non-null Outcome.
     */
    INVALID_QR(null, R.string.nnl_result_type_invalid_qr),
    SERVER_ERROR(null, R.string.nnl_result_type_server_error),
    CONNECTION_ERROR(null, R.string.nnl_result_type_connection_error),
    SERVER_USER_NOT_FOUND(null, R.string.nnl_result_type_server_user_not_found),
    SERVER_REG_NOT_FOUND(null, R.string.nnl_result_type_server_reg_not_found),
    SERVER_UVI_NOT_MATCH(null, R.string.nnl_result_type_server_uvi_not_match),
    FALLBACK(Outcome.FALLBACK, R.string.nnl_result_type_fallback),
    BAD_SESSION(null, R.string.nnl_result_type_bad_session),
    SYSTEM_CANCELED(Outcome.SYSTEM_CANCELED, R.string.nnl_result_type_system_canceled),
    ATTESTATION_NOT_PRIVATE(null, R.string.nnl_result_type_attestation_not_private),

    CONSTRAINT_ERROR(null, R.string.nnl_result_type_constraint_err),

    INVALID_STATE(null, R.string.nnl_result_type_invalid_state),

    ENCODING_ERROR(null, R.string.nnl_result_type_encoding_error),

    INVALID_SERVER_RESPONSE(null, R.string.nnl_result_type_invalid_server_response),
    SERVER_VERIFICATION_ERROR(null, R.string.nnl_result_type_policy_verification_failed)
    ;


    /**
     * Null for constants with no Outcome counterpart; fromOutcome compares it by identity.
     */
    private final Outcome mOutcome;
    private final int mMessageResourceId;

    ResultType(Outcome outcome, int messageResourceId) {
        mOutcome = outcome;
        mMessageResourceId = messageResourceId;
    }

    /**
     * Scans in declaration order with ==, which is identity for enum values; an Outcome that no
     * constant carries falls back to FAILURE.
     */
    public static ResultType fromOutcome(Outcome outcome) {
        for (ResultType type : ResultType.values()) {
            if( type.getOutcome() == outcome) return type;
        }
        return ResultType.FAILURE;
    }
    /**
     * Used for authentication failures: NO_MATCH and SERVER_REG_NOT_FOUND share the no-match text,
     * three other cases get their own text, and every other constant goes through getErrorMessage,
     * so the canceled and success cases return null here too.
     */
    public String getAuthErrorMessage(Context context) {
        String message;
        switch (this) {
            case NO_MATCH:
            case SERVER_REG_NOT_FOUND:
                message = UiConfig.getText(context, UIConfigTags.GLOBAL_LEVEL,
                        "error_auth_no_match",
                        R.string.nnl_result_auth_no_match);
                break;
            case SERVER_USER_NOT_FOUND:
                message = UiConfig.getText(context, UIConfigTags.GLOBAL_LEVEL,
                        "error_bad_credentials",
                        R.string.nnl_result_bad_credentials);
                break;
            case KEY_DISAPPEARED_PERMANENTLY:
                message = UiConfig.getText(context, UIConfigTags.GLOBAL_LEVEL,
                        "error_key_disappeared_permanently",
                        R.string.nnl_result_key_disappeared_permanently);
                break;
            case DATABASE_DAMAGED:
                message = UiConfig.getText(context, UIConfigTags.GLOBAL_LEVEL,
                        "error_database_damaged",
                        R.string.nnl_result_database_damaged);
                break;
            default:
                message = getErrorMessage(context);
        }
        return message;

    }

    /**
     * Returns null for SUCCESS, CANCELED, SYSTEM_CANCELED and FALLBACK so callers know nothing is
     * to be shown; every other case passes a config key and a string resource to UiConfig.getText,
     * with error_default and nnl_result_default for any constant not listed.
     */
    public String getErrorMessage(Context context) {
        String message;
        switch (this) {
            case SYSTEM_CANCELED:
            case CANCELED:
            case SUCCESS:
            case FALLBACK:
                // No message should be displayed when canceling
                message = null;
                break;
            case CONNECTION_ERROR:
                message = UiConfig.getText(context, UIConfigTags.GLOBAL_LEVEL, "error_connection",
                        R.string.nnl_result_connection);
                break;
            case BAD_SESSION:
                message = UiConfig.getText(context, UIConfigTags.GLOBAL_LEVEL, "error_session_expired",
                        R.string.nnl_result_session_expired);
                break;
            case USER_LOCKOUT:
                message = UiConfig.getText(context, UIConfigTags.GLOBAL_LEVEL, "error_wrong_attempts",
                        R.string.nnl_result_wrong_attempts);
                break;
            case USER_NOT_ENROLLED:
                message = UiConfig.getText(context, UIConfigTags.GLOBAL_LEVEL, "error_not_enrolled",
                        R.string.nnl_result_not_enrolled);
                break;
            case AUTHENTICATOR_UNAVAILABLE:
                message = UiConfig.getText(context, UIConfigTags.GLOBAL_LEVEL, "error_authenticator_unavailable",
                        R.string.nnl_result_authenticator_unavailable);
                break;
            case USER_NOT_RESPONSIVE:
                message = UiConfig.getText(context, UIConfigTags.GLOBAL_LEVEL, "error_user_not_responsive",
                        R.string.nnl_result_type_user_not_responsive);
                break;
            case SERVER_VERIFICATION_ERROR:
                message = UiConfig.getText(context, UIConfigTags.GLOBAL_LEVEL, "error_policy_verification_failed",
                        R.string.nnl_result_type_policy_verification_failed);
                break;
            default:
                message = UiConfig.getText(context, UIConfigTags.GLOBAL_LEVEL, "error_default",
                        R.string.nnl_result_default);
        }

        return message;
    }

    /**
     * Unlike the error-message methods this bypasses UiConfig and reads the constant's own
     * resource, so every constant, SUCCESS included, yields text; many failure constants share
     * nnl_result_type_failure and therefore return the same text.
     */
    public String getMessage(Context context) {
        return context.getResources().getString(mMessageResourceId);
    }

    /**
     * Only NO_MATCH gets registration-specific text, keyed error_reg_no_match, whereas
     * getAuthErrorMessage uses error_auth_no_match for the same constant.
     */
    public String getRegErrorMessage(Context context) {
        String message;
        switch (this) {
            case NO_MATCH:
                message = UiConfig.getText(context, UIConfigTags.GLOBAL_LEVEL,
                        "error_reg_no_match",
                        R.string.nnl_result_reg_no_match);
                break;
            default:
                message = getErrorMessage(context);
        }
        return message;
    }

    /**
     * Provide access to {@link Outcome} field
     * @return Matched outcome
     */
    public Outcome getOutcome() {
        return mOutcome;
    }
}
