// Stand-in for the DorroTro FIDO client SDK: where the UAF client an AppSdkBase talks to runs (in this app, or another app reached by intents; see FidoIn.remote).
package com.dorrotro.android.client.appsdk.common;

public enum ClientLocation {
    LOCAL,
    REMOTE
}
