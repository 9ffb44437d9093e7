// Stand-in for the DorroTro FIDO client SDK: hands out JCA digests from the platform's providers (callers also handle a missing named provider).
package com.dorrotro.android.client.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public final class CryptoProviderHelper {

    private CryptoProviderHelper() {
    }

    public static MessageDigest getMessageDigestInstance(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException {
        return MessageDigest.getInstance(algorithm);
    }
}
