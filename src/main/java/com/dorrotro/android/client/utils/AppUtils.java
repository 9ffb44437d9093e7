/*
 * Derives app identity values from an app's signing certificate. One signature is chosen, either
 * the override set through setSignature for this app's own package or the first one from
 * PackageManager. It is digested with SHA-1 or SHA-256, and the digest is returned raw or
 * Base64-encoded into facet-ID strings. The override is static state shared by every caller in the
 * process.
 */
package com.dorrotro.android.client.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public final class AppUtils {

    private static Signature customSignature = null;


    /**
     * The result is "android:apk-key-hash:" or "android:apk-key-hash-sha256:" followed by the
     * Base64 digest without padding or line breaks. A 20-byte SHA-1 digest gives 27 characters and
     * a 32-byte SHA-256 digest gives 43. Null when no signature digest can be computed.
     */
    private static String buildFacetId(Context context, String packageName, String algorithm) {
        // Get the signature digest
        final byte[] signatureDigest = computeSignatureDigest(context, packageName, algorithm);
        if (signatureDigest == null) {
            return null;
        }
        final String hashBase64 = Base64.encodeToString(signatureDigest,  Base64.NO_PADDING | Base64.NO_WRAP);

        // Only "SHA-256" and "SHA-1" produce a string; any other name returns null even when a
        // digest was computed.
        switch (algorithm) {
            case "SHA-256":
                return "android:apk-key-hash-sha256:" + hashBase64;

            case "SHA-1":
                return "android:apk-key-hash:" + hashBase64;

            default:
                return null;
        }
    }

    public static String computeFido2FacetID(Context context, String packageName) {
        return buildFacetId(context, packageName, "SHA-256");
    }

    /**
     * The digest is taken over the signature's encoded bytes; null is returned when no signature
     * is found or the algorithm is unavailable.
     */
    public static byte[] computeSignatureDigest(Context context, String packageName, String hashAlgo) {
        // Get the signature
        final Signature signature = getSignature(context, packageName);

        if (signature == null) {
            Logger.e("AppUtils", "Null Signature. Failed to compute MessageDigest ID for " + packageName);
            return null;
        }

        try {
            final MessageDigest digest = CryptoProviderHelper.getMessageDigestInstance(hashAlgo);
            digest.update(signature.toByteArray());

            return digest.digest();

        } catch (NoSuchAlgorithmException | NoSuchProviderException ex) {
            Logger.e("AppUtils", "Failed to compute MessageDigest ID for " + packageName, ex);
            return null;
        }
    }

    public static String computeUafFacetId(Context context, String packageName) {
        // The useSHA256FacetID config flag chooses between SHA-256 and SHA-1 facet IDs.
        final boolean useSHA256FacetID = AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.useSHA256FacetID).getAsBoolean();

        if (useSHA256FacetID) {
            return buildFacetId(context, packageName, "SHA-256");
        } else {
            return buildFacetId(context, packageName, "SHA-1");
        }
    }

    public static String getAppID(Context context, String packageName) {
        // This always uses SHA-1, whatever useSHA256FacetID says, so it matches the SHA-1 facet ID
        // format.
        final byte[] signatureDigest = computeSignatureDigest(context, packageName, "SHA-1");
        if (signatureDigest == null) {
            return null;
        }

        String hash = Base64.encodeToString(signatureDigest, Base64.NO_PADDING | Base64.NO_WRAP);
        return "android:apk-key-hash:" + hash;
    }

    public static byte[] getCallerID(Context context, String packageName) {

        // Returns the raw 32-byte SHA-256 digest, not Base64 text.
        return computeSignatureDigest(context, packageName, "SHA-256");
    }

    public static Signature getSignature(Context context, String packageName) {
        // A null package name means this app's own package.
        if (packageName == null) {
            packageName = context.getPackageName();
        }

        // The override applies only to this app's own package; any other package is always looked
        // up through PackageManager.
        if (packageName.equals(context.getPackageName()) && customSignature != null) {
            return customSignature;
        }

        final PackageManager pm = context.getPackageManager();
        try {
            final PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            final Signature[] signatures = packageInfo.signatures;
            // Only the first signature is used; any further signatures are ignored.
            if (signatures.length != 0) {
                return signatures[0];
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("AppUtils", "Failed to get signature for " + context.getPackageName(), e);
        }

        return null;
    }

    public static void setSignature(String signatureText) {
        if (signatureText == null) {
            customSignature = null;
        } else {
            // The string is parsed through the Signature text constructor; null clears the
            // override.
            customSignature = new Signature(signatureText);
        }

        Logger.i("AppUtils", "setSignature " + signatureText);
    }

    public static void setSignature(Signature signature) {
        customSignature = signature;
        Logger.i("AppUtils", "setSignature " + signature);
    }
}
