/*
 * Keeps the sign-in screen's options as typed properties that read and write their own keys in an
 * Android Bundle, so the whole configuration moves wherever that bundle goes. Each property uses a
 * delegate from BaseFlowConfiguration, and the class holds no other state. The inherited
 * SignUpSignInBaseConfiguration receives the same bundle.
 */
package com.intuit.identity.internal.signinup.signin

import android.os.Bundle
import com.intuit.identity.BaseFlowConfiguration
import com.intuit.identity.BaseFlowConfiguration.BooleanPropDelegate
import com.intuit.identity.BaseFlowConfiguration.ParcelablePropDelegate
import com.intuit.identity.BaseFlowConfiguration.SerializablePropDelegate
import com.intuit.identity.BaseFlowConfiguration.StringArrayListPropDelegate
import com.intuit.identity.BaseFlowConfiguration.StringPropDelegate
import com.intuit.identity.account.AccountFilter
import com.intuit.identity.account.AccountIdentifierGroup
import com.intuit.identity.internal.signinup.SignUpSignInBaseConfiguration
import java.util.ArrayList

/**
 * Only the bundle is a constructor property, so the generated equals, hashCode and copy look at
 * the bundle alone. copy() with no arguments hands over the same Bundle instance, so setting a
 * property on the copy also changes the original.
 */
data class SignInConfigurationInternal(override val bundle: Bundle = Bundle()) :
    SignUpSignInBaseConfiguration(bundle) {

    /**
     * This value is fixed in code rather than stored in the bundle, so bundle contents cannot
     * change it.
     */
    override val flowType = BaseFlowConfiguration.FlowType.SIGN_IN

    var isIdentifierFirst by BooleanPropDelegate("ARG_IS_IDENTIFIER_FIRST")

    var stickySessionForIntuitWorkForceSignInEnabled by BooleanPropDelegate("ARG_SIGNIN_INTUIT_WORKFORCE_STICKY_SESSION_ENABLED")

    var username: String? by StringPropDelegate("ARG_USER_NAME").deletable()

    var isUsernameReadOnly by BooleanPropDelegate("ARG_USERNAME_READ_ONLY")

    var isCreateAccountHidden by BooleanPropDelegate("ARG_HIDE_CREATE_ACCOUNT")

    var useExternalBrowserForLegalLinks by BooleanPropDelegate("ARG_USE_BROWSER")

    /**
     * The type is non-null, so Normal is passed to the delegate as the value for this key.
     */
    var signInFlowType: SignInFlowType by SerializablePropDelegate("ARG_SIGN_IN_FLOW_TYPE", SignInFlowType.Normal)

    /**
     * ArrayList rather than List matches the Bundle string-array-list API that this delegate is
     * named for.
     */
    var defaultPhoneNumberCountryCodes: ArrayList<String>? by StringArrayListPropDelegate("ARG_PHONE_COUNTRIES_LIST_PROVIDED")

    var loggingProviderAuthority: String? by StringPropDelegate("ARG_LOGGING_PROVIDER_AUTHORITY")

    var displaySignUpOption by BooleanPropDelegate("ARG_DISPLAY_SIGNUP_OPTION")

    var displayCancelOption by BooleanPropDelegate("ARG_SIGNIN_DISPLAY_CANCEL_OPTION")

    var displaySignInWithGoogleOption by BooleanPropDelegate("ARG_USE_GOOGLE_SSO")

    var titleOverride: String? by StringPropDelegate("ARG_SIGNIN_TITLE_OVERRIDE").deletable()

    var subtitleOverride: String? by StringPropDelegate("ARG_SIGNIN_SUBTITLE_OVERRIDE").deletable()

    var forgotUserIdOrPasswordText: String? by StringPropDelegate("ARG_SIGNIN_FORGOT_LINK_TITLE_OVERRIDE").deletable()

    var signInButtonTextOverride: String? by StringPropDelegate("ARG_SIGNIN_SIGNIN_BUTTON_TEXT_OVERRIDE").deletable()

    var cancelButtonTextOverride: String? by StringPropDelegate("ARG_SIGNIN_CANCEL_BUTTON_TEXT_OVERRIDE").deletable()

    var isForcePhoneVerification: Boolean by BooleanPropDelegate("ARG_SIGNIN_FORCE_PHONE_VERIFICATION")

    var phoneProofingHelpUrl: String? by StringPropDelegate("ARG_PHONEPROOFING_HELP_URL")

    var accountIdentifierGroup: AccountIdentifierGroup? by ParcelablePropDelegate("ARG_ACCOUNT_IDENTIFIER_GROUP")

    var accountExclusionFilter: AccountFilter? by ParcelablePropDelegate("ARG_ACCOUNT_EXCLUSION_FILTER")

    var allowSignInFromWeb: Boolean by BooleanPropDelegate("ARG_SIGNIN_ALLOW_SIGN_IN_FROM_WEB")

    var allowAppToAppSignIn: Boolean by BooleanPropDelegate("ARG_SIGNIN_ALLOW_APP_TO_APP_SSO")

    /**
     * Stored through Serializable, and enums serialize by constant name, so renaming a constant
     * stops bundles that hold the old name from being read.
     */
    enum class SignInFlowType {
        Normal, Reauthenticate, IntuitWorkforce
    }
}
