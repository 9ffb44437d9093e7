/*
 * Holds sign-up settings for a flow whose type is fixed to sign-up. The Bundle is passed to the
 * shared sign-up/sign-in base class, and each property below is delegated under its own string
 * key. The nested enums describe the sign-up mode and how minimal the flow is.
 */
package com.intuit.identity.internal.signinup.signup

import android.os.Bundle
import com.intuit.identity.internal.signinup.SignUpSignInBaseConfiguration

/**
 * As a data class, its generated equals, hashCode and copy use only bundle, so the delegated
 * properties and flowType are not compared on their own.
 */
data class SignUpConfigurationInternal(override val bundle: Bundle = Bundle()) : SignUpSignInBaseConfiguration(
    bundle
) {
    override val flowType: FlowType = FlowType.SIGN_UP

    var isDisplayUserName by BooleanPropDelegate("ARG_SHOW_USER_ID", true)
    var signUpFlowType: SignUpFlowType by SerializablePropDelegate<SignUpFlowType>(
        "ARG_SIGN_UP_FLOW_TYPE",
        SignUpFlowType.NORMAL
    )
    var displayCancelOption by BooleanPropDelegate("ARG_SIGNUP_DISPLAY_CANCEL_OPTION")
    var countryCodes by StringArrayListPropDelegate("ARG_COUNTRIES_LIST_PROVIDED")
    var displayPostalCode by BooleanPropDelegate("ARG_SHOW_POSTAL")
    var isPostalCodeRequired by BooleanPropDelegate("ARG_REQUIRE_POSTAL")
    var defaultPhoneNumberCountryCodes by StringArrayListPropDelegate("ARG_PHONE_COUNTRIES_LIST_PROVIDED")
    var isRequirePhoneNumber by BooleanPropDelegate("ARG_REQUIRE_PHONENUMBER")
    var forcePhoneVerification by BooleanPropDelegate("ARG_SIGNUP_FORCE_PHONE_VERIFICATION")
    var isHiddenConfirmPassword by BooleanPropDelegate("ARG_HIDE_CONFIRM_PASSWORD")
    var useExternalBrowserForLegalLinks: Boolean by BooleanPropDelegate("ARG_USE_BROWSER")
    var username: String? by StringPropDelegate("ARG_PREFILLED_USER_ID")
    var email: String? by StringPropDelegate("ARG_PREFILLED_EMAIL")
    var phonenumber: String? by StringPropDelegate("ARG_PREFILLED_PHONENUMBER")
    var usernameReadOnly by BooleanPropDelegate("ARG_USER_ID_READ_ONLY")

    enum class SignUpMode {
        ACCOUNT_CREATION,
        ACCOUNT_UPDATE
    }

    enum class SignUpFlowType {
        NORMAL,
        MINIMAL_PHONE,
        MINIMAL_EMAIL_AND_PHONE;

        /**
         * True for both minimal variants, so NORMAL is the only value that yields false.
         */
        val isMinimal: Boolean
            get() {
                return this == MINIMAL_PHONE || this == MINIMAL_EMAIL_AND_PHONE
            }
    }
}
