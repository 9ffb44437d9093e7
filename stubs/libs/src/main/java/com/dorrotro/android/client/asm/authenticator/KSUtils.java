// Stand-in for the DorroTro FIDO client SDK: Android Keystore helpers of the ASM; AkMode says where authentication keys live.
package com.dorrotro.android.client.asm.authenticator;

public final class KSUtils {

    /** KS: keys in the Android Keystore. */
    public enum AkMode {
        KS
    }

    private KSUtils() {
    }
}
