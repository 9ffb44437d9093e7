/*
 * Routes biometric matching by the "keyType" value in the caller's database extensions, parsed as
 * a BiometricRegKeyType. For authentication, BOUND goes to a StrongMatcher, whose prompt carries
 * the Signature as a crypto object, and UNBOUND goes to a WeakMatcher with a plain prompt. For
 * registration, BOUND runs the WeakMatcher's prompt, while UNBOUND returns success at once with no
 * prompt. Both matchers are built once in the constructor and shared by all later calls, and the
 * enrollment check queries the platform directly rather than going through either matcher.
 */
package com.dorrotro.android.client.asm.authui.fps;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.dorrotro.android.client.asm.authenticator.BiometricClass25AuthenticatorKernel;
import com.dorrotro.android.client.asm.authenticator.matcherparams.KSMatcherInParams;
import com.dorrotro.android.client.asm.authenticator.matcherparams.KSMatcherOutParams;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;

import java.security.InvalidParameterException;

public class BiometricClass25Matcher implements IMatcher {

    private final BiometricMatcher.WeakMatcher weakMatcher;
    private final BiometricMatcher.StrongMatcher strongMatcher;
    private final Context context;
    /**
     * protocolType is only passed on to the two matchers.
     */
    public BiometricClass25Matcher(Context context, ProtocolType protocolType) {
        this.context = context;


        weakMatcher = new  BiometricMatcher.WeakMatcher(context, protocolType);
        strongMatcher = new BiometricMatcher.StrongMatcher(context, protocolType);
    }

    @Override
    public boolean isUserIDValid(byte[] userID) {
        // Any user ID, including null, is accepted.
        return true;
    }

    @Override
    public MatcherOutParams authenticate(MatcherInParams keyMatcherInParams) {
        String keyType;
        // A missing "keyType" becomes the empty string, which no enum constant matches, so valueOf
        // throws and the call ends with InvalidParameterException before any prompt is shown.
        if (keyMatcherInParams.getDbExtensions().containsKey("keyType")) {
            keyType = keyMatcherInParams.getDbExtensions().get("keyType");
        } else {
            keyType = "";
        }
        BiometricClass25AuthenticatorKernel.BiometricRegKeyType biometricRegKeyType;

        try {
             biometricRegKeyType = BiometricClass25AuthenticatorKernel.BiometricRegKeyType.valueOf(keyType);
        } catch (IllegalArgumentException e) {
             throw new InvalidParameterException("Invalid key type in matcher params");
        }

        switch (biometricRegKeyType) {
            case BOUND:
                return strongMatcher.authenticate(keyMatcherInParams);
            case UNBOUND:
                return weakMatcher.authenticate(keyMatcherInParams);
            // Reached only for a constant other than BOUND and UNBOUND.
            default:
                throw new InvalidParameterException("Invalid key type in matcher params");
        }
    }

    @Override
    public MatcherDefinedParamsClassList getMatcherDefinedParamsClassList() {
        return new MatcherDefinedParamsClassList(KSMatcherInParams.class, KSMatcherOutParams.class,
                MatcherSettingsInParams.class, MatcherSettingsOutParams.class);
    }

    @Override
    public void cancel() {

    }

    @Override
    public EnrollState isUserEnrolled() {
        // From API 29, any status other than BIOMETRIC_ERROR_NONE_ENROLLED, such as missing
        // hardware, is reported as ENROLLED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BiometricManager biometricManager = context.getSystemService(BiometricManager.class);
            int authenticationStatus = biometricManager.canAuthenticate();

            if(authenticationStatus == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                return EnrollState.NOT_ENROLLED;
            } else {
                return EnrollState.ENROLLED;
            }


        } else {
            // Below API 29, ENROLLED needs both fingerprint hardware and at least one enrolled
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

    @Override
    public MatcherOutParams register(MatcherInParams matcherInParams) {
        String keyType;
        if (matcherInParams.getDbExtensions().containsKey("keyType")) {
            keyType = matcherInParams.getDbExtensions().get("keyType");
        } else {
            keyType = "";
        }
        BiometricClass25AuthenticatorKernel.BiometricRegKeyType biometricRegKeyType;

        try {
            biometricRegKeyType = BiometricClass25AuthenticatorKernel.BiometricRegKeyType.valueOf(keyType);
        } catch (IllegalArgumentException e) {
            throw new InvalidParameterException("Invalid key type in matcher params");
        }

        switch (biometricRegKeyType) {
            case BOUND:
                // A BOUND registration runs the weak matcher's register, so its prompt carries no
                // crypto object.
                return weakMatcher.register(matcherInParams);
            case UNBOUND:
                // An UNBOUND registration needs no user check: it returns SUCCESS without showing
                // a prompt.
                return new KSMatcherOutParams.KSMatcherOutParamsBuilder()
                        .setMatchResult(RESULT.SUCCESS)
                        .createKSMatcherOutParams(context);
            default:
                throw new InvalidParameterException("Invalid key type in matcher params");
        }
    }

    @Override
    public MatcherSettingsOutParams settings(MatcherSettingsInParams settingsInParams)
    {
        // Settings are not supported here; every request returns ERRORAUTH.
        return new MatcherSettingsOutParams(RESULT.ERRORAUTH);
    }

}
