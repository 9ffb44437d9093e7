/*
 * Lists the kinds of authentication challenge as one enum, each carrying two strings. Gson reads
 * and writes a constant by its @SerializedName text, while headerValue is a separate string stored
 * on the constant, lowercase for most entries. Nothing else is stored or shared, and no call order
 * applies.
 */
package com.intuit.identity.network

import com.google.gson.annotations.SerializedName

@Suppress("ktlint:enum-entry-name-case")
enum class AuthChallenge(
    val headerValue: String,
) {
    @SerializedName("SMS_OTP")
    SMS_OTP("sms_otp"),

    @SerializedName("VOICE_OTP")
    VOICE_OTP("voice_otp"),

    @SerializedName("EMAIL_OTP")
    EMAIL_OTP("email_otp"),

    /**
     * The JSON name TOTP maps to the constant TIME_BASED_OTP, so the JSON text, the Kotlin name
     * and the lowercase header value totp all differ.
     */
    @SerializedName("TOTP")
    TIME_BASED_OTP("totp"),

    @SerializedName("IDP")
    IDENTITY_PROOFING("idp"),

    @SerializedName("SMS_OOW")
    SMS_OOW("sms_oow"),

    @SerializedName("VOICE_OOW")
    VOICE_OOW("voice_oow"),

    @SerializedName("CAPTCHA")
    CAPTCHA("captcha"),

    @SerializedName("CARE")
    CARE("care"),

    @SerializedName("PASSWORD")
    PASSWORD("password"),

    @SerializedName("PASSKEY")
    PASSKEY("passkey"),

    @SerializedName("PWD_RESET")
    PASSWORD_RESET("pwd_reset"),

    @SerializedName("USERNAME_RESET")
    USERNAME_RESET("username_reset"),

    @SerializedName("COLLECT_PASSWORD")
    COLLECT_PASSWORD("collect_password"),

    @SerializedName("COLLECT_RECOVERY_PHONE")
    COLLECT_RECOVERY_PHONE("collect_recovery_phone"),

    @SerializedName("COLLECT_CONFIRM_RECOVERY_PHONE")
    COLLECT_CONFIRM_RECOVERY_PHONE("collect_confirm_recovery_phone"),

    @SerializedName("COLLECT_RECOVERY_EMAIL")
    COLLECT_RECOVERY_EMAIL("collect_recovery_email"),

    @SerializedName("COLLECT_CONFIRM_RECOVERY_EMAIL")
    COLLECT_CONFIRM_RECOVERY_EMAIL("collect_confirm_recovery_email"),

    @SerializedName("COLLECT_RECOVERY_EMAIL_OR_PHONE")
    COLLECT_RECOVERY_EMAIL_OR_PHONE("collect_recovery_email_or_phone"),

    @SerializedName("POST_AUTH_CHALLENGES")
    POST_AUTH_CHALLENGES("post_auth_challenges"),

    @SerializedName("CONSENT_7216_TY18")
    CONSENT_7216_TY18("consent_7216_ty18"),

    @SerializedName("SELECT_ACCOUNT")
    SELECT_ACCOUNT("select_account"),

    @SerializedName("AR_OOW_KBA")
    AR_OOW_KBA("ar_oow_kba"),

    @SerializedName("COLLECT_CONTACT_INFO")
    COLLECT_CONTACT_INFO("collect_contact_info"),

    /**
     * Unlike the entries above, this header value keeps upper case and equals the serialized name
     * exactly.
     */
    @SerializedName("INTUIT_BRANDING_CONSENT_FOR_IDENTITY_PROVIDER_PARTNER")
    INTUIT_BRANDING_CONSENT_FOR_IDENTITY_PROVIDER_PARTNER("INTUIT_BRANDING_CONSENT_FOR_IDENTITY_PROVIDER_PARTNER"),

    @SerializedName("FEDERATED_SSO")
    FEDERATED_SSO("FEDERATED_SSO"),

    FEDERATED_SSO_ALREADY_CONSENTED("FEDERATED_SSO_ALREADY_CONSENTED"),
}
