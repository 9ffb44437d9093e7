/*
 * Offers the user the option to turn on biometric sign-in, then finishes the sign-in or sign-up
 * flow whichever choice they make. On first creation it sends a screen-load metric that includes a
 * load counter kept in the activity's preferences. The view's text and icon depend on the device's
 * default biometric type and on the default lock duration. Tapping the main button adds a
 * FidoRegFragment as a child. A listener registered in onCreate observes that child's result: on
 * success it sets the lock duration and finishes, and on failure or cancel it removes the child.
 * Finishing routes to signed-up or signed-in depending on the flowType argument.
 */
package com.intuit.iip.fido.android

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.intuit.identity.BaseFlowConfiguration
import com.intuit.identity.BaseFlowConfiguration.FlowType
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.FidoResult
import com.intuit.identity.signinup.SignUpSignInInfoObject
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.common.serializableArg
import com.intuit.iip.common.util.CommonUtil
import com.intuit.iip.fido.android.reg.FidoRegFragment
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.biometric.BiometricType
import com.intuit.spc.authorization.biometric.defaultBiometricType
import com.intuit.spc.authorization.biometric.supportedBiometricTypes
import com.intuit.spc.authorization.databinding.FragmentChallengeSuggestFidoBinding
import com.intuit.spc.authorization.handshake.internal.AuthorizationClientInternal.LockDuration
import com.intuit.spc.authorization.ui.BaseAuthorizationClientActivityFragment
import kotlin.jvm.JvmStatic

class FidoSuggestBiometricFragment : BaseAuthorizationClientActivityFragment() {

    /**
     * Read lazily from the fragment arguments. It is null when the no-argument newInstance is
     * used, and then finish takes the signed-in branch.
     */
    private val flowType: BaseFlowConfiguration.FlowType? by serializableArg(ARG_FLOW_TYPE)
    private val signUpInfoObject: SignUpSignInInfoObject? by serializableArg(ARG_SIGN_UP_SIGN_IN_INFO_OBJECT)

    /**
     * A testing override takes precedence over the offering's configured default. The value is
     * used both for the inactivity message and as the lock duration set after a successful
     * registration.
     */
    private val defaultLockDuration by lazy {
        authorizationClient.testingConfiguration.defaultApplicationLockDuration ?:
            authorizationClient.configurationUtilInternal.getDefaultApplicationLockDuration(authorizationClient.offeringId)
    }
    /**
     * Shared by every metric this screen sends, so each event carries the suggest-biometric screen
     * id, the offering id and FIDO=true.
     */
    private val metricsContext by lazy {
        MetricsContext(
            MetricsScreenId.SUGGEST_BIOMETRIC.value,
            authorizationClient.offeringId,
            mapOf(MetricsAttributeName.FIDO to "true")
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs only on first creation, not when the fragment is restored from saved state, so one
        // visit does not count or log the screen load twice.
        if (savedInstanceState == null) {
            metricsContext.broadcastScreenLoaded(
                mapOf(
                    MetricsAttributeName.VIEW_LOAD_COUNT to determineNumberOfTimesThisViewWasLoaded().toString(),
                    MetricsAttributeName.MINIMAL to (signUpInfoObject?.signUpFlowType?.isMinimal ?: false).toString(),
                    MetricsAttributeName.SUPPORTED_BIOMETRIC_TYPES to context.supportedBiometricTypes
                )
            )
            authorizationClient.secureDataInternal.transactionAsync { }
        }
        // Registered on every creation, including a restore, so a FidoRegFragment that the child
        // fragment manager re-attaches after recreation is still observed.
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is FidoRegFragment) {
                // Uses this fragment as the lifecycle owner, so the observer is dropped when this
                // fragment is destroyed.
                fragment.viewModel.fidoCompleted.observe(this) { result ->
                    if (result is FidoResult.Success) {
                        // biometric set up succeeded, so set the duration accordingly
                        authorizationClient.setLockDurationInternal(
                            if (authorizationClient.maxLockDurationMinutesInternal < 2) {
                                LockDuration.IMMEDIATE
                            } else {
                                defaultLockDuration
                            }
                        )
                        finish()
                    } else if (result is FidoResult.Failure) {
                        // On failure the error is logged and the child is removed, which leaves
                        // this screen up so the user can try again or choose Maybe Later.
                        metricsContext.broadcastError(
                            MetricsEventName.BIOMETRIC_REGISTRATION_ERROR,
                            MetricsEventBroadcaster.getErrorDomain(this.javaClass.`package`),
                            result.exception
                        )
                        childFragmentManager.beginTransaction().remove(fragment).commit()
                    } else if (result is FidoResult.Cancel) {
                        // A cancel removes the child the same way but sends no metric.
                        childFragmentManager.beginTransaction().remove(fragment).commit()
                    }
                }
            }
        }
    }

    /**
     * Reads the stored count, adds one, saves it and returns it. A first visit returns and stores
     * 1, and a stored 2 becomes 3. If the fragment has no activity, it returns 0 and stores
     * nothing.
     */
    private fun determineNumberOfTimesThisViewWasLoaded(): Int {
        val lookupKey = "${MetricsScreenId.SUGGEST_BIOMETRIC.value} Load Count"
        return activity?.getPreferences(Context.MODE_PRIVATE)?.let { prefs ->
            prefs.getInt(lookupKey, 0).inc().also { newValue ->
                val editor = prefs.edit()
                editor.putInt(lookupKey, newValue)
                // commit writes synchronously, so the new count is on disk before the metric is
                // sent.
                editor.commit()
            }
        } ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_challenge_suggest_fido, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = FragmentChallengeSuggestFidoBinding.bind(view)

        // Each branch sets the heading, the button label, the inactivity message and the icon.
        // UNKNOWN uses the generic biometric wording with the fingerprint icon.
        val biometricType = requireContext().defaultBiometricType
        when (biometricType) {
            BiometricType.UNKNOWN -> {
                viewBinding.protectTheAppTextView.setText(R.string.intuit_identity_allow_sign_in_with_biometric)
                viewBinding.useBiometricButton.setText(R.string.intuit_identity_use_biometric)
                viewBinding.inactivityTextView.setText(getInactivityMessage(biometricType, defaultLockDuration))
                viewBinding.biometricIcon.setImageResource(R.drawable.ic_fingerprint)
            }
            BiometricType.FINGERPRINT -> {
                viewBinding.protectTheAppTextView.setText(R.string.intuit_identity_allow_sign_in_with_fingerprint)
                viewBinding.useBiometricButton.setText(R.string.intuit_identity_use_fingerprint)
                viewBinding.inactivityTextView.setText(getInactivityMessage(biometricType, defaultLockDuration))
                viewBinding.biometricIcon.setImageResource(R.drawable.ic_fingerprint)
            }
            BiometricType.FACE -> {
                viewBinding.protectTheAppTextView.setText(R.string.intuit_identity_allow_sign_in_with_face)
                viewBinding.useBiometricButton.setText(R.string.intuit_identity_use_face)
                viewBinding.inactivityTextView.setText(getInactivityMessage(biometricType, defaultLockDuration))
                viewBinding.biometricIcon.setImageResource(R.drawable.ic_face_unlock)
            }
        }
        // Logs the tap, then adds FidoRegFragment without a container view. Its outcome arrives
        // through the attach listener set in onCreate, not here.
        viewBinding.useBiometricButton.setOnClickListener {
            metricsContext.broadcastTap(
                "Use Biometric Button",
                mapOf(
                    MetricsAttributeName.SUPPORTED_BIOMETRIC_TYPES to context.supportedBiometricTypes,
                    MetricsAttributeName.MINIMAL to (signUpInfoObject?.signUpFlowType?.isMinimal ?: false).toString()
                )
            )
            childFragmentManager.beginTransaction().add(FidoRegFragment.newInstance(FidoAuthenticatorType.BIOMETRIC), null).commit()
        }
        configureSecondaryButton(viewBinding)

        // INVISIBLE keeps the text's layout space. This matches the IMMEDIATE lock that success
        // sets under the same condition.
        if (authorizationClient.maxLockDurationMinutesInternal < 2) {
            viewBinding.inactivityTextView.visibility = View.INVISIBLE
        }
    }

    /**
     * Chooses one string for each pair of biometric type and lock duration; for example, FACE with
     * ONE_HOUR gives the face 1hour string. Both whens are exhaustive, so a new enum value needs
     * its own strings here before this compiles.
     */
    private fun getInactivityMessage(biometricType: BiometricType, lockDuration: LockDuration): String {
        val resId = when (biometricType) {
            BiometricType.UNKNOWN -> {
                when (lockDuration) {
                    LockDuration.IMMEDIATE -> R.string.intuit_identity_we_will_require_your_biometric_immediate
                    LockDuration.TWO_MINUTES -> R.string.intuit_identity_we_will_require_your_biometric_2minutes
                    LockDuration.FIFTEEN_MINUTES -> R.string.intuit_identity_we_will_require_your_biometric_15minutes
                    LockDuration.ONE_HOUR -> R.string.intuit_identity_we_will_require_your_biometric_1hour
                    LockDuration.ONE_WEEK -> R.string.intuit_identity_we_will_require_your_biometric_1week
                    LockDuration.INFREQUENTLY -> R.string.intuit_identity_we_will_require_your_biometric_infrequently
                }
            }

            BiometricType.FINGERPRINT -> {
                when (lockDuration) {
                    LockDuration.IMMEDIATE -> R.string.intuit_identity_we_will_require_your_fingerprint_immediate
                    LockDuration.TWO_MINUTES -> R.string.intuit_identity_we_will_require_your_fingerprint_2minutes
                    LockDuration.FIFTEEN_MINUTES -> R.string.intuit_identity_we_will_require_your_fingerprint_15minutes
                    LockDuration.ONE_HOUR -> R.string.intuit_identity_we_will_require_your_fingerprint_1hour
                    LockDuration.ONE_WEEK -> R.string.intuit_identity_we_will_require_your_fingerprint_1week
                    LockDuration.INFREQUENTLY -> R.string.intuit_identity_we_will_require_your_fingerprint_infrequently
                }
            }

            BiometricType.FACE -> {
                when (lockDuration) {
                    LockDuration.IMMEDIATE -> R.string.intuit_identity_we_will_require_your_face_immediate
                    LockDuration.TWO_MINUTES -> R.string.intuit_identity_we_will_require_your_face_2minutes
                    LockDuration.FIFTEEN_MINUTES -> R.string.intuit_identity_we_will_require_your_face_15minutes
                    LockDuration.ONE_HOUR -> R.string.intuit_identity_we_will_require_your_face_1hour
                    LockDuration.ONE_WEEK -> R.string.intuit_identity_we_will_require_your_face_1week
                    LockDuration.INFREQUENTLY -> R.string.intuit_identity_we_will_require_your_face_infrequently
                }
            }
        }

        return getString(resId)
    }

    /**
     * Maybe Later logs a tap and finishes without changing the lock duration.
     */
    private fun configureSecondaryButton(viewBinding: FragmentChallengeSuggestFidoBinding) {
        viewBinding.maybeLaterTextView.setText(getString(R.string.intuit_identity_maybe_later))
        viewBinding.maybeLaterTextView.setOnClickListener {
            metricsContext.broadcastTap("Maybe Later Button")
            finish()
        }
    }

    /**
     * Back does not return to the previous screen. It finishes the flow like Maybe Later, but
     * without a tap metric.
     */
    override fun backButtonClicked(backButton: ImageButton?) {
        finish()
    }

    /**
     * Username and scopes are read from the client at the moment of finishing. Only SIGN_UP goes
     * to signed-up along with signUpInfoObject; any other flowType, null included, goes to
     * signed-in.
     */
    private fun finish() {
        val username = authorizationClient.username
        val scopes = authorizationClient.scopes
        if (flowType == FlowType.SIGN_UP) {
            CommonUtil.proceedToSignedUp(
                username,
                scopes,
                signUpInfoObject,
                authorizationClientActivityInteraction,
                this
            )
        } else {
            CommonUtil.proceedToSignedIn(
                username,
                scopes,
                authorizationClientActivityInteraction,
                this
            )
        }
    }

    companion object {
        private const val ARG_FLOW_TYPE = "ARG_FLOW_TYPE"
        private const val ARG_SIGN_UP_SIGN_IN_INFO_OBJECT = "ARG_SIGN_UP_SIGN_IN_INFO_OBJECT"

        /**
         * With no arguments, flowType and signUpInfoObject are null, so finish always goes to
         * signed-in and the MINIMAL metric reports false.
         */
        @JvmStatic
        fun newInstance() = FidoSuggestBiometricFragment()

        @JvmStatic
        fun newInstance(flowType: FlowType, signUpInfoObject: SignUpSignInInfoObject) = FidoSuggestBiometricFragment().apply {
            // Both values are stored as Serializable under the keys that the serializableArg
            // delegates above read back.
            arguments = Bundle().apply {
                putSerializable(ARG_FLOW_TYPE, flowType)
                putSerializable(ARG_SIGN_UP_SIGN_IN_INFO_OBJECT, signUpInfoObject)
            }
        }
    }
}
