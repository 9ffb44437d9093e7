package com.intuit.spc.authorization.handshake.internal.exception

import com.intuit.identity.feature.federation.http.IntuitBaggage
import java.util.Locale

/**
 * [IdentityServerException] is an instance of the [Exception] class thrown to indicate an error
 * reported by the identity server.
 */
class IdentityServerException(
    val identityServerErrorType: IdentityServerErrorType,
    var isRiskProfilingErrorAndAccessDenied: Boolean,
    statusCode: Int,
    message: String,
    cause: Exception?,
    val intuitBaggage: IntuitBaggage? = null
) : NetworkCommunicationException(statusCode, message, cause) {

    /**
     * Each entry has an Int code. UNKNOWN is -1 and every other entry uses its ordinal, so
     * LOCKED_OUT is 1 and INVALID_USERNAME is 2. Inserting, removing or reordering entries changes
     * the code of every entry after that point. Entry names are also matched against server text
     * by parse, so renaming an entry makes that text parse as UNKNOWN.
     */
    enum class IdentityServerErrorType {

        /**
         * Unknown identity server error
         */
        UNKNOWN(-1),

        /**
         * Locked out due to multiple failed attempts.
         */
        LOCKED_OUT,

        /**
         * Invalid username format.
         */
        INVALID_USERNAME,

        /**
         * Invalid password format.
         */
        INVALID_PASSWORD,

        /**
         * Username not found.
         */
        USER_NOT_FOUND,

        /**
         * Invalid credentials.
         */
        INVALID_CREDENTIALS,

        /**
         * Inactive Identity.
         */
        INACTIVE_IDENTITY,

        /**
         * Customer / Identity already exists.
         */
        DUPLICATE_USER,

        /**
         * The confirmation identifier did not match (possibly expired).
         */
        INVALID_CONFIRMATION_ID,

        /**
         * There is at least a missing parameter in the user address
         */
        MISSING_ADDRESS,

        /**
         * There is at least an invalid parameter in the user address
         */
        INVALID_ADDRESS,

        /**
         * User's full name is invalid
         */
        INVALID_FULLNAME,

        /**
         * User's SSN is invalid.
         */
        INVALID_SSN,

        /**
         * 4xx Bad HTTP Request.
         */
        INVALID_ARGUMENT,

        /**
         * Form first name or last name does not match to first name or last name defined for user in
         * database for Account Recovery
         */
        MISMATCHING_PII,

        /**
         * The maximum limit of user in provided IdP is reached.
         */
        IDP_MAX_LIMIT_EXCEEDED,

        /**
         * User not found in IdP.
         */
        IDP_USER_NOT_FOUND,

        /**
         * User is denied by IdP.
         */
        IDP_USER_DENIED,

        /**
         * IdP is disabled.
         */
        IDP_DISABLED,

        /**
         * User session timeout, please login again.
         */
        IDP_SESSION_TIMEOUT,

        /**
         * The TOTP code is not valid.
         */
        INVALID_TOTP_CODE,

        /**
         * The TOTP secret key is not valid.
         */
        INVALID_TOTP_KEY,

        /**
         * Invalid password i.e. it contains a username
         */
        PASSWORD_IN_USERNAME,

        /**
         * User Name contains complete password
         */
        USERNAME_IN_PASSWORD,

        /**
         * The maximum limit of previously used passwords has been reached.
         */
        PREVIOUSLY_USED_PASSWORD,

        /**
         * The IAM verification ticket is not valid.
         */
        INVALID_IAM_TICKET,

        /**
         * One Time Password delivery option (phone number) cannot handle OTPs.
         */
        NOT_SUPPORTED_PHONE,

        /**
         * Internal server error that needs further investigation,
         */
        SERVICE_INTERNAL_ERROR,

        /**
         * A request was made that has repetitive or else, loopy behaviour.
         */
        REAUTHENTICATION_REQUIRED,

        /**
         * Undocumented 403 identity-server response.
         */
        DISABLED_FEATURE,

        /**
         * UUF Eligibility Test Failure.
         */
        INELIGIBLE,

        /**
         * Reset password at the company password page must be performed in order to continue.
         */
        CURRENT_PASSWORD_REQUIRED,

        /**
         * Session expired.
         */
        UNKNOWN_SESSION_ID,

        /**
         * One-Time Password (OTP) did not match.
         */
        OTP_MISMATCH,

        /**
         * User first name is Invalid for IDScan
         */
        INVALID_FIRST_NAME,

        /**
         * User last name is invalid for IDScan
         */
        INVALID_LAST_NAME,

        /**
         * User government Id is invalid for IdScan
         */
        INVALID_GOVERNMENT_ID_IDENTIFIER,

        /**
         * User D.O.B. is invalid for IDScan
         */
        INVALID_DATE_OF_BIRTH,

        /**
         * User Address line 1 is invalid for IdScan
         */
        INVALID_ADDRESS_LINE_1,

        /**
         * User city name is invalid for IdScan
         */
        INVALID_CITY_OR_LOCALITY,

        /**
         * User state or pron not valid for IdScan
         */
        INVALID_STATE_OR_PROVINCE,

        /**
         * User zip or postal code not valid for IdScan
         */
        INVALID_POSTAL_CODE,

        /**
         * User phone number is invalid for IdScan
         */
        INVALID_PHONE_NUMBER,

        /**
         * Policy Required Error
         */
        POLICY_REQUIRED_ERROR,

        /**
         * Message Required Error
         */
        MESSAGE_REQUIRED_ERROR,

        PROTOCOL_FAMILY_REQUIRED,

        /*
        * Authentication Failed during link of Identity  B & Att C for Account Recovery process
        */
        AUTHENTICATION_FAILED,

        /*
        * Session id expired for Profile Service API
        */
        AUTHENTICATION_SESSION_NOT_FOUND,

        /*
        * User account doesn't match with registered user account or Identity Status is inactive  for Profile Service API
        */
        UNAUTHORIZED_ACCOUNT_ACCESS,

        /*
        * Verification ticket expired for Profile Service API and Send Gov Id API
        */
        EXPIRED_VERIFIER_TOKEN,

        /*
        * Failed Identity verification for Profile Service API
        */
        VERIFICATION_FAILED,

        /*
        *  Sending both include & exclude clause for providing PII for Profile Service API and Send Gov Id API
        */
        ACCESS_DENIED,

        /*
        * NO linkedcustomer record found for Profile Service API
        */
        NO_LINK_FOUND,

        /*
        * User Identity record not found
        */
        REGISTRATION_NOT_FOUND,

        /*
        * Challenge token expired
        */
        CHALLENGE_TOKEN_EXPIRED,

        /*
        * Challenge token invalid
        */
        CHALLENGE_TOKEN_INVALID,

        /*
        * Invalid policy code
        */
        POLICY_NOT_FOUND,

        /*
        * Internal Server Error for onetime login
        */
        INTERNAL_SERVER_ERROR,

        /*
        * Invalid Request Signature
        */
        INVALID_NNL_REQUEST,

        /*
        * Malformed Request Signature
        */
        MALFORMED_NNL_REQUEST,

        /* UAF Notification errors start here */
        /*
        * Invalid Request Signature
        */
        INVALID_UAF_REQUEST,

        /*
       * Malformed Request Signature
       */
        MALFORMED_UAF_REQUEST,

        /* Out of Band errors start here */
        /*
        * Out of band Request failed.
        */
        FAILED_OOB_REQUEST,

        /*
        * Out of band Request Cancelled.
        */
        CANCELLED_OOB_REQUEST,

        /*
        * Max try limit reached
        */
        MAX_LIMIT_EXCEEDED,

        FAILED_CANCELLED_OOB_REQUEST,

        SERVICE_UNAVAILABLE,

        /*
        * Generic Exception
        */
        SERVER_ERROR;

        /**
         * Set only by the two constructors. No entry has code 0, because the entry with ordinal 0
         * is UNKNOWN and takes -1.
         */
        var code: Int
            private set

        // Entries without an explicit code use their ordinal.
        constructor() {
            // The ordinal is already assigned when this constructor body runs, so it can be read
            // here.
            code = ordinal
        }

        /**
         * Only UNKNOWN uses this constructor. -1 lies outside the ordinal range, so it never
         * collides with another entry's code.
         */
        constructor(code: Int) {
            this.code = code
        }

        companion object {

            /**
             * Matches by entry name, ignoring case, so "locked_out" gives LOCKED_OUT. Null, empty
             * or unrecognised text gives UNKNOWN instead of throwing.
             */
            fun parse(error: String?): IdentityServerErrorType {
                return if (error.isNullOrEmpty()) {

                    UNKNOWN

                } else {

                    try {

                        // Locale.US keeps upper-casing fixed regardless of the device locale, so
                        // names containing "i", such as "invalid_totp_code", still match their
                        // entry.
                        valueOf(error.uppercase(Locale.US))

                    } catch (exception: IllegalArgumentException) {

                        UNKNOWN

                    } catch (exception: NullPointerException) {

                        UNKNOWN
                    }

                }
            }
        }

    }

}
