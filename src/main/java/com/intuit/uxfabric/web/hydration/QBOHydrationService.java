/*
 * Hydrates a QBO session over a plain URL connection. hydrate fetches the realm id from the
 * context delegate, and performHydrate builds the environment's QBO URL for that realm, adds an
 * edge-type header and sends the request through WebUtils. A response the WebUtils check treats as
 * non-error saves its cookies and reports the response's base URL. An error code gets exactly one
 * retry with the same URL and headers, after which it fails as Unauthorized for 401 or Server
 * otherwise. Polling is on, with a 55-minute interval.
 */
package com.intuit.uxfabric.web.hydration;

import android.text.TextUtils;

import com.intuit.uxfabric.context.interfaces.IContextDelegate;
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback;
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox;
import com.intuit.uxfabric.utils.AppShellErrorCodes;
import com.intuit.uxfabric.utils.Logger;
import com.intuit.uxfabric.utils.MetricUtils;
import com.intuit.uxfabric.utils.config.ConfigManager;
import com.intuit.uxfabric.web.R;
import com.intuit.uxfabric.web.WebApp.IWebConfig;
import com.intuit.uxfabric.web.WebMetricUtils;
import com.intuit.uxfabric.web.WebUtils;
import com.intuit.uxfabric.web.hydration.interfaces.IHydrationService;
import com.intuit.uxfabric.web.hydration.interfaces.IHydrationServiceCallbacks;
import com.intuit.uxfabric.web.util.UtilsExtensionKt;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class QBOHydrationService implements IHydrationService {

    private static final String TAG = "QBOHydrationService";
    //Rehydrate every 55 minutes
    private final long QBO_REHYDRATION_TIME = 55 * 60 * 1000;
    /**
     * Metric tags set once realm info arrives. A direct performHydrate call that skips hydrate
     * publishes with the initial empty map.
     */
    private Map<String, String> infoMap = new HashMap<>();

    @Override
    public void hydrate(final Map<String, String> headers, HydrationConfig hydrationConfig, final IHydrationServiceCallbacks hydrationServiceCallbacks, ISandbox sandbox, final IWebConfig webConfig) {
        MetricUtils.INSTANCE.startCustomerInteractionTimer("CompleteQBOHydration");
        MetricUtils.INSTANCE.startPerformanceTimer(UtilsExtensionKt.createEvent("GetRealmInfoAsync", hydrationServiceCallbacks));

        // A missing sandbox or context delegate is reported synchronously with the
        // EmptyRealmOrHydrationUrl code.
        if (sandbox != null && sandbox.getDelegate(IContextDelegate.class) != null) {
            Objects.requireNonNull(sandbox.getDelegate(IContextDelegate.class)).getRealmInfoAsync(new ICompletionCallback<IContextDelegate.RealmInfo>() {
                @Override
                public void onSuccess(final IContextDelegate.RealmInfo realmInfo) {
                    infoMap = WebMetricUtils.INSTANCE.getWebConfigAndHydrationNames(webConfig, hydrationConfig);
                    MetricUtils.INSTANCE.endPerformanceTimerWithPublishAndLog(UtilsExtensionKt.createEvent("GetRealmInfoAsync", hydrationServiceCallbacks), infoMap);
                    // The realm id may be empty here, and performHydrate rejects that case with
                    // its missing-realm error.
                    performHydrate(realmInfo.realmId, headers, hydrationConfig, hydrationServiceCallbacks);
                }

                @Override
                public void onFailure(AppShellError appShellError) {
                    Logger.logError(TAG, "Unable to retrieve realmId from IContextDelegate during hydration: " + hydrationConfig.toString());
                    hydrationServiceCallbacks.onHydrationServiceFailed(appShellError);
                }
            });
        } else {
            Logger.logError(TAG, "Empty sandbox or IContextDelegate during hydration: " + hydrationConfig.toString());
            hydrationServiceCallbacks.onHydrationServiceFailed(new AppShellError("com.intuit.appshell.hydration", AppShellErrorCodes.HydrationErrorCode.EmptyRealmOrHydrationUrl.getValue(), "Empty sandbox or IContextDelegate during hydration: " + hydrationConfig));
        }
    }

    /**
     * Checks run in order: an empty realm fails with missing_realm, then an empty QBO URL fails
     * with missing_hydration_url, and only then is the request sent. The method is protected, so
     * subclasses can call or override it with a realm they already hold.
     */
    protected void performHydrate(String realm, final Map<String, String> headers, HydrationConfig hydrationConfig, final IHydrationServiceCallbacks hydrationServiceCallbacks) {
        final Map<String, String> modifiedHeaders;
        if (!TextUtils.isEmpty(realm)) {
            // The headers are copied so that the edge-type entry added below never changes the
            // caller's map.
            modifiedHeaders = new HashMap<>(headers);
            final String urlToHydrate = ConfigManager.INSTANCE.getQBOHydrationUrl(ConfigManager.INSTANCE.getAppEnvironment(), realm);
            // This put replaces any caller header with the same key.
            modifiedHeaders.put(ConfigManager.INSTANCE.getQboHeaderEdgeTypeKey(), ConfigManager.INSTANCE.getQboHeaderEdgeType());
            if (!TextUtils.isEmpty(urlToHydrate)) {
                Logger.logDebug(TAG, "handleQBOHydration: start");
                MetricUtils.INSTANCE.startPerformanceTimer(createHydrationURLConnectionEvent(hydrationServiceCallbacks));
                WebUtils.doHydrationUsingURLConnection(urlToHydrate, modifiedHeaders, new ICompletionCallback<HydrationResponse>() {
                    @Override
                    public void onSuccess(final HydrationResponse response) {
                        MetricUtils.INSTANCE.endPerformanceTimerWithPublishAndLog(createHydrationURLConnectionEvent(hydrationServiceCallbacks), infoMap);
                        // evaluate response
                        if (!WebUtils.isErrorCode(response.responseCode)) {
                            if(response.baseUrl != null) {
                                Logger.logDebug(TAG, "baseURl set to: " + response.baseUrl);
                            }
                            // Cookies are saved before the callback runs, so the caller is told of
                            // success only after the session cookies are stored.
                            WebUtils.saveCookies(response);

                            // The base URL is passed on even when it is null.
                            hydrationServiceCallbacks.onHydrationServiceFinished(response.baseUrl);
                            Logger.logDebug(TAG, "QBOhydration: success");
                        } else {
                            Logger.logDebug(TAG, "handleQBOHydration: error retry once more");
                            // Try once more before failing
                            MetricUtils.INSTANCE.startPerformanceTimer(createHydrationURLConnectionEvent(hydrationServiceCallbacks));

                            // This is the only retry: a second error response or failure goes
                            // straight to onHydrationServiceFailed.
                            WebUtils.doHydrationUsingURLConnection(urlToHydrate, modifiedHeaders, new ICompletionCallback<HydrationResponse>() {
                                @Override
                                public void onSuccess(HydrationResponse response) {
                                    MetricUtils.INSTANCE.endPerformanceTimerWithPublishAndLog(createHydrationURLConnectionEvent(hydrationServiceCallbacks), infoMap);
                                    boolean isError = WebUtils.isErrorCode(response.responseCode);
                                    Logger.logDebug(TAG, "handleQBOHydration: error - " + isError);
                                    if (!isError) {
                                        if(response.baseUrl != null) {
                                            Logger.logDebug(TAG, "baseURl set to: " + response.baseUrl);
                                        }
                                        WebUtils.saveCookies(response);
                                        hydrationServiceCallbacks.onHydrationServiceFinished(response.baseUrl);
                                    } else {
                                        AppShellError appShellError;
                                        // responseCode is unboxed and compared with 401. For
                                        // example, 401 gives Unauthorized, and 503 gives Server
                                        // with "Error (503) while hydrating using url: …".
                                        if (response.responseCode.intValue() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                            appShellError = new AppShellError("com.intuit.appshell.hydration", AppShellErrorCodes.HydrationErrorCode.Unauthorized.getValue(), "Unauthorized to hydrate using url: " + urlToHydrate);
                                        } else {
                                            appShellError = new AppShellError("com.intuit.appshell.hydration", AppShellErrorCodes.HydrationErrorCode.Server.getValue(), "Error (" + response.responseCode + ") while hydrating using url: " + urlToHydrate);
                                        }
                                        hydrationServiceCallbacks.onHydrationServiceFailed(appShellError);
                                    }
                                }

                                @Override
                                public void onFailure(AppShellError appShellError) {
                                    Logger.logDebug(TAG, "handleQBOHydration: error=" + appShellError.toString());
                                    hydrationServiceCallbacks.onHydrationServiceFailed(appShellError);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(AppShellError appShellError) {
                        Logger.logDebug(TAG, "handleQBOHydration: error=" + appShellError.toString());
                        hydrationServiceCallbacks.onHydrationServiceFailed(appShellError);
                    }
                });
            } else {
                Logger.logError(TAG, "hydration url is empty" + hydrationConfig.toString());
                hydrationServiceCallbacks.onHydrationServiceFailed(new AppShellError("com.intuit.appshell.hydration", AppShellErrorCodes.HydrationErrorCode.EmptyRealmOrHydrationUrl.getValue(), ConfigManager.INSTANCE.getAppContext().getString(R.string.missing_hydration_url)));
            }
        } else {
            Logger.logError(TAG, "realm is empty" + hydrationConfig.toString());
            hydrationServiceCallbacks.onHydrationServiceFailed(new AppShellError("com.intuit.appshell.hydration", AppShellErrorCodes.HydrationErrorCode.EmptyRealmOrHydrationUrl.getValue(), ConfigManager.INSTANCE.getAppContext().getString(R.string.missing_realm)));
        }
    }

    @Override
    public long getHydrationPollTime() {
        // Returns 3,300,000 ms, the interval between rehydrations.
        return QBO_REHYDRATION_TIME;
    }

    @Override
    public boolean shouldPollHydration() {
        // Asks the caller to rehydrate periodically, using the interval above.
        return true;
    }

    /**
     * Both attempts share this event name, which is derived from the callbacks object.
     */
    private String createHydrationURLConnectionEvent(IHydrationServiceCallbacks callbacks) {
        return UtilsExtensionKt.createEvent("doHydrationUsingURLConnection", callbacks);
    }
}
