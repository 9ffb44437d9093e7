// Stand-in for the DorroTro FIDO client SDK: the outcome of IAppSDK.process, the status and the UAF response message.
package com.dorrotro.android.client.appsdk;

import com.google.gson.annotations.Expose;

public class FidoOut {
    @Expose
    public ResultType fidoStatus;
    @Expose
    public String fidoResponse;
}
