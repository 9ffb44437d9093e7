// Stand-in for the DorroTro FIDO client SDK: picks the authenticator kernel an ASM authenticator runs on.
package com.dorrotro.android.client.asm.sdk;

public interface IAKSelector {
    IAuthenticatorKernel getAuthenticatorKernel();
}
