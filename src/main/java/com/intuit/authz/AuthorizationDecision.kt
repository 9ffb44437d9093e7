package com.intuit.authz

/**
 * The authorization service's decision on one resource and action.
 */
sealed class AuthorizationDecision {
    /** Access is granted. */
    data class Permit(
        val obligations: List<Obligation>?,
        val advice: List<Advice>?,
    ) : AuthorizationDecision()

    /** The service could not decide; [remediation] may name steps that would settle it. */
    data class Indeterminate(
        val cause: List<AuthZCause>?,
        val advice: List<AdviceWithMetadata>?,
        val remediation: List<AuthZRemediation>?,
    ) : AuthorizationDecision()

    /** Access is refused; [remediation] may name steps that would grant it. */
    data class Deny(
        val cause: List<AuthZCause>?,
        val advice: List<AdviceWithMetadata>?,
        val remediation: List<AuthZRemediation>?,
    ) : AuthorizationDecision()
}

/** What a decision flow holds: not known yet, a decision, or the error that prevented one. */
sealed class AuthorizationDecisionResult {
    object Pending : AuthorizationDecisionResult()

    data class Value(val decision: AuthorizationDecision) : AuthorizationDecisionResult()

    data class Error(val exception: Exception) : AuthorizationDecisionResult()
}

/** An obligation attached to a permit (read from the service's response by Gson). */
class Obligation

/** Advice attached to a permit. */
class Advice

/** Advice attached to a denied or indeterminate decision. */
class AdviceWithMetadata

/** Why a decision was denied or indeterminate. */
class AuthZCause

/** A remediation the service offers; [remediationId] names its handler. */
data class AuthZRemediation(val remediationId: String?)
