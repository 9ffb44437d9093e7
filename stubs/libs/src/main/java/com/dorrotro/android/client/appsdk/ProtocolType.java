// Stand-in for the DorroTro FIDO client SDK: the protocols an AppSDK2 instance speaks.
package com.dorrotro.android.client.appsdk;

public enum ProtocolType {
    UAF,
    FIDO2
}
