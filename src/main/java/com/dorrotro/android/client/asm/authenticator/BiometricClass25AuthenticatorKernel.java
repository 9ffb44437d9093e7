/*
 * Extends the UAF kernel to pick a key type for biometric registrations and signatures. Sign and
 * register commands are handled here; every other command goes straight to the main kernel.
 * Registration tries a bound key through the main kernel and switches to an unbound key in the
 * fallback kernel only when the command is reported as not supported. The chosen key type is
 * stored with the registration and read back at sign time to pick the same kernel.
 * setFallbackKernel must be called before any request that uses the fallback.
 */
package com.dorrotro.android.client.asm.authenticator;

import com.dorrotro.android.client.asm.api.AsmException;
import com.dorrotro.android.client.asm.core.ICryptoLayer;
import com.dorrotro.android.client.asm.sdk.AuthenticatorException;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorKernel;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.uaf.asmcore.AKProcessor;
import com.dorrotro.android.uaf.asmcore.TLVCommandEncoder;

import java.util.Map;

public class BiometricClass25AuthenticatorKernel extends KsUafAuthenticatorKernel {

  /**
   * Key in the matcher's database extensions and in the stored registration that holds the key
   * type's enum name.
   */
  public static final String KEY_BIOMETRIC_KEY_TYPE = "keyType";
  // Validity of the bound key after authentication, in seconds
  private static final int TIME_BASED_BOUND_KEY_INTERVAL_IN_SECONDS = 1;

  public enum BiometricRegKeyType {
    BOUND,
    UNBOUND
  }
  
  private final IAuthenticatorKernel mMainKernel;
  /**
   * Null until setFallbackKernel is called.
   */
  private IAuthenticatorKernel mFallbackKernel;

  public BiometricClass25AuthenticatorKernel(ICryptoLayer cryptoLayer, IAuthenticatorDescriptor authenticatorDescriptor) {
    super(cryptoLayer, authenticatorDescriptor);
    // A separate plain kernel over the same crypto layer, so delegated requests skip this class's
    // overrides.
    mMainKernel = new KsUafAuthenticatorKernel(cryptoLayer, authenticatorDescriptor);
  }

  @Override
  public AKResponseParams processRequest(AKRequestParams request, final Map<AKDataKeys, Object> dbParams) throws AuthenticatorException {
    // Requests are assumed to be UAF requests; any other type fails the cast with
    // ClassCastException.
    final AKProcessor.UafAKRequestParams uafRequest = (AKProcessor.UafAKRequestParams)request;

    switch (uafRequest.cmd) {
      // Sign command
      case 13315:
        return handleSign(uafRequest, dbParams);
      // Register command
      case 13314:
        return handleRegister(uafRequest, dbParams);
      default:
        return mMainKernel.processRequest(request, dbParams);
    }
  }

  private AKProcessor.UafAKResponseParams handleSign(AKProcessor.UafAKRequestParams uafRequest, Map<AKDataKeys, Object> dbParams)
                                                                                                        throws AuthenticatorException {
    // The matcher input holds the key type saved at registration.
    Object objMatcherInParams = dbParams.get(AKDataKeys.MATCHER_IN_PARAMS);
    if (objMatcherInParams == null) {
      throw new AsmException(Outcome.FAILURE, "MatcherInParams is null.");
    }
    IMatcher.MatcherInParams matcherInParams = (IMatcher.MatcherInParams)objMatcherInParams;
    Map<String, String> kvs = matcherInParams.getDbExtensions();
    String strKeyType = kvs.get(KEY_BIOMETRIC_KEY_TYPE);
    BiometricRegKeyType keyType = validateKeyType(strKeyType);

    // Add the response extension
    String strong = keyType.equals(BiometricRegKeyType.BOUND) ? "strong" : "weak";

    // Put into dbParams before delegation, so whichever kernel runs receives the strength marker.
    dbParams.put(AKDataKeys.RESPONSE_EXTENSIONS, TLVCommandEncoder.createBiometricClassExtensionTlv(strong));

    switch (keyType) {
      case BOUND:
        // Bound keys are signed by the main kernel
        return (AKProcessor.UafAKResponseParams)mMainKernel.processRequest(uafRequest, dbParams);
      case UNBOUND:
        // Unbound keys are signed by the fallback kernel
        return (AKProcessor.UafAKResponseParams)mFallbackKernel.processRequest(uafRequest, dbParams);
      default:
        // Not reachable with the two current enum values; kept for any value added later.
        throw new AsmException(Outcome.FAILURE, "Invalid Biometric keyType.");
    }
  }

  private AKProcessor.UafAKResponseParams handleRegister(AKProcessor.UafAKRequestParams uafRequest, Map<AKDataKeys, Object> dbParams)
                                                                                                             throws AuthenticatorException {
    Object objMatcherInParams = dbParams.get(AKDataKeys.MATCHER_IN_PARAMS);
    if (objMatcherInParams == null) {
      throw new AsmException(Outcome.FAILURE, "MatcherInParams is null.");
    }
    IMatcher.MatcherInParams matcherInParams = (IMatcher.MatcherInParams)objMatcherInParams;
    AKProcessor.UafAKResponseParams response;

    // Try the bound key first
    BiometricRegKeyType keyType = BiometricRegKeyType.BOUND;
    Map<String, String> kvs = matcherInParams.getDbExtensions();

    try {
      // Bound keys stay usable for one second after authentication; the value also stays in
      // dbParams if the fallback runs.
      dbParams.put(AKDataKeys.AUTH_VALIDITY_DURATION, TIME_BASED_BOUND_KEY_INTERVAL_IN_SECONDS);
      // Written before the main kernel runs, so the matcher extensions carry the attempted type.
      kvs.put(KEY_BIOMETRIC_KEY_TYPE, keyType.name());

      response = (AKProcessor.UafAKResponseParams)mMainKernel.processRequest(uafRequest, dbParams);
    } catch (AsmException e) {
      // Only CMD_NOT_SUPPORTED triggers the unbound fallback; any other failure is rethrown
      // unchanged.
      if (e.error().equals(Outcome.CMD_NOT_SUPPORTED)) {
        keyType = BiometricRegKeyType.UNBOUND;
        kvs.put(KEY_BIOMETRIC_KEY_TYPE, keyType.name());

        // Falling back to the fallback kernel
        response = (AKProcessor.UafAKResponseParams)mFallbackKernel.processRequest(uafRequest, dbParams);
      } else {
        throw e;
      }
    }

    // Store the key type with the registration
    response.regToBeStored.kvs.put(KEY_BIOMETRIC_KEY_TYPE, keyType.name());

    // The stored registration now records BOUND or UNBOUND for handleSign to read later.
    return response;
  }

  private BiometricRegKeyType validateKeyType(String strKeyType) {
    if (strKeyType == null) {
      // A registration saved without a key type cannot be signed with.
      throw new AsmException(Outcome.FAILURE, "Biometric keyType is null.");
    }
    try {
      // Matching is exact and case-sensitive, so "bound" is rejected while "BOUND" is accepted.
      return BiometricRegKeyType.valueOf(strKeyType);
    } catch (IllegalArgumentException e) {
      throw new AsmException(Outcome.FAILURE, "Invalid biometric keyType.");
    }
  }

  /**
   * Replaces any earlier fallback and returns this kernel, so the call can be chained after
   * construction.
   */
  public IAuthenticatorKernel setFallbackKernel(ICryptoLayer fallbackCryptoLayer, IAuthenticatorDescriptor authenticator) {
    mFallbackKernel = new KsUafAuthenticatorKernel(fallbackCryptoLayer, authenticator);
    return this;
  }
}
