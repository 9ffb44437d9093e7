/*
 * Defines the closed set of events for sign-in, sign-up, step-up, remediation, FIDO, reCAPTCHA,
 * identity-provider sign-in, app lock, sign-out and app lifecycle. Events are grouped under nested
 * sealed interfaces, so code can branch on a whole group or on a single event. Events with no
 * payload are singleton objects, and events with a payload are data classes compared by value. A
 * factory function at the end builds the AppLifecycle event.
 */
package com.intuit.identity

import android.os.Bundle
import com.intuit.identity.components.lifecycle.AppLifecycleEventType
import com.intuit.identity.telemetry.data.DeviceIdentifier
import com.intuit.identity.internal.signinup.signup.SignUpConfigurationInternal
import com.intuit.identity.signinup.SignUpSignInInfoObject
import com.intuit.spc.authorization.ui.signin.identifierfirst.AccountIdentifier

/**
 * Being sealed, every subtype is known at compile time, so a `when` over InternalEvent or any
 * nested group can be exhaustive without an else branch.
 */
sealed interface InternalEvent {
    sealed interface Remediation : InternalEvent {
        /**
         * eventId is the only field, so two Completed events with the same id are equal.
         */
        data class Completed(val eventId: String) : Remediation
        data class Canceled(val eventId: String) : Remediation
    }

    sealed interface StepUp : InternalEvent {
        /**
         * Singleton objects carry no data and compare by identity.
         */
        object Success : StepUp
        object Cancel : StepUp
    }

    sealed interface AccountInfo : InternalEvent {
        object SignOut : AccountInfo
        object UserInfoFetchComplete : AccountInfo
    }

    sealed interface SignIn : InternalEvent {
        /**
         * Both fields are nullable, so handlers must cope with a success that has no username or
         * scopes.
         */
        data class Success(val username: String?, val scopes: List<String>?) : SignIn
        object GoogleSSOSuccess : SignIn
        data class Failure(val exception: IntuitIdentityException) : SignIn
        object Cancel : SignIn
        object BackButton : SignIn
        /**
         * Every parameter defaults to null, so SignUpRequested() is valid as is, and any Bundle it
         * holds compares by reference in equals.
         */
        data class SignUpRequested(
            val initialFragmentOptions: Bundle? = null,
            val flowType: SignUpConfigurationInternal.SignUpFlowType? = null,
            val prefillAccountIdentifier: AccountIdentifier? = null
        ) : SignIn
    }

    sealed interface SignUp : InternalEvent {
        data class Success(val username: String?, val scopes: List<String>?, val infoObject: SignUpSignInInfoObject?) : SignUp
        data class SignInRequested(val initialFragmentOptions: Bundle?) : SignUp
        object Bailout : SignUp
        object BackButton : SignUp
        object Cancel : SignUp
    }

    sealed interface Fido : InternalEvent {
        sealed interface Registration : Fido {
            object Prompted : Registration
            object Success : Registration
            /**
             * All five fields are nullable, so a failure may carry any mix of them, including
             * none.
             */
            data class Failure(
                val exception: Throwable?,
                val serverErrorType: String?,
                val serverErrorMessage: String?,
                val nnlResultType: String?,
                val nnlResultMessage: String?
            ) : Registration
        }

        sealed interface Challenge : Fido {
            object Started : Challenge
            object Completed : Challenge
            object Passed : Challenge
            object FailureSignOut : Challenge
        }
    }

    sealed interface ReCaptcha: InternalEvent {
        data class Completed(val captchaToken: String) : ReCaptcha
        object Canceled: ReCaptcha
    }
    
    sealed interface IdentityProviderSignIn : InternalEvent {
        data class Completed(val result: IdentityProviderSignInUpResult) : IdentityProviderSignIn
    }
    
    object ApplicationLocked : InternalEvent

    /** An app lifecycle event with the events queued before it (see AppLifecycleController.observe). */
    data class AppLifecycle(
        val eventType: AppLifecycleEventType,
        val deviceIdentifier: DeviceIdentifier?,
        val metricQueue: List<AppLifecycleEventType>
    ) : InternalEvent

    /**
     * This top-level event is a separate type from AccountInfo.SignOut, and a `when` must match
     * each one on its own.
     */
    object SignOutCompleted : InternalEvent
}

/** The internal event of an app lifecycle event. */
internal fun InternalEvent(
    eventType: AppLifecycleEventType,
    deviceIdentifier: DeviceIdentifier?,
    metricQueue: List<AppLifecycleEventType>
): InternalEvent = InternalEvent.AppLifecycle(eventType, deviceIdentifier, metricQueue)
