package com.intuit.iip.common.util

import com.intuit.iip.common.util.FidoUtil.BiometricAuthSuggestionEvaluationReason.*
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.IdentityClient
import com.intuit.identity.IdentityConfiguration.TestingConfiguration.BiometricAuthSuggestionBehavior
import com.intuit.spc.authorization.biometric.hasWeakBiometrics
import com.intuit.spc.authorization.biometric.isBiometricAuthSupported
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal
import kotlin.time.Duration.Companion.minutes

object FidoUtil {

  /**
   * toString returns the camelCase text, so anything that prints a reason (such as a metric) gets
   * that text rather than the constant name.
   */
  enum class BiometricAuthSuggestionEvaluationReason(private val text: String) {
    BIOMETRIC_AUTH_NOT_AVAILABLE_OR_ENROLLED("biometricAuthNotAvailableOrEnrolled"),
    PASSKEY_AUTH_NOT_AVAILABLE_OR_ENROLLED("passkeyAuthNotAvailableOrEnrolled"),
    BIOMETRIC_AUTH_ALREADY_ENABLED("biometricAuthAlreadyEnabled"),
    PASSKEY_AUTH_ALREADY_ENABLED("passkeyAuthAlreadyEnabled"),
    TESTING_OVERRIDE_SPECIFIES_ALWAYS_DISPLAY_IF_ENROLLED("testingOverrideSpecifiesAlwaysDisplayIfEnrolled"),
    TESTING_OVERRIDE_SPECIFIES_NEVER_DISPLAY("testingOverrideSpecifiesNeverDisplay"),
    MAX_PROMPT_COUNT_LIMIT_REACHED("maxPromptCountLimitReached"),
    SUFFICIENT_TIME_ELAPSED_SINCE_LAST_PROMPT("sufficientTimeElapsedSinceLastPrompt"),
    INSUFFICIENT_TIME_ELAPSED_SINCE_LAST_PROMPT("insufficientTimeElapsedSinceLastPrompt"),
    NOT_PROMPTED_PREVIOUSLY("notPromptedPreviously"),
    APP_ACCEPTED_PROMPT_DISPLAY("appAcceptedPromptDisplay"),
    APP_DENIED_PROMPT_DISPLAY("appDeniedPromptDisplay"),
    NOT_PRIMARY_AUTH_CLIENT_INSTANCE("notPrimaryAuthClientInstance"),
    ONLY_WEAK_BIOMETRICS_AVAILABLE("onlyWeakBiometricsAvailable");

    override fun toString(): String {
      return text
    }
  }

  /**
   * Passkey suggestion takes precedence; the biometric path is used only when it is disabled.
   */
  fun shouldPromptForFidoRegistration(identityClient: IdentityClient): Boolean =
      if (identityClient.passkeySupport.registrationSuggestionEnabled) {
        shouldPromptForPasskeyRegistration(identityClient)
      } else {
        shouldPromptForFidoBiometricRegistration(identityClient.authorizationClient)
      }

  fun shouldPromptForPasskeyRegistration(identityClient: IdentityClient): Boolean {
    // Repeats the dispatcher's check because this public method can be called directly.
    if (!identityClient.passkeySupport.registrationSuggestionEnabled) {
      return false
    }

    // This runs before the testing overrides, so AlwaysIfEnrolled cannot return true once passkey
    // locking is on. The third argument is true on this passkey path and false on the biometric
    // path.
    if (identityClient.authorizationClient.isPasskeyLockingEnabledInternal) {
      identityClient.authorizationClient.broadcastBiometricAuthSuggestionEvaluationMetricInternal(
          false, PASSKEY_AUTH_ALREADY_ENABLED, true)
      return false
    }

    // If we are within the bounds of testing, consider these overrides
    when (identityClient.authorizationClient.testingConfiguration.biometricAuthSuggestionBehavior) {
      BiometricAuthSuggestionBehavior.Suppress -> {
        identityClient.authorizationClient.broadcastBiometricAuthSuggestionEvaluationMetricInternal(
            false, TESTING_OVERRIDE_SPECIFIES_NEVER_DISPLAY, true)
        return false
      }
      // Returns true without the default prompt-count or elapsed-time logic. This path runs no
      // device biometric-support check first.
      BiometricAuthSuggestionBehavior.AlwaysIfEnrolled -> {
        identityClient.authorizationClient.broadcastBiometricAuthSuggestionEvaluationMetricInternal(
            true, TESTING_OVERRIDE_SPECIFIES_ALWAYS_DISPLAY_IF_ENROLLED, true)
        return true
      }
      else -> {}
    }

    // Otherwise, use the default logic
    return identityClient.authorizationClient.shouldSuggestBiometricAuthInternal(true)
  }

  fun shouldPromptForFidoBiometricRegistration(authClient: AuthorizationClient): Boolean {
    // Only slot 0 counts as the primary instance. Other slots report
    // NOT_PRIMARY_AUTH_CLIENT_INSTANCE and return before any other check, including the testing
    // overrides.
    if (authClient.getAuthorizedIdentitySlot() != 0) {
      authClient.broadcastBiometricAuthSuggestionEvaluationMetricInternal(
          false,
          NOT_PRIMARY_AUTH_CLIENT_INSTANCE,
          false,
      )
      return false
    }

    if (!authClient.getContextInternal().isBiometricAuthSupported()) {
      // Weak biometrics only changes the reported reason; the result is false either way.
      if (authClient.getContextInternal().hasWeakBiometrics) {
        authClient.broadcastBiometricAuthSuggestionEvaluationMetricInternal(
            false,
            ONLY_WEAK_BIOMETRICS_AVAILABLE,
            false,
        )
      } else {
        authClient.broadcastBiometricAuthSuggestionEvaluationMetricInternal(
            false,
            BIOMETRIC_AUTH_NOT_AVAILABLE_OR_ENROLLED,
            false,
        )
      }
      return false
    }

    if (authClient.isBiometricLockingEnabledInternal()) {
      authClient.broadcastBiometricAuthSuggestionEvaluationMetricInternal(
          false, BIOMETRIC_AUTH_ALREADY_ENABLED, false)
      return false
    }

    // If we are within the bounds of testing, consider these overrides
    when (authClient.testingConfiguration.biometricAuthSuggestionBehavior) {
      BiometricAuthSuggestionBehavior.Suppress -> {
        authClient.broadcastBiometricAuthSuggestionEvaluationMetricInternal(
            false, TESTING_OVERRIDE_SPECIFIES_NEVER_DISPLAY, false)
        return false
      }
      // "IfEnrolled" holds here because unsupported biometrics and already-enabled locking
      // returned false above.
      BiometricAuthSuggestionBehavior.AlwaysIfEnrolled -> {
        authClient.broadcastBiometricAuthSuggestionEvaluationMetricInternal(
            true, TESTING_OVERRIDE_SPECIFIES_ALWAYS_DISPLAY_IF_ENROLLED, false)
        return true
      }
      else -> {}
    }

    // Otherwise, use the default logic
    return authClient.shouldSuggestBiometricAuthInternal(false)
  }

  /** After this many suggestions the user is not asked again. */
  private const val MAX_PROMPT_COUNT = 3

  /**
   * The default rule: suggest when never suggested before, or when the last suggestion lies at
   * least the testing configuration's prompt frequency back and fewer than [MAX_PROMPT_COUNT] were
   * made. [isPasskey] selects the passkey or the biometric prompt history.
   */
  private fun AuthorizationClientInternal.shouldSuggestBiometricAuthInternal(isPasskey: Boolean): Boolean {
    val history = if (isPasskey) {
      secureDataInternal.fidoPasskeyRegistrationPromptHistory.orEmpty()
    } else {
      secureDataInternal.fidoBiometricPromptedDateTimeList
    }
    val lastPrompt = history.maxOrNull()
    val frequency = testingConfiguration.biometricRegistrationPromptFrequencyInMinutes.minutes
    val (result, reason) = when {
      lastPrompt == null -> true to NOT_PROMPTED_PREVIOUSLY
      history.size >= MAX_PROMPT_COUNT -> false to MAX_PROMPT_COUNT_LIMIT_REACHED
      System.currentTimeMillis() - lastPrompt.time >= frequency.inWholeMilliseconds ->
        true to SUFFICIENT_TIME_ELAPSED_SINCE_LAST_PROMPT
      else -> false to INSUFFICIENT_TIME_ELAPSED_SINCE_LAST_PROMPT
    }
    broadcastBiometricAuthSuggestionEvaluationMetricInternal(result, reason, isPasskey)
    return result
  }

  /** Reports whether the suggestion is shown ([result]) and why. */
  private fun AuthorizationClientInternal.broadcastBiometricAuthSuggestionEvaluationMetricInternal(
      result: Boolean,
      reason: BiometricAuthSuggestionEvaluationReason,
      isPasskey: Boolean,
  ) {
    val eventName = if (isPasskey) {
      MetricsEventName.PASSKEY_SUGGESTION_EVALUATION
    } else {
      MetricsEventName.BIOMETRIC_AUTH_SUGGESTION_EVALUATION
    }
    MetricsEventBroadcaster.broadcastEvent(
        eventName.value,
        mapOf(
            MetricsAttributeName.BIOMETRIC_AUTH_SUGGESTION_EVALUATION_RESULT to result.toString(),
            MetricsAttributeName.BIOMETRIC_AUTH_SUGGESTION_EVALUATION_REASON to reason.toString(),
        ),
        _offeringId,
    )
  }
}
