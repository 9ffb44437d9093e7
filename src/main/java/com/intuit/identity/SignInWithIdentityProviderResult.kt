package com.intuit.identity

/**
 * Sealed, so an exhaustive when over these results needs no else branch.
 */
sealed interface SignInWithIdentityProviderResult {
    data class Success(val user: IdentityUser) : SignInWithIdentityProviderResult

    /**
     * The [IdentityProviderOption] that was used require some other UI to be displayed so we must forward the flow from the app.
     * You will want to continue the flow by either:
     * * opening the external web page url found in [SignInWithWebResult.WorkflowResult.UiRequired] or on the [IdentityProviderOption].
     * * invoking additional UI on the [IdentityProviderOption] depending on the [IdentityProviderOptionId].
     *
     * If you pass in [requestedOptions] to [IdentityFlowControl.signInWithIdentityProvider], only nonnull values will be returned in [options].
     * Otherwise if [requestedOptions] is omitted. Check [optionRoute] to determine how the options were obtained.
     */
    data class RequireUI(val optionRoute: OptionRoute, val options: List<IdentityProviderOption>?) :
        SignInWithIdentityProviderResult

    /**
     * Unlike RequireUI, this carries no route or options; as an object it is one shared instance.
     */
    object RequireWebUI : SignInWithIdentityProviderResult
}
