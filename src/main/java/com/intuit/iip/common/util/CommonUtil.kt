/*
 * Stateless helpers for the sign-in and sign-up screens: small view tweaks (input length cap,
 * keyboard visibility, dp-to-pixel scaling, link span swapping), guards for fragments and saved
 * state, and the steps that run once sign-in, sign-up or a user update succeeds. Each success
 * helper takes the authorization client, broadcasts the same success metric, emits an internal
 * identity event and only then finishes the activity, so the event is emitted before the screen is
 * closed. The fragment guard names its caller through findCaller, which works only when called
 * directly from isFragmentNotNullAndAttached.
 */
package com.intuit.iip.common.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableString
import android.text.style.URLSpan
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.intuit.identity.AuthorizationClient
import com.intuit.identity.IdentityClient
import com.intuit.identity.InternalEvent
import com.intuit.identity.Logger
import com.intuit.identity.signinup.SignUpSignInInfoObject
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal
import com.intuit.spc.authorization.ui.AuthorizationClientActivityInteraction
import com.intuit.spc.authorization.ui.common.DefensiveURLSpan

import java.util.Locale

import kotlin.math.roundToInt

object CommonUtil {
    fun setMaxLength(editText: EditText, maxLength: Int) {
        // Assigns a new one-element array, so any filters already set on the EditText are dropped,
        // not kept alongside the length cap.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }

    /**
     * Shows the soft keyboard
     */
    fun showSoftKeyboard(editText: EditText) {
        (editText.context as AppCompatActivity).window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )
    }

    /**
     * Simple check for fragment, mostly just for navigation and UI updates
     */
    fun isFragmentNotNullAndAttached(fragment: Fragment?): Boolean {
        // Returns true only when all three hold: the fragment exists, it has a host activity and
        // it is added; any other case logs and returns false.
        if (fragment != null && fragment.activity != null && fragment.isAdded) {
            return true
        } else {
            // Logging is wrapped so that a failure while building the message is itself logged and
            // the guard still returns false.
            try {
                // Passing this method's own name lets findCaller skip past it and return the frame
                // of whoever called the guard.
                val caller = findCaller("isFragmentNotNullAndAttached")
                val callerName = caller?.let { "${it.className}.${it.methodName}" } ?: "UNKNOWN_METHOD"
                val fragmentName = fragment?.let { "${it::class.java.simpleName}" } ?: "null"
                Logger.getInstance().logInfo(
                    "${if (fragment == null) "Fragment is null! caller is  " else "Fragment is not attached to activity! Skipping "}" +
                            "$callerName() fragment: $fragmentName"
                )
            } catch (e: Exception) {
                Logger.getInstance().log(e)
            }
            return false
        }
    }

    /**
     * Walks the current thread's stack to the getStackTrace frame, expects CommonUtil.findCaller
     * right after it and then methodName, and returns the frame after that, the caller of
     * methodName. With frames getStackTrace at i, findCaller at i+1, isFragmentNotNullAndAttached
     * at i+2 and SomeFragment.onResume at i+3, it returns the onResume frame.
     */
    fun findCaller(methodName: String): StackTraceElement? {
        val stackTrace = Thread.currentThread().stackTrace
        for ((i, element) in stackTrace.withIndex()) {
            if ("getStackTrace" == element.methodName) {
                // Each index is bounds-checked before use, so a stack that ends early never throws
                // and simply yields no match.
                if (i + 1 < stackTrace.size &&
                    stackTrace[i + 1].className == CommonUtil::class.java.name &&
                    "findCaller" == stackTrace[i + 1].methodName
                ) {
                    if (i + 2 < stackTrace.size) {
                        if (stackTrace[i + 2].methodName == methodName) {
                            if (i + 3 < stackTrace.size) {
                                return stackTrace[i + 3]
                            }
                        }
                    }
                }
            }
        }
        // Null when the expected frame pattern is missing, for example when methodName was reached
        // through another wrapper.
        return null
    }


    /**
     * Checks that the activity is not restoring from app kill. The flag is removed from the
     * bundle once it has been found.
     *
     * @param savedInstanceState savedInstanceState from the fragment
     * @return true if not restoring from kill. False otherwise.
     */
    fun isNotFromAppKillRestore(savedInstanceState: Bundle?): Boolean {
        // getBoolean gives false when the key is absent, so a bundle without the flag, or a null
        // bundle, counts as a restore.
        if (savedInstanceState != null && savedInstanceState.getBoolean("ARG_NOT_FROM_APPKILL_RESTORE")) {
            // Removing the flag makes the check one-shot: a second call with the same bundle
            // returns false.
            savedInstanceState.remove("ARG_NOT_FROM_APPKILL_RESTORE")
            return true
        }
        return false
    }

    fun proceedToSignedIn(
        username: String?,
        scopes: Collection<String>?,
        authorizationClientActivityInteraction: AuthorizationClientActivityInteraction,
        callingFragment: Fragment?
    ) {
        // Throws NullPointerException if the interaction has no authorization client; the steps
        // below need it.
        val authorizationClient = authorizationClientActivityInteraction.authorizationClient!!
        authorizationClient.resetSignInFailureCountInternal() // Reset any sign in failure counts

        MetricsEventBroadcaster.broadcastEvent(
            "sign_in_success_into_product",
            MetricsAttributeName.EVENT_CATEGORY,
            "api",
            authorizationClient.offeringId
        )

        val internalIdentityEvents = authorizationClient.internalIdentityEvents
        // Scopes are copied into a new ArrayList; null scopes stay null in the event.
        internalIdentityEvents.tryEmit(InternalEvent.SignIn.Success(username, scopes?.let { ArrayList(it) }))
        // The activity is asked to finish only after the success event has been emitted.
        authorizationClientActivityInteraction.activityShouldFinish(callingFragment)
    }

    /**
     * Unlike proceedToSignedIn, the sign-in failure count is not reset on this path.
     */
    fun proceedToSignedUp(
        username: String?,
        scopes: Collection<String>?,
        signUpInfoObject: SignUpSignInInfoObject?,
        authorizationClientActivityInteraction: AuthorizationClientActivityInteraction,
        callingFragment: Fragment?
    ) {

        MetricsEventBroadcaster.broadcastEvent(
            "sign_in_success_into_product",
            mapOf(
                MetricsAttributeName.EVENT_CATEGORY to "api",
                MetricsAttributeName.MINIMAL to signUpInfoObject?.signUpFlowType?.isMinimal.toString()
            ),
            authorizationClientActivityInteraction.authorizationClient!!.offeringId
        )

        val internalIdentityEvents = authorizationClientActivityInteraction.authorizationClient!!.internalIdentityEvents

        internalIdentityEvents.tryEmit(InternalEvent.SignUp.Success(username, scopes?.toList(), signUpInfoObject))
        authorizationClientActivityInteraction.activityShouldFinish(callingFragment)
    }

    /**
     * Pulls the username and scopes from the IdentityClient, not from parameters; being a suspend
     * function it must run in a coroutine.
     */
    suspend fun proceedToSignedIn(
        identityClient: IdentityClient,
        activity: Activity?
    ) { // Reset any sign in failure counts
        val newAuthorizationClient = identityClient.authorizationClient
        newAuthorizationClient.resetSignInFailureCountInternal()

        MetricsEventBroadcaster.broadcastEvent(
            "sign_in_success_into_product",
            MetricsAttributeName.EVENT_CATEGORY,
            "api",
            newAuthorizationClient.offeringId
        )

        val internalIdentityEvents = newAuthorizationClient.internalIdentityEvents
        internalIdentityEvents.tryEmit(
            InternalEvent.SignIn.Success(
                identityClient.getCurrentUser()?.username,
                identityClient.authorizationClient.scopes?.let { ArrayList(it) }
            )
        )
        // With a null activity nothing is finished; the metric and event still go out.
        activity?.finish()
    }

    /**
     * Here the metric is tagged with the configuration's asset alias instead of the offering id,
     * and no failure count is reset.
     */
    suspend fun proceedToSignedUp(
        identityClient: IdentityClient,
        signUpInfoObject: SignUpSignInInfoObject?,
        activity: Activity?
    ) {
        MetricsEventBroadcaster.broadcastEvent(
            "sign_in_success_into_product",
            mapOf(
                MetricsAttributeName.EVENT_CATEGORY to "api",
                MetricsAttributeName.MINIMAL to signUpInfoObject?.signUpFlowType?.isMinimal.toString()
            ),
            identityClient.configuration.assetAlias.value
        )

        val internalIdentityEvents = identityClient.authorizationClient.internalIdentityEvents
        internalIdentityEvents.tryEmit(
            InternalEvent.SignUp.Success(
                identityClient.getCurrentUser()?.username,
                identityClient.authorizationClient.scopes?.toList(),
                signUpInfoObject
            )
        )
        activity?.finish()
    }

    fun proceedToUserUpdate(
        authorizationClientActivityInteraction: AuthorizationClientActivityInteraction,
        skipFidoSuggestionPrompt: Boolean?
    ) {
        authorizationClientActivityInteraction.signUpInUpdateMode(skipFidoSuggestionPrompt = skipFidoSuggestionPrompt)
    }

    /**
     * Never returns false: it either returns true or logs the error and throws ClassCastException.
     */
    @Throws(ClassCastException::class)
    fun validateAuthorizationClientType(authorizationClient: AuthorizationClientInternal?, callerName: String): Boolean {
        if (authorizationClient !is AuthorizationClient) {
            val message = "authorizationClient for $callerName must be an instance of AuthorizationClient"
            Logger.getInstance().logError(message)
            throw ClassCastException(message)
        }
        return true
    }

    fun getCurrentLocale(context: Context): Locale {
        // Takes the first, highest-priority entry of the configuration's locale list.
        return context.resources.configuration.locales[0]
    }

    fun dp2px(context: Context, dp: Float): Int {
        // Scale is densityDpi over DENSITY_DEFAULT (160); at 480 dpi that is 3.0, so 16 dp gives
        // 48 px, and 10.5 dp at 240 dpi gives 15.75, rounded to 16.
        val density = context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT.toFloat()

        return (dp * density).roundToInt()
    }

    fun applyDefensiveURLSpan(
        tv: TextView,
        authorizationClientActivityInteraction: AuthorizationClientActivityInteraction,
        useBrowse: Boolean
    ) {
        // The cast throws unless the TextView's text is a SpannableString, so the text must
        // already have been set as one.
        val stringBuffer = tv.text as SpannableString
        // Spans are collected up front, so replacing them in the loop does not disturb the
        // iteration.
        val spans = stringBuffer.getSpans(0, stringBuffer.length, URLSpan::class.java)

        spans.forEach { span ->
            val start = stringBuffer.getSpanStart(span)
            val end = stringBuffer.getSpanEnd(span)
            val link = span.url
            // The old span is removed before the new one is set, so each link range carries only
            // the DefensiveURLSpan.
            stringBuffer.removeSpan(span)

            // The same start and end are reused, so each link covers exactly the characters it
            // covered before; flags are 0.
            stringBuffer.setSpan(
                DefensiveURLSpan(link, authorizationClientActivityInteraction, useBrowse),
                start,
                end,
                0
            )
        }
    }


    /**
     * Returns true if the text is neither null nor empty
     */
    fun CharSequence?.getAnalyticsElementValue(): Boolean = !this.isNullOrEmpty()

    /**
     * Returns true if the string is neither null nor empty
     */
    fun String?.notNullOrEmpty(): Boolean = !this.isNullOrEmpty()


    /**
     * Checks if two strings are equal by ignoring the case
     *
     * If the reference address equals => returns true
     * Else
     * If either of the Strings is null then return false,
     * Else check the length of the string, if they are not equal return false,
     * Else, check if two strings are equal
     * */
    infix fun String?.equalsIgnoreCase(other: String?): Boolean =
        when {
            // Identity check first, so two nulls or the same instance are equal without further
            // work.
            this === other -> true
            this == null || other == null -> false
            // Differing lengths end the check early, before the case-insensitive compare.
            this.length != other.length -> false
            else -> equals(other, ignoreCase = true)
        }
}
