// Stand-in for the DorroTro FIDO client SDK: thrown when an IAppSDK call comes before init.
package com.dorrotro.android.client.appsdk.common;

public class InitNotCalledException extends IllegalStateException {
    public InitNotCalledException() {
        super("init has not been called");
    }
}
