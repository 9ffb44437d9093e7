package com.intuit.identity.internal.signinup

import com.intuit.identity.AssetAlias
import com.intuit.identity.IdentityConfiguration
import com.intuit.identity.SignInConfiguration
import com.intuit.identity.SignUpConfiguration
import com.intuit.identity.UserIdentifierSet
import com.intuit.identity.internal.signinup.signin.SignInConfigurationInternal
import com.intuit.identity.internal.signinup.signup.SignUpConfigurationInternal

/**
 * Turns the app's public sign-in and sign-up configurations into the configurations the sign-in
 * screens read.
 */
internal object SignInUpUtil {
    /**
     * The sign-in screen asks for the identifier first; a given username, email or phone (in that
     * order) is filled in.
     */
    @Suppress("UNUSED_PARAMETER")
    fun signInConfigToV1SignInConfiguration(
        signInConfiguration: SignInConfiguration,
        testingConfiguration: IdentityConfiguration.TestingConfiguration,
        assetAlias: AssetAlias,
        userIdentifierSet: UserIdentifierSet?,
    ): SignInConfigurationInternal = SignInConfigurationInternal().apply {
        isIdentifierFirst = signInConfiguration.flow == SignInConfiguration.Flow.Default
        displaySignUpOption = signInConfiguration.allowSignUp
        allowSignInFromWeb = signInConfiguration.allowWebToAppSignIn
        allowAppToAppSignIn = signInConfiguration.allowAppToAppSignIn
        (userIdentifierSet?.username ?: userIdentifierSet?.email ?: userIdentifierSet?.phone)?.let { username = it }
    }

    @Suppress("UNUSED_PARAMETER")
    fun signUpConfigToV1SignUpConfiguration(
        signUpConfiguration: SignUpConfiguration,
        testingConfiguration: IdentityConfiguration.TestingConfiguration,
    ): SignUpConfigurationInternal = SignUpConfigurationInternal().apply {
        signUpFlowType = when (signUpConfiguration.flow) {
            SignUpConfiguration.Flow.Classic -> SignUpConfigurationInternal.SignUpFlowType.NORMAL
            SignUpConfiguration.Flow.MinimalPhone -> SignUpConfigurationInternal.SignUpFlowType.MINIMAL_PHONE
            SignUpConfiguration.Flow.MinimalEmailAndPhone -> SignUpConfigurationInternal.SignUpFlowType.MINIMAL_EMAIL_AND_PHONE
        }
        countryCodes = ArrayList(signUpConfiguration.supportedCountryCodes)
        defaultPhoneNumberCountryCodes = ArrayList(signUpConfiguration.supportedCountryCodes)
        forcePhoneVerification = true
    }
}
