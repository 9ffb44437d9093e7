// Stand-in for the DorroTro FIDO client SDK: hands out JCA digests from the platform's providers.
package com.dorrotro.android.client.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CryptoProviderHelper {

    private CryptoProviderHelper() {
    }

    public static MessageDigest getMessageDigestInstance(String algorithm) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm);
    }
}
