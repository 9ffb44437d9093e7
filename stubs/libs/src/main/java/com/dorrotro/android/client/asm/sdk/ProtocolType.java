// Stand-in for the DorroTro FIDO client SDK: the protocols an ASM authenticator serves.
package com.dorrotro.android.client.asm.sdk;

public enum ProtocolType {
    UAF,
    FIDO2
}
