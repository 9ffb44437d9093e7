/*
 * Base fragment for the authorization screens that reaches the hosting activity through a shared
 * interaction handle, which it also hands to child fragments. It builds browser URLs for account
 * recovery and reverse hydration from the client, session, namespace and offering identifiers,
 * then opens them. It starts headless async task fragments in a fixed order: remove any stale
 * instance with the same tag, mark the arguments with ARG_NOT_FROM_APPKILL_RESTORE, then add the
 * fragment tagged by its class name, and bail out of the activity if adding fails. After sign-in
 * or sign-up it unlocks the application and either pushes a passkey or biometric suggestion screen
 * or finishes through CommonUtil. It also renders HTML legal links and shows a privacy-update
 * label whose text depends on configured activation, effective and deactivation times.
 */
package com.intuit.spc.authorization.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.AuthorizationClientActivity
import com.intuit.identity.BaseFlowConfiguration
import com.intuit.identity.IdentityClient
import com.intuit.identity.Logger
import com.intuit.identity.config.ConfigurationController
import com.intuit.identity.fido.suggest.passkey.SuggestPasskeyRegistrationFragment
import com.intuit.identity.signinup.SignUpSignInInfoObject
import com.intuit.iip.common.getFormattedLocale
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.common.util.FidoUtil
import com.intuit.iip.common.util.safePopParentBackStack
import com.intuit.iip.fido.android.FidoSuggestBiometricFragment
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.ui.signin.SignInAsyncBackgroundTaskFragment
import com.intuit.spc.authorization.ui.signup.SignUpAsyncBackgroundTaskFragment
import com.intuit.spc.authorization.ui.welcomeback.CheckContactInfoStatusAsyncBackgroundTaskFragment
import java.net.URLEncoder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * This abstract class represents a base fragment that facilitates access to AuthorizationClientActivity
 * through [AuthorizationClientActivityInteraction].
 */
abstract class BaseAuthorizationClientActivityFragment : Fragment() {

    /**
     * Runtime class name, so each subclass logs under its own name; used as the prefix of
     * executeAsyncTaskFragment's failure warning.
     */
    val TAG: String = javaClass.name

    /**
     * Must be assigned before any getter or helper below runs, or reading it throws
     * UninitializedPropertyAccessException; onAttachFragment and
     * startCheckContactInfoStatusAsyncBackgroundTaskFragment copy it into other fragments.
     */
    lateinit var authorizationClientActivityInteraction: AuthorizationClientActivityInteraction

    /**
     * Read again from the interaction on every access, and the non-null assertion throws
     * NullPointerException if the interaction has no identity client at that moment.
     */
    val identityClient: IdentityClient
        get() = authorizationClientActivityInteraction.identityClient!!

    /**
     * Same rule as identityClient: fetched on each read and asserted non-null.
     */
    val authorizationClient: AuthorizationClient
        get() = authorizationClientActivityInteraction.authorizationClient!!

    /**
     * Children attached to this fragment get the parent's interaction, so they can use the getters
     * without separate wiring; this reads the parent's lateinit field, so the parent must already
     * have it set.
     */
    @Deprecated("Super deprecated")
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)

        if (childFragment is BaseAuthorizationClientActivityFragment) {
            childFragment.authorizationClientActivityInteraction = authorizationClientActivityInteraction
        }
    }

    /**
     * Appends an anchor with the localized learn-more text after the message, separated by a
     * space; the URL is inserted into the HTML as given, and LinkMovementMethod makes the anchor
     * clickable.
     */
    protected open fun addLearnMoreLink(message: String, urlSignUpLearnMore: String, view: TextView) {
        val linkUrl = "<a href=\"$urlSignUpLearnMore\">${getString(R.string.intuit_identity_learn_more)}</a>"
        view.text = HtmlCompat.fromHtml("$message $linkUrl", HtmlCompat.FROM_HTML_MODE_LEGACY)
        view.movementMethod = LinkMovementMethod.getInstance()
        // requireArguments throws IllegalStateException when the fragment has no arguments, unlike
        // configureLegalLinks, which falls back to false.
        val useBrowser = requireArguments().getBoolean(ARG_USE_BROWSER, false)
        CommonUtil.applyDefensiveURLSpan(view, authorizationClientActivityInteraction, useBrowser)
    }

    protected val offeringId: String
        get() = authorizationClient.offeringId

    /** @param userId 'null' can be passed **/
    fun startAccountRecovery(
        userId: String?,
        startWithPii: Boolean,
        identifierFirst: Boolean
    ) {
        // A null or empty userId leaves the user out of the URL; see getAccountRecoveryUrl.
        startAccountRecovery(getAccountRecoveryUrl(userId, startWithPii, identifierFirst))
    }

    /**
     * ActivityNotFoundException is caught before the general Exception so that a device with no
     * handler for ACTION_VIEW gets the install-a-browser toast; any other failure shows a generic
     * error toast and is logged.
     */
    fun startAccountRecovery(url: String) {
        Logger.getInstance().logDebug("Account Recovery URL: $url")
        try {
            val uri = Uri.parse(url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                activity,
                getString(R.string.intuit_identity_install_web_browser),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: Exception) {
            Toast.makeText(
                activity,
                getString(R.string.intuit_identity_error_opening_account_recovery_url),
                Toast.LENGTH_LONG
            ).show()
            Logger.getInstance().log(e)
        }
    }

    /** @param userId 'null' can be passed **/
    fun getAccountRecoveryUrl(
        userId: String?,
        startWithPii: Boolean,
        identifierFirst: Boolean
    ): String {
        // Only the lookups inside the try are guarded; if one throws, the values after it stay
        // null and the URL is still built without them, because the error is only logged.
        val configurationUtil = authorizationClient.configurationUtilInternal
        val secureData = authorizationClient.secureDataInternal
        val offeringId = this.offeringId
        var encodedUserId: String? = null
        var clientId: String? = null
        var sessionId: String? = null
        var namespaceId: String? = null

        try {
            // Null and empty both become null; otherwise form encoding in UTF-8 is used, so "a
            // b@c" becomes "a+b%40c".
            encodedUserId = if (userId.isNullOrEmpty()) null else URLEncoder.encode(userId, "utf-8")
            clientId = secureData.clientId
            sessionId = secureData.sessionId
            namespaceId = authorizationClient.namespaceId
        } catch (e: Exception) {
            Logger.getInstance()
                .logError("Exception getting params for getAccountRecoverUrl: $e")
        }

        // Scope and state are always null and the start screen is never skipped here; only
        // startWithPii and identifierFirst vary with the caller.
        val url = configurationUtil.getAccountRecoveryUrl(
            offeringId = offeringId,
            userId = encodedUserId,
            namespaceId = namespaceId,
            clientId = clientId,
            riskProfilingSessionId = sessionId,
            scope = null,
            state = null,
            skipStartScreen = false,
            startWithPii = startWithPii,
            identifierFirst = identifierFirst,
            flowIdentifier = authorizationClient.flowId
        )
        val locale = Locale.getDefault()

        // The device locale, formatted by getFormattedLocale, is added after '&' as one more query
        // parameter on the URL from configurationUtil.
        return "$url&locale=${locale.getFormattedLocale()}"
    }

    /**
     * Unlike startAccountRecovery, the URL is built inside the try, so errors while reading
     * configuration are caught too; failures other than a missing browser are only logged, with no
     * toast.
     */
    fun startReverseHydration() {
        try {
            val url = getReverseHydrationUrl()
            Logger.getInstance().logDebug("Reverse Hydration URL: $url")
            val uri = Uri.parse(url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                activity,
                getString(R.string.intuit_identity_install_web_browser),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: Exception) {
            Logger.getInstance().log(e)
        }
    }

    private fun getReverseHydrationUrl(): String {
        val configurationUtil = authorizationClient.configurationUtilInternal
        val clientId = authorizationClient.secureDataInternal.clientId
        val namespaceId = authorizationClient.namespaceId
        val offeringId = authorizationClient.offeringId
        val requestedScopes = authorizationClient.scopes
        // A fresh random UUID on each call is sent as the state token, so every launch carries a
        // different value.
        val nonce = UUID.randomUUID().toString()
        // The session id is sent as the risk-profiling session id, as in getAccountRecoveryUrl.
        val mdnClientUuid = authorizationClient.secureDataInternal.sessionId

        return configurationUtil.getReverseHydrationUrl(
            clientId = clientId,
            namespaceId = namespaceId,
            offeringId = offeringId,
            scopes = requestedScopes,
            stateToken = nonce,
            riskProfilingSessionId = mdnClientUuid
        )
    }

    /**
     * @param targetFragment is nullable value to send a result back to the target, aka the calling Fragment.
     */
    protected fun startSignInAsyncBackgroundTaskFragment(
        // ARG_NOT_FROM_APPKILL_RESTORE is always set to TRUE on the passed arguments to indicate
        // the fragment is created via this function.
        arguments: Bundle?,
        targetFragment: Fragment?,
    ) {
        // Removal runs first and applies synchronously, so the new fragment is never added while
        // an older one still holds the same class-name tag.
        removeOldAsyncFragment(SignInAsyncBackgroundTaskFragment::class.java.name)

        (arguments ?: Bundle()).apply {
            // A non-null caller bundle is changed in place rather than copied, so the caller's
            // Bundle also gains the flag.
            putBoolean(ARG_NOT_FROM_APPKILL_RESTORE, true)
        }.let { bundle ->
            SignInAsyncBackgroundTaskFragment().apply {
                // Request code 0; the target may be null, and it is also the fallback source of a
                // FragmentManager in executeAsyncTaskFragment.
                setTargetFragment(targetFragment, 0)
                this.arguments = bundle
            }
        }.also {
            executeAsyncTaskFragment(it)
        }
    }

    /**
     * @param targetFragment is nullable value to send a result back to the target, aka the calling Fragment.
     */
    protected fun startSignUpAsyncBackgroundTaskFragment(
        arguments: Bundle?,
        targetFragment: Fragment?,
    ) {
        (arguments ?: Bundle()).apply {
            // Here the stale fragment is removed inside the apply block, but still before the new
            // fragment is created and added, so the order matches the sign-in helper.
            removeOldAsyncFragment(SignUpAsyncBackgroundTaskFragment::class.java.name)
            putBoolean(ARG_NOT_FROM_APPKILL_RESTORE, true)
        }.let { bundle ->
            SignUpAsyncBackgroundTaskFragment().apply {
                setTargetFragment(targetFragment, 0)
                this.arguments = bundle
            }
        }.also {
            executeAsyncTaskFragment(it)
        }
    }

    /**
     * Uses the passkey suggestion screen when registration suggestions are enabled, otherwise the
     * biometric suggestion screen; either one is pushed through the interaction with both flags
     * false.
     */
    private fun startFingerprintRegistrationFragment() {
        val fragment = if (identityClient.passkeySupport.registrationSuggestionEnabled) {
            SuggestPasskeyRegistrationFragment(identityClient.configuration.appToken, null, true)
        } else {
            FidoSuggestBiometricFragment.newInstance()
        }

        authorizationClientActivityInteraction.pushFragmentOntoStack(fragment, false, false)
    }

    /**
     * @param scopes is only added to the arguments when not null
     * @param phoneCountries is only added to the arguments when not null
     */
    protected fun startCheckContactInfoStatusAsyncBackgroundTaskFragment(
        scopes: ArrayList<String>?,
        phoneCountries: ArrayList<String>?,
        skipFidoSuggestionPrompt: Boolean = false,
    ) {
        removeOldAsyncFragment(CheckContactInfoStatusAsyncBackgroundTaskFragment::class.java.name)

        val args = Bundle()
        args.putBoolean(ARG_NOT_FROM_APPKILL_RESTORE, true)
        // The skip-prompt and scopes keys are raw string literals rather than companion constants,
        // so the receiving fragment must read these exact strings.
        args.putBoolean("ARG_SKIP_FIDO_SUGGESTION_PROMPT", skipFidoSuggestionPrompt)
        scopes?.let { args.putStringArrayList("ARG_SCOPES", it) }
        phoneCountries?.let { args.putStringArrayList(ARG_PHONE_COUNTRIES_LIST_PROVIDED, it) }

        // This fragment gets the interaction directly and no target fragment, so if
        // parentFragmentManager is unavailable, targetFragment!! in executeAsyncTaskFragment
        // throws and the outer catch bails out.
        val asyncBackgroundTaskFragmentTemp = CheckContactInfoStatusAsyncBackgroundTaskFragment().apply {
            authorizationClientActivityInteraction = this@BaseAuthorizationClientActivityFragment.authorizationClientActivityInteraction
            arguments = args
        }

        executeAsyncTaskFragment(asyncBackgroundTaskFragmentTemp)
    }

    /**
     * Prefers this fragment's parentFragmentManager and falls back to the target fragment's when
     * that getter throws IllegalStateException. The task fragment is added without a container and
     * tagged with its class name, which is the tag removeOldAsyncFragment looks up. A commit that
     * fails after state was saved, or any failed commit of the contact-check fragment, is retried
     * in a new transaction with commitAllowingStateLoss; other commit failures are rethrown.
     */
    private fun executeAsyncTaskFragment(asyncBackgroundTaskFragment: AsyncBackgroundTaskFragment) {
        try {
            val fragmentManager = try {
                parentFragmentManager
            } catch (e: IllegalStateException) {
                Logger.getInstance().log(e)
                null
            }
                ?: asyncBackgroundTaskFragment.targetFragment!!.parentFragmentManager
            fragmentManager.beginTransaction()
                // Add the AsyncBackgroundTaskFragment
                .add(asyncBackgroundTaskFragment, asyncBackgroundTaskFragment.javaClass.name)
                .apply {
                    try {
                        commit()
                    } catch (exception: IllegalStateException) {
                        // Check if the exception is due to onSaveInstanceState or if the fragment is a CheckContactInfoStatusAsyncBackgroundTaskFragment
                        if ("Can not perform this action after onSaveInstanceState".equals(exception.message, ignoreCase = true)
                            || asyncBackgroundTaskFragment is CheckContactInfoStatusAsyncBackgroundTaskFragment
                        ) {
                            // This should generally be used with caution
                            val fragmentTransaction = fragmentManager.beginTransaction()
                                .add(
                                    asyncBackgroundTaskFragment,
                                    asyncBackgroundTaskFragment.javaClass.name
                                )

                            Logger.getInstance()
                                .logWarn(
                                    "fragmentTransaction.commit() failed for ${asyncBackgroundTaskFragment.javaClass.name}" +
                                            "; attempting to use commitAllowingStateLoss()"
                                )
                            // With commitAllowingStateLoss, the added fragment can be lost if the
                            // activity state is later restored.
                            fragmentTransaction.commitAllowingStateLoss()
                        } else {
                            Logger.getInstance().logError(exception.toString())
                            throw exception
                        }
                    }
                }
        } catch (ex: Throwable) {
            // Any Throwable from the steps above ends here, including a NullPointerException from
            // a missing target fragment, and the authorization activity is cancelled.
            Logger.getInstance().logWarn("$TAG:$ex")
            // Cancel the AUTH activity if the async fragment could not be added.
            (authorizationClientActivityInteraction).bailout()
        }
    }

    /**
     * The keyboard is dismissed in every case; the back stack is popped only while attached to an
     * activity.
     */
    protected fun dismissKeyboardAndGoBack() {
        authorizationClientActivityInteraction.dismissKeyboard()
        if (activity != null && isAdded) {
            safePopParentBackStack()
        }
    }

    /**
     * Checks the target fragment set through setTargetFragment, for example by the async start
     * helpers above.
     */
    protected fun isTargetFragmentNotNullAndAttached(): Boolean {
        return CommonUtil.isFragmentNotNullAndAttached(targetFragment)
    }

    /**
     * Shows the updated-on label whenever the announcement dates allow it.
     */
    protected fun configureLegalLinks(textView: TextView, updatedOnTextView: TextView, message: String) {
        configureLegalLinks(textView, updatedOnTextView, false, message)
    }

    /**
     * The updated-on label is hidden when hideUpdatedOn is set, when the announcement is disabled,
     * when any date is missing or unparsable, before activation, and from deactivation on. With
     * activation A, effective E and deactivation D, a current time in [A, E) shows the
     * upcoming-update notice and one in [E, D) shows updated-on, both with E formatted as a long
     * date; before() is strict, so a time exactly at E shows updated-on.
     */
    protected fun configureLegalLinks(textView: TextView, updatedOnTextView: TextView, hideUpdatedOn: Boolean, message: String) {
        val termsOfServiceUrl = identityClient.configuration.termsOfServiceUrl
        val privacyStatementUrl = authorizationClient.configurationUtilInternal.privacyStatementUrl
        val intuitAccountLearnMoreLinkUrl = authorizationClient.configurationUtilInternal.intuitAccountLearnMoreLink
        val announcementConfig = ConfigurationController.getConfig().privacyStatementAnnouncement

        val currentDateTime = Calendar.getInstance().time
        if (!hideUpdatedOn && announcementConfig.isEnabled) {
            val activationDateTime = parseDateTime(announcementConfig.activationDateTime)
            val effectiveDateTime = parseDateTime(announcementConfig.effectiveDateTime)
            val deactivationDateTime = parseDateTime(announcementConfig.deactivationDateTime)

            if (activationDateTime == null || effectiveDateTime == null || deactivationDateTime == null) {
                updatedOnTextView.visibility = View.GONE
            } else if (currentDateTime.before(activationDateTime)) {
                updatedOnTextView.visibility = View.GONE
            } else if (currentDateTime.before(effectiveDateTime)) {
                val dateFormat = DateFormat.getDateInstance(
                    DateFormat.LONG,
                    Locale.getDefault()
                )
                updatedOnTextView.text = getString(R.string.intuit_identity_license_privacy_update_notice, dateFormat.format(effectiveDateTime))
                updatedOnTextView.visibility = View.VISIBLE
            } else if (currentDateTime.before(deactivationDateTime)) {
                val dateFormat = DateFormat.getDateInstance(
                    DateFormat.LONG,
                    Locale.getDefault()
                )
                updatedOnTextView.text = getString(R.string.intuit_identity_license_privacy_updated_on, dateFormat.format(effectiveDateTime))
                updatedOnTextView.visibility = View.VISIBLE
            } else {
                updatedOnTextView.visibility = View.GONE
            }
        } else {
            updatedOnTextView.visibility = View.GONE
        }

        // The message is a format string whose three arguments fill in order: account learn-more
        // link, license agreement link, privacy statement link; extra arguments are ignored, but
        // more than three specifiers throws MissingFormatArgumentException.
        val modifiedMessage = message.format(
            "<a href=\"$intuitAccountLearnMoreLinkUrl\">${getString(R.string.intuit_identity_intuit_account)}</a>",
            "<a href=\"$termsOfServiceUrl\">${getString(R.string.intuit_identity_license_agreement)}</a>",
            "<a href=\"$privacyStatementUrl\">${getString(R.string.intuit_identity_privacy_statement)}</a>"
        )

        // Compact mode plus line breaks between list items, so these HTML blocks are not split by
        // blank lines.
        textView.text = HtmlCompat.fromHtml(
            modifiedMessage,
            HtmlCompat.FROM_HTML_MODE_COMPACT or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST
        )

        textView.movementMethod = LinkMovementMethod.getInstance()
        // Missing arguments default to false here, whereas addLearnMoreLink requires them.
        val useBrowser = arguments?.getBoolean(ARG_USE_BROWSER, false) ?: false
        CommonUtil.applyDefensiveURLSpan(textView, authorizationClientActivityInteraction, useBrowser)
    }

    /**
     * A null input fails the non-null assertion, and that exception is caught and logged like a
     * parse error, so the result is null. The trailing Z is a literal and the fields are read as
     * UTC; DateFormat.parse also accepts text after the matched part.
     */
    private fun parseDateTime(dateTimeString: String?): Date? {
        return try {
            // The 'Z' is matched as a literal character. The parsed time is read in UTC.
            val isoDateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'"
            val formatter = SimpleDateFormat(isoDateTimeFormat, Locale.getDefault())
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            formatter.parse(dateTimeString!!)
        } catch (e: Exception) {
            Logger.getInstance().logError("Failed to parse dateTime: $e")
            null
        }
    }

    /**
     * Falls back to the default product name when the fragment has no activity, when the label is
     * null, or when reading it throws.
     */
    protected fun getAppNameFromInfo(): String {
        return try {
            activity?.run {
                applicationInfo?.loadLabel(packageManager)?.toString()
            } ?: getString(R.string.intuit_identity_default_product_name)
        } catch (e: Exception) {
            val message = "Exception trying to get the app name from the ApplicationInfo: $e"
            Logger.getInstance().logError(message)
            getString(R.string.intuit_identity_default_product_name)
        }
    }

    /**
     * The application is unlocked before branching, so both the suggestion screen and the
     * signed-up path run unlocked. The suggestion is shown only when FidoUtil allows it and the
     * caller did not skip it. A passkey suggestion needs both registrationSuggestionEnabled and
     * allowRegistrationAfterSignUp; otherwise the biometric suggestion opens in SIGN_UP mode with
     * the sign-up info.
     */
    protected fun proceedToPostSignUpTasks(
        username: String?,
        scopes: Collection<String>?,
        signUpInfoObject: SignUpSignInInfoObject,
        skipFidoSuggestionPrompt: Boolean = false
    ) {
        authorizationClient.unlockApplicationInternal()

        if (FidoUtil.shouldPromptForFidoRegistration(identityClient) && !skipFidoSuggestionPrompt) {
            val passkeySupport = identityClient.passkeySupport
            val fragment =
                if (passkeySupport.registrationSuggestionEnabled && passkeySupport.allowRegistrationAfterSignUp) {
                    SuggestPasskeyRegistrationFragment(
                        identityClient.configuration.appToken,
                        signUpInfoObject,
                        true
                    )
                } else {
                    FidoSuggestBiometricFragment.newInstance(
                        BaseFlowConfiguration.FlowType.SIGN_UP, signUpInfoObject
                    )
                }

            authorizationClientActivityInteraction.pushFragmentOntoStack(
                fragment,
                false,
                false
            )
        } else {
            CommonUtil.proceedToSignedUp(
                username,
                scopes,
                signUpInfoObject,
                authorizationClientActivityInteraction,
                this
            )
        }
    }

    /**
     * Unlike proceedToPostSignUpTasks, the choice of passkey screen here checks only
     * registrationSuggestionEnabled, through startFingerprintRegistrationFragment.
     */
    protected fun proceedToPostSignInTasks(
        username: String?,
        scopes: Collection<String>?,
        skipFidoSuggestionPrompt: Boolean = false
    ) {
        authorizationClient.unlockApplicationInternal()
        if (FidoUtil.shouldPromptForFidoRegistration(identityClient) && !skipFidoSuggestionPrompt) {
            startFingerprintRegistrationFragment()
        } else {
            CommonUtil.proceedToSignedIn(
                username,
                scopes,
                authorizationClientActivityInteraction,
                this
            )
        }
    }

    /**
     * A null tag does nothing. executePendingTransactions applies the removal at once, so a
     * fragment added right after under the same tag is not found next to the old one. An
     * IllegalStateException from the commit is logged as a warning, and one from reading
     * parentFragmentManager while detached is logged by the outer catch; in both cases nothing is
     * removed.
     */
    protected fun removeOldAsyncFragment(classIdString: String?) {
        try {
            parentFragmentManager.apply {
                if (classIdString != null) {
                    val existingFragment =
                        findFragmentByTag(classIdString) as AsyncBackgroundTaskFragment?
                    if (existingFragment != null) {
                        try {
                            beginTransaction().remove(existingFragment).commit()
                            executePendingTransactions()
                            Logger.getInstance().logInfo("removed pre-existed $classIdString")
                        } catch (e: IllegalStateException) {
                            Logger.getInstance()
                                .logWarn("Failed to remove old async fragment - $classIdString")
                        }
                    }
                }
            }
        } catch (e: IllegalStateException) {
            Logger.getInstance().log(e)
        }
    }

    /**
     * Returns an empty string when the host is not AuthorizationClientActivity or has no display
     * name; requireActivity throws when the fragment is detached.
     */
    protected open fun getApplicationDisplayName() : String {
        val applicationDisplayName = (requireActivity() as? AuthorizationClientActivity)?.applicationDisplayName
        return applicationDisplayName ?: ""
    }

    /**
     * Each subclass handles its own back button, and the button may be null.
     */
    abstract fun backButtonClicked(backButton: ImageButton?)

    enum class EditTextFieldErrorDisplayState {
        DEFAULT, ERROR, WARNING, PASSED
    }

    enum class EditFieldType {
        EMAIL,
        CONFIRMEMAIL,
        USERID,
        PASSWORD,
        CONFIRMPASSWORD,
        SECURITYQUESTIONANSWER,
        PHONE
    }

    /**
     * Argument keys shared by subclasses and the fragments they start; ARG_SIGN_UP_INFO_OBJECT
     * maps to a string that differs from its constant name.
     */
    companion object {
        const val ARG_FLOW_TYPE = "ARG_FLOW_TYPE"
        const val ARG_COUNTRIES_LIST_PROVIDED = "ARG_COUNTRIES_LIST_PROVIDED"
        const val ARG_PHONE_COUNTRIES_LIST_PROVIDED = "ARG_PHONE_COUNTRIES_LIST_PROVIDED"
        const val ARG_USE_BROWSER = "ARG_USE_BROWSER"
        const val ARG_SIGN_UP_INFO_OBJECT = "ARG_SIGN_UP_SIGN_IN_INFO_OBJECT"
        /**
         * Set to true by each of the three start...AsyncBackgroundTaskFragment helpers, so a
         * started fragment can tell it was created through them.
         */
        const val ARG_NOT_FROM_APPKILL_RESTORE = "ARG_NOT_FROM_APPKILL_RESTORE"
    }
}
