package com.intuit.identity.appfabric

/***
 *  The [IntuitIdentityPerformanceInteractionType] enum represents the possible types of performance interactions that can be tracked in the IntuitIdentity library.
 */
@Suppress("SpellCheckingInspection")
enum class IntuitIdentityPerformanceInteractionType {
    /**
     * Each constant's name becomes the reported interaction name through withPrefix. Renaming a
     * constant changes the metric name.
     */
    SignOut,
    AccountManagerHydration,
    AccountManagerWebViewLoaded,

    Captcha,
    CollectPassword,
    CollectRecoveryEmail,
    CollectRecoveryEmailOrPhone,
    CollectRecoveryPhone,
    AcceptConsent,
    SubmitIdentityProofingProfile,
    SubmitIdentityProofingAnswers,
    VerifyPassword,
    UpdatePassword,
    Passkey,
    UpdateUsername,

    // OTP
    VerifyEmailOneTimePassword,
    VerifyTextMessageOneTimePassword,
    VerifyVoiceOneTimePassword,
    VerifyTimeBasedOneTimePassword,

    // App to App
    AppToAppSignIn,

    // Sign In
    SignInWithUsernameAndPassword,
    SignInWithPhoneNumber,
    SignInWithEmailOrUsername,
    IntuitWorkforceSignIn,
    GoogleSignIn,
    CreditKarmaSignIn,
    SignInWithPasskey,
    SignInWithFIDO,
    SignInWithDevicePasscode,
    SignInWithChallenges,
    WebToAppSignIn,

    // FIDO
    FIDORegister,
    FIDODeregister,

    // Sign Up
    SignUpAccountCreation,
    SignUpAccountUpdate,
    CheckEmailAddressAvailability,
    CheckUsernameAvailability,
    CheckPhoneNumberAvailability,

    UpdateContactInfo,
    /**
     * This semicolon is required because the enum declares members after its constants.
     */
    ;

    /**
     * Adds the IntuitIdentity- prefix to the performance interaction type.
     */
    val withPrefix: String = "IntuitIdentity-$name"
}
