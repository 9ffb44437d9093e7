/*
 * Shows the platform BiometricPrompt and turns its outcome into matcher output for registration
 * and authentication. The calling thread posts the prompt to the main looper and then blocks on
 * the BiometricResult semaphore, which starts with no permits; the result's match code and
 * signature are read once a permit is released. Subclasses choose the strength: StrongMatcher
 * wraps the caller's Signature in a crypto object and limits the prompt to strong biometrics,
 * while WeakMatcher shows a plain prompt. The same strength flag decides which authenticator class
 * the enrollment check asks about.
 */
package com.dorrotro.android.client.asm.authui.fps;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorrotro.android.client.asm.authenticator.matcherparams.KSMatcherInParams;
import com.dorrotro.android.client.asm.authenticator.matcherparams.KSMatcherOutParams;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.UIConfigTags;
import com.dorrotro.android.client.utils.UiConfig;

import java.security.InvalidParameterException;
import java.security.Signature;
import java.util.List;
import java.util.concurrent.Semaphore;

public abstract class BiometricMatcher implements IMatcher {
    private final Context context;


    public BiometricMatcher(Context context, ProtocolType protocolType) {
        this.context = context;
    }

    @Override
    public boolean isUserIDValid(byte[] userID) {
        // Any user ID is accepted.
        return true;
    }


    @Override
    public MatcherOutParams authenticate(MatcherInParams matcherInParams)
    {
        if (matcherInParams == null) {
            throw new InvalidParameterException("Invalid KeyMatcherInparams");
        }
        // Blocks until the prompt finishes or fails to open; if nothing overwrites the defaults,
        // the output carries ERRORAUTH and a null signature.
        BiometricResult biometricResult = awaitBiometricResult(matcherInParams, false);

        return new KSMatcherOutParams.KSMatcherOutParamsBuilder()
                .setAuthSignature(biometricResult.signature)
                .setMatchResult(biometricResult.result)
                .createKSMatcherOutParams(context);
    }


    @Override
    public MatcherDefinedParamsClassList getMatcherDefinedParamsClassList() {
        return new MatcherDefinedParamsClassList(KSMatcherInParams.class, KSMatcherOutParams.class,
                MatcherSettingsInParams.class, MatcherSettingsOutParams.class);
    }

    @Override
    public MatcherOutParams register(MatcherInParams matcherInParams) {
        Logger.i("BiometricMatcher", "Creating Protected Key");
        if (matcherInParams == null) {
            throw new InvalidParameterException("Invalid KeyMatcherInparams");
        }
        // Same wait as authenticate; the flag only changes the default prompt text to the
        // registration message.
        BiometricResult biometricResult = awaitBiometricResult(matcherInParams, true);

        return new KSMatcherOutParams.KSMatcherOutParamsBuilder()
                .setAuthSignature(biometricResult.signature)
                .setMatchResult(biometricResult.result)
                .createKSMatcherOutParams(context);
    }


    @Override
    public MatcherSettingsOutParams settings(MatcherSettingsInParams settingsInParams)
    {
        // Settings are not supported; every request returns ERRORAUTH.
        return new MatcherSettingsOutParams(RESULT.ERRORAUTH);
    }

    @Override
    public void cancel() {}

    @Override
    public EnrollState isUserEnrolled() {
        // Only BIOMETRIC_ERROR_NONE_ENROLLED yields NOT_ENROLLED; other statuses, such as missing
        // hardware for the requested class, count as ENROLLED.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            int authenticators;
            if (isStrongBiometric()) {
                authenticators = BiometricManager.Authenticators.BIOMETRIC_STRONG;
            } else {
                authenticators = BiometricManager.Authenticators.BIOMETRIC_WEAK;
            }

            BiometricManager biometricManager = context.getSystemService(BiometricManager.class);
            int authenticationStatus = biometricManager.canAuthenticate(authenticators);

            if (authenticationStatus == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                return EnrollState.NOT_ENROLLED;
            } else {
                return EnrollState.ENROLLED;
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // API 29 has no class-specific check, so both subclasses use the same no-argument
            // query.
            BiometricManager biometricManager = context.getSystemService(BiometricManager.class);
            int authenticationStatus = biometricManager.canAuthenticate();

            if(authenticationStatus == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                return EnrollState.NOT_ENROLLED;
            } else {
                return EnrollState.ENROLLED;
            }


        } else {

            if( ! isStrongBiometric() )
            {
                // weak biometrics are not checked below API 29
                return EnrollState.ENROLLED;
            }

            // A StrongMatcher below API 29 needs fingerprint hardware and at least one enrolled
            // fingerprint.
            FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
            if (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                // user has enrolled fingerprints
                return EnrollState.ENROLLED;
            } else {
                return EnrollState.NOT_ENROLLED;
            }
        }
    }

    /**
     * Must not be called on the main thread: the prompt task is queued on the main looper, and
     * blocking that thread at acquire would keep the task from ever running.
     */
    private BiometricResult awaitBiometricResult(MatcherInParams keyMatcherInParams, boolean isRegistration) {
        // Checked before anything is posted, so a missing activity fails at once instead of
        // blocking.
        if (! keyMatcherInParams.getCallerActivityProxy().hasActivity())
        {
            throw new IllegalArgumentException("Caller Activity is required for openning Biometric UI");
        }

        BiometricResult biometricResult = new BiometricResult();
        // The callback holds the same BiometricResult, which is how the prompt's outcome reaches
        // the waiting thread.
        BiometricAuthenticationCallback callback = new BiometricAuthenticationCallback(biometricResult);

        new Handler(this.context.getMainLooper()).post(() -> {
            try {
                showBiometricPrompt(callback, isRegistration, keyMatcherInParams);
            } catch (RuntimeException e) {
                // The prompt could not be shown; end the wait with the default failure result.
                Logger.i("BiometricMatcher", "Failed to show biometric prompt: " + e);
                biometricResult.semaphore.release();
            }
        });

        try {
            biometricResult.semaphore.acquire();
        } catch (InterruptedException e) {
            // Cancelling the signal stops a prompt that may still be open, since nothing reads its
            // result after this throw.
            callback.getCancellationSignal().cancel();
            throw new IllegalStateException("Problem during wait", e);
        }
        return biometricResult;
    }
    private void showBiometricPrompt(BiometricAuthenticationCallback callback, boolean isRegistration, MatcherInParams keyMatcherInParams) {
        callback.prepare();
        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(this.context)
                .setTitle(UiConfig.getText(this.context,
                        UIConfigTags.LEVELS_FINGERPRINT_VIEW,
                        "native_biometric_title",
                        R.string.nnl_asm_native_fps_bm_title)
                );

        // Set Description
        String description = null;
        if(keyMatcherInParams.getExtensions() != null) {
            for (Extension extension : keyMatcherInParams.getExtensions()) {
                if (extension.id.equals("dorrotro.prompt")) {
                    // The dorrotro.prompt data is unpadded URL-safe Base64 of the text. The first
                    // matching extension wins.
                    description = new String(Base64.decode(extension.data,
                            Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
                    break;
                }
            }
        }
        // An empty decoded string falls back too. Registration gets the registration text;
        // otherwise non-null transaction text selects the transaction message, and anything else
        // gets the sign-in message.
        if(description == null || description.isEmpty()) {

            if (isRegistration) {
                description = UiConfig.getText(this.context,
                        UIConfigTags.LEVELS_FIDO_VIEW,
                        "method_message_register",
                        R.string.nnl_asmsdk_uaf_reg_default_prompt);
            } else {
                if (keyMatcherInParams.getTransText() != null) {
                    description = UiConfig.getText(this.context,
                            UIConfigTags.LEVELS_METHODS_VIEW,
                            "method_message_transaction",
                            R.string.nnl_asmsdk_uaf_trans_default_prompt);
                } else {
                    description = UiConfig.getText(this.context,
                            UIConfigTags.LEVELS_METHODS_VIEW,
                            "method_message_sign_in",
                            R.string.nnl_asmsdk_uaf_auth_default_prompt);
                }
            }
        }
        builder.setDescription(description);

        // The cancel button reports USER_CANCELED through onAuthenticationError, the same method
        // the platform calls for prompt errors.
        builder.setNegativeButton(UiConfig.getText(this.context,
                        UIConfigTags.LEVELS_FINGERPRINT_VIEW,
                        "cancel_button",
                        R.string.nnl_asm_native_fps_cancel),
                this.context.getMainExecutor(),
                (dialogInterface, i) -> callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED,
                        "Canceled by user"));

        // Parse 'confirmationRequired' from the biometric options extension to drive the BiometricPrompt
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only the first extension with this id is examined; the loop breaks after it even
            // when its data is null.
            List<Extension> extensions = keyMatcherInParams.getExtensions();
            if ((extensions != null) && !extensions.isEmpty()) {
                for (Extension ex : extensions) {
                    if (ex.id.equals("dorrotro.auth.biometric_options")) {
                        if (ex.data != null) {
                            // ex.data is read as text, for example {"confirmationRequired":
                            // false}; text that is not a JSON object makes parsing throw a
                            // RuntimeException, which the catch in awaitBiometricResult turns into
                            // an ERRORAUTH result with no prompt shown.
                            String s = new String(ex.data);
                            // Parse as a JSON object:
                            JsonObject jsonOutput = JsonParser.parseString(s).getAsJsonObject();

                            // A true or absent value leaves the platform default in place; only an
                            // explicit false turns confirmation off.
                            if (
                                    (jsonOutput.has("confirmationRequired")
                                            &&
                                            jsonOutput.get("confirmationRequired").getAsBoolean())) {
                                // Leave as-is: requires user confirmation to dismiss the dialog
                            } else if (jsonOutput.has("confirmationRequired")) {
                                builder.setConfirmationRequired(false); // If the setting is false in the JSON, disable the default behavior
                            }
                        }
                        break;
                    }
                }
            }
        }
        // setAllowedAuthenticators needs API 30; a WeakMatcher keeps the builder's default
        // authenticators.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (isStrongBiometric()) {
                builder.setAllowedAuthenticators(
                        BiometricManager.Authenticators.BIOMETRIC_STRONG);
            }
        }

        BiometricPrompt biometricPrompt = builder.build();
        if (isStrongBiometric()) {
            // The cast assumes KSMatcherInParams; a ClassCastException here lands in the catch of
            // awaitBiometricResult like any other RuntimeException.
            biometricPrompt.authenticate(new BiometricPrompt.CryptoObject(((KSMatcherInParams) keyMatcherInParams).getSignatureObject()),
                    callback.getCancellationSignal(), context.getMainExecutor(), callback);
        } else {
            // Without a crypto object, the prompt only confirms the user and unlocks no key.
            biometricPrompt.authenticate(callback.getCancellationSignal(),
                    context.getMainExecutor(), callback);
        }
    }

    protected abstract boolean isStrongBiometric();

    /**
     * Passed to the callback, and reached by the timeout timer through that callback; its fields
     * are package-private so both can use them directly.
     */
    public static class BiometricResult{
        RESULT result = RESULT.ERRORAUTH;
        Signature signature = null;
        /**
         * Starts with zero permits, so the first acquire waits for a release, and fair ordering
         * serves waiters in arrival order. The timer also uses this object as its lock.
         */
        final Semaphore semaphore = new Semaphore(0, true);

        BiometricResult() {}
    }

    public static class WeakMatcher extends BiometricMatcher {

        public WeakMatcher(Context context, ProtocolType protocolType) {
            super(context, protocolType);
        }

        @Override
        protected boolean isStrongBiometric() {
            // Weak: a plain prompt, a BIOMETRIC_WEAK enrollment check, and no enrollment check at
            // all below API 29.
            return false;
        }
    }

    public static class StrongMatcher extends BiometricMatcher {
        public StrongMatcher(Context context, ProtocolType protocolType) {
            super(context, protocolType);
        }

        @Override
        protected boolean isStrongBiometric() {
            // Strong: a crypto-bound prompt, restricted to BIOMETRIC_STRONG from API 30.
            return true;
        }
    }
}
