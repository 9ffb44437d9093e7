// Stand-in for the DorroTro FIDO client SDK: the UAF client API (process a FIDO request, cancel, checks) that AppSdkBase implements.
package com.dorrotro.android.client.appsdk;

import android.app.Activity;
import android.content.Context;

import com.dorrotro.android.client.utils.ActivityProxy;

public interface IAppSDK {

    ResultType init(Context context);

    FidoOut process(FidoIn fidoIn);

    void cancel();

    @Deprecated
    void autoSetSignature(Activity activity, String appId);

    @Deprecated
    void autoSetSignature(Activity activity, String appId, String uafProtocol);

    @Deprecated
    void autoSetSignature(Activity activity, String appId, String uafProtocol, String[] remoteServices);

    void autoSetSignature(ActivityProxy activityProxy, String appId);

    void autoSetSignature(ActivityProxy activityProxy, String appId, String uafProtocol);

    void autoSetSignature(ActivityProxy activityProxy, String appId, String uafProtocol, String[] remoteServices);

    @Deprecated
    ResultType checkAuthPossible(Activity activity, String appId);

    ResultType checkAuthPossible(ActivityProxy activityProxy, String appId);

    @Deprecated
    ResultType checkAuthPossible(Activity activity, String appId, String uafProtocol);

    ResultType checkAuthPossible(ActivityProxy activityProxy, String appId, String uafProtocol);

    @Deprecated
    boolean hasPlatformAuthenticator(Activity activity);

    boolean hasPlatformAuthenticator(ActivityProxy activityProxy);
}
