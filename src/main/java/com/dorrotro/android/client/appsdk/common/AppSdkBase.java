/*
 * Provides shared behaviour for IAppSDK implementations: thread and initialization checks, a
 * blocking hand-off of one FidoOut between threads, and the deprecated Activity overloads. A
 * background thread calls waitForResponse, which blocks on a zero-permit semaphore. It wakes when
 * CommunicationResponse.onResponse stores a result and releases it, or when cancel stores a
 * CANCELED result. Each deprecated Activity overload wraps the activity in an ActivityProxy,
 * forwards to the ActivityProxy overload and finishes the proxy in a finally block. Here those
 * ActivityProxy overloads throw UnsupportedOperationException unless a subclass overrides them.
 */
package com.dorrotro.android.client.appsdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.dorrotro.android.client.appsdk.FidoIn;
import com.dorrotro.android.client.appsdk.FidoOut;
import com.dorrotro.android.client.appsdk.IAppSDK;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.commlib.ICommunicationClientResponse;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.Logger;

import java.security.InvalidParameterException;
import java.util.concurrent.Semaphore;

/**
 * AppSdkBase contains a basic implementation (i.e, cancel(), process(), waitForResponse() and mContext)
 *
 * @see IAppSDK
 */
public abstract class AppSdkBase implements IAppSDK {
    private final String logTag = "AppSdkBase";
    protected Context mContext = null;
    protected ClientLocation mClientLocation;

    /**
     * Starts with no permits, so acquire blocks until a release; fairness lets waiting threads
     * acquire in arrival order.
     */
    private final Semaphore responseSemaphore = new Semaphore(0, true);
    /**
     * Single result slot, written by cancel, CommunicationResponse or the interrupt path and read
     * by waitForResponse after acquire, so one wait pairs with one release.
     */
    private FidoOut result;

    @Override
    public void cancel() {
        Logger.i(logTag, "cancel");
        // Releases only when a thread is blocked in waitForResponse. A cancel with no waiter
        // changes nothing, so no stale permit makes a later wait return at once.
        if (responseSemaphore.hasQueuedThreads()) {
            result = new FidoOut();
            result.fidoStatus = ResultType.CANCELED;
            responseSemaphore.release();
        }
        Logger.i(logTag, "Ongoing process has been cancelled");
    }

    @Override
    public abstract FidoOut process(FidoIn fidoIn);

    protected FidoOut waitForResponse() {
        try {
            responseSemaphore.acquire();
        } catch (InterruptedException e) {
            Logger.e(logTag, "Error processing the request", e);
            // On interrupt a FAILURE result is returned instead of waiting further.
            result = new FidoOut();
            result.fidoStatus = ResultType.FAILURE;
        }
        return result;
    }

    /**
     * Read by init; nothing in this class sets it, so while it is false every init call stores the
     * context and returns SUCCESS.
     */
    protected boolean isInitialized = false;

    @Override
    public ResultType init(Context aContext) {
        // A call on the main looper throws InvalidParameterException before any state changes.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            throw new InvalidParameterException("Init should call from background thread.");
        }
        ResultType status = ResultType.ALREADY_INITIALIZED;

        if (!isInitialized) {
            Logger.i("ConfigReporter", "APPSDK Version : 9.2.0.673");
            if (aContext != null) {
                // The application context is kept instead of the given one, so the stored
                // reference is not tied to a single activity.
                this.mContext = aContext.getApplicationContext();
                status = ResultType.SUCCESS;
            } else
                throw new IllegalArgumentException("The aContext cannot be null!");
        }

        return status;
    }

    // assertState - Asserts that the state is okay
    protected void assertState() {
        // Same main-thread rule as init. A null mContext means init never succeeded, and is
        // reported as InitNotCalledException.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new InvalidParameterException("Process should be called from background thread.");
        }
        if (mContext == null) {
            // This exception applies to all API calls. Guaranteed that if context is not set (via
            // initialiation API), then initialization has not been called
            throw new InitNotCalledException();
        }
    }

    /** {@inheritDoc} */
    @Deprecated
    @Override
    public void autoSetSignature(Activity activity, String aAppId) {
        ActivityProxy activityProxy = ActivityProxy.createFromActivity(activity);
        try {
            autoSetSignature(activityProxy, aAppId, null, null);
        } finally {
            activityProxy.finish();
        }
    }

    /** {@inheritDoc} */
    @Deprecated
    @Override
    public void autoSetSignature(Activity activity, String aAppId, String aUafProtocol) {
        ActivityProxy activityProxy = ActivityProxy.createFromActivity(activity);
        try {
            autoSetSignature(activityProxy, aAppId, aUafProtocol, null);
        } finally {
            activityProxy.finish();
        }
    }

    /** {@inheritDoc} */
    @Deprecated
    @Override
    public void autoSetSignature(Activity activity, String aAppId, String aUafProtocol, String[] aRemoteServices) {
        ActivityProxy activityProxy = ActivityProxy.createFromActivity(activity);
        try {
            autoSetSignature(activityProxy, aAppId, aUafProtocol, aRemoteServices);
        } finally {
            activityProxy.finish();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void autoSetSignature(ActivityProxy activityProxy, String aAppId) {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public void autoSetSignature(ActivityProxy activityProxy, String aAppId, String aUafProtocol) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void autoSetSignature(ActivityProxy activityProxy, String aAppId, String aUafProtocol, String[] aRemoteServices) {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    @Deprecated
    public ResultType checkAuthPossible(Activity activity, String aAppId) {
        ActivityProxy activityProxy = ActivityProxy.createFromActivity(activity);
        try {
            // Forwards to the three-argument ActivityProxy overload with a null protocol, not to
            // the two-argument one.
            return checkAuthPossible(activityProxy, aAppId, null);
        } finally {
            activityProxy.finish();
        }
    }

    @Override
    public ResultType checkAuthPossible(ActivityProxy activityProxy, String aAppId) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public boolean hasPlatformAuthenticator(Activity activity) {
        ActivityProxy activityProxy = ActivityProxy.createFromActivity(activity);
        try {
            return hasPlatformAuthenticator(activityProxy);
        } finally {
            activityProxy.finish();
        }
    }

    @Override
    public boolean hasPlatformAuthenticator(ActivityProxy activityProxy) {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    @Deprecated
    public ResultType checkAuthPossible(Activity activity, String aAppId, String aUafProtocol) {
        ActivityProxy activityProxy = ActivityProxy.createFromActivity(activity);
        try {
            return checkAuthPossible(activityProxy, aAppId, aUafProtocol);
        } finally {
            activityProxy.finish();
        }
    }

    @Override
    public ResultType checkAuthPossible(ActivityProxy activityProxy, String aAppId, String aUafProtocol) {
        throw new UnsupportedOperationException();
    }

    /**
     * Non-static inner class, so it writes the outer result and releases the same semaphore.
     * onError and onRemoveRequest do nothing, so they wake no waiting thread.
     */
    public class CommunicationResponse implements ICommunicationClientResponse {

        @Override
        public void onResponse(String packageName, Object data) {
            // data must be a FidoOut. It is stored before release so the woken waiter reads it.
            result = (FidoOut) data;
            responseSemaphore.release();
        }

        @Override
        public void onError(String errorMsg) { }

        @Override
        public void onRemoveRequest() { }
    }
}
