// Stand-in for the DorroTro FIDO client SDK: describes an ASM authenticator; AAIDInfo names the authenticator model (AAID) a key is made for.
package com.dorrotro.android.client.asm.sdk;

public interface IAuthenticatorDescriptor {

    class AAIDInfo {
        public final String aaid;

        public AAIDInfo(String aaid) {
            this.aaid = aaid;
        }
    }
}
