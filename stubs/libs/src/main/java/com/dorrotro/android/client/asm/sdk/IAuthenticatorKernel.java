// Stand-in for the DorroTro FIDO client SDK: the kernel that performs an authenticator's UAF commands (no kernel implementation ships here).
package com.dorrotro.android.client.asm.sdk;

public interface IAuthenticatorKernel {
}
