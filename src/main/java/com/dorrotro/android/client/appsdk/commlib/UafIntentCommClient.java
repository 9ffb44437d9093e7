/*
 * Provides an intent-based ICommunicationClient. It lists installed apps that handle the UAF
 * client MIME type, and sends a request by launching the given Intent through an ActivityProxy,
 * redirected to IntentHelperActivity. sendRequest is synchronous and hands the activity result
 * straight to the response callback. The wait, post and remove methods do nothing.
 */
package com.dorrotro.android.client.appsdk.commlib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dorrotro.android.client.commlib.ICommunicationClient;
import com.dorrotro.android.client.commlib.ICommunicationClientResponse;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.uaf.AppFinder;

import java.util.ArrayList;
import java.util.List;

public class UafIntentCommClient implements ICommunicationClient {
    private final Context context;
    private final ActivityProxy activityProxy;

    public UafIntentCommClient(Context context, ActivityProxy activityProxy) {
        this.context = context;
        this.activityProxy = activityProxy;
    }

    @Override
    public String[] getServiceModuleList(String category) {
        Logger.i("UafIntentCommClient", "getServiceModuleList() called.");
        // category is not used. Candidates are the activities resolving this MIME type, filtered
        // by removeUserApps when the usePreloadedOnly config flag is true.
        AppFinder appFinder = new AppFinder(context, "application/fido.uaf_client+json");
        List<ResolveInfo> applicationInfoList = appFinder.getIntentApps();

        boolean usePreloadedOnly = AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.usePreloadedOnly).getAsBoolean();
        if (usePreloadedOnly) {
            appFinder.removeUserApps(applicationInfoList);
        }

        List<String> packagesList = new ArrayList<>();
        for(ResolveInfo info: applicationInfoList) {
            // The calling app's own package is left out. A package with several matching
            // activities is added once per activity.
            if (!info.activityInfo.applicationInfo.packageName.equals(context.getPackageName())) {
                packagesList.add(info.activityInfo.applicationInfo.packageName);
            }
        }

        return packagesList.toArray(new String[0]);
    }

    @Override
    public long sendRequest(String packageName, String action, Object params, ICommunicationClientResponse response) {
        // packageName and action are ignored, and params must be an Intent or the cast throws
        // ClassCastException. The callback has already run when 0 is returned as the request id,
        // so waitForResponse has nothing to wait for.
        if (!activityProxy.hasActivity()) {
            throw new IllegalArgumentException("Caller Activity is required for calling remote client with intent");
        }
        Intent intent = (Intent) params;
        activityProxy.setIntentClass(intent, IntentHelperActivity.class);
        response.onResponse(null, activityProxy.startActivityForResult(intent, null));
        return 0;
    }

    @Override
    public void waitForResponse(long requestId) { }


    @Override
    public void postRequest(String packageName, String action, Object params) { }

    @Override
    public void removeRequest(long requestID) { }
}
