/*
 * Holds pending-auth results and the controller so both outlive fragment recreation. Its three
 * IPendingAuthsLiveData callbacks use postValue, so callers such as RefreshPendingAuthsTask may
 * run on any thread. Observers receive the values on the main thread, and when several posts
 * arrive before delivery, only the last one is delivered. BasePendingAuthsFragment stores the
 * controller here and reads it back when a fragment arrives without one.
 */
package com.dorrotro.android.client.appsdk_plus.pending_auth;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dorrotro.android.client.appsdk.ResultType;

import java.util.List;

public class PendingAuthsViewModel extends ViewModel implements IPendingAuthsLiveData
{
    private final MutableLiveData pendingAuthsLiveData = new MutableLiveData<PendingAuthResult>();
    private final MutableLiveData approveCompletedLiveData = new MutableLiveData<Pair<ResultType, String>>();
    private final MutableLiveData rejectCompletedLiveData = new MutableLiveData<Pair<ResultType, String>>();
    /**
     * Null until a fragment created with a controller calls setController; a fragment recreated
     * before that point finds nothing and removes itself.
     */
    private PendingAuthsController controller = null;

    @Override
    public void onApproveCompleted(final ResultType resultType, final String message)
    {
        approveCompletedLiveData.postValue(new Pair<>(resultType, message));
    }

    @Override
    public void onRejectCompleted(final ResultType resultType, final String message)
    {
        rejectCompletedLiveData.postValue(new Pair<>(resultType, message));
    }

    @Override
    public void setPendingAuths(final List<PendingAuth> pendingAuths, final ResultType resultType, final String message)
    {
        pendingAuthsLiveData.postValue(new PendingAuthResult(pendingAuths, resultType, message));
    }

    public MutableLiveData<Pair<ResultType, String>> getApproveCompletedLiveData()
    {
        return approveCompletedLiveData;
    }

    public PendingAuthsController getController()
    {
        return controller;
    }

    public MutableLiveData<PendingAuthResult> getPendingAuthsLiveData()
    {
        return pendingAuthsLiveData;
    }

    public MutableLiveData<Pair<ResultType, String>> getRejectCompletedLiveData()
    {
        return rejectCompletedLiveData;
    }

    public void setController(PendingAuthsController controller)
    {
        this.controller = controller;
    }

    /**
     * Carries one list outcome to the fragment. The list may be null or empty, and the fragment
     * treats both alike by showing the empty text; the message is shown only when resultType is
     * not SUCCESS.
     */
    public static class PendingAuthResult
    {
        public final List<PendingAuth> pendingAuths;
        public final ResultType resultType;
        public final String message;

        PendingAuthResult(@Nullable List pendingAuths, @NonNull ResultType resultType, @Nullable String message)
        {
            this.pendingAuths = pendingAuths;
            this.resultType = resultType;
            this.message = message;
        }
    }
}
