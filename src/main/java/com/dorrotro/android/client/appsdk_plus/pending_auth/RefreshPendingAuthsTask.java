/*
 * Fetches pending authentications through AppSDKPlus and reports them to an IPendingAuthsLiveData.
 * doInBackground builds AppSDKPlus from the config and the Context given as its first argument,
 * then posts the list with SUCCESS and no message. handleException instead posts an empty list
 * with FAILURE and the exception's message, which PendingAuthsFragment shows as a toast above the
 * empty text.
 */
package com.dorrotro.android.client.appsdk_plus.pending_auth;

import android.content.Context;

import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk_plus.AppSDKPlus;
import com.dorrotro.android.client.appsdk_plus.AppSdkPlusConfig;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.utils.BaseTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RefreshPendingAuthsTask extends BaseTask<Context>
{
    private final AppSdkPlusConfig config;
    private final IPendingAuthsLiveData viewModel;
    private final SessionData session;
    private final HashMap requestParams;

    RefreshPendingAuthsTask(IPendingAuthsLiveData viewModel, AppSdkPlusConfig config, SessionData session, HashMap requestParams)
    {
        this.viewModel = viewModel;
        this.config = config;
        this.session = session;
        this.requestParams = requestParams;
    }

    @Override
    protected void doInBackground(Context... args)
    {
        // args must hold at least one Context; an empty argument array throws here.
        AppSDKPlus appSDK = new AppSDKPlus(config, args[0]);

        List<PendingAuth> pendingAuths = appSDK.getPendingAuths(session, requestParams);

        viewModel.setPendingAuths(pendingAuths, ResultType.SUCCESS, null);
    }

    @Override
    protected void handleException(RuntimeException exception, Context... args)
    {
        // An empty list rather than null is posted, so the fragment clears any previously shown
        // rows.
        viewModel.setPendingAuths(new ArrayList<>(), ResultType.FAILURE, exception.getMessage());
    }
}
