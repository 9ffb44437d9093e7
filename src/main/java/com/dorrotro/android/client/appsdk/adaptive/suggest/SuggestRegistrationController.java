/*
 * Runs a suggested registration: it takes the user's answer, reads methods from an AdaptiveJob,
 * registers the chosen ones and settles a single promise. Public entry points queue their work on
 * an EventQueue. handleAnswer either fails with a SuggestionStatus tag or calls refreshMethods.
 * refreshMethods passes the job's list to handleVerifyResult, which re-registers a parked choice,
 * asks permission once, or publishes the list. enablePromise is the shared state: whichever
 * outcome comes first takes it and clears it, so enable() must run before any outcome.
 */
package com.dorrotro.android.client.appsdk.adaptive.suggest;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveCore;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveErrorInfoHelper;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveJob;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveResult;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveStatus;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveUI;
import com.dorrotro.android.client.appsdk_plus.AppSdkPlusConfig;
import com.dorrotro.android.client.appsdk_plus.OperationResultListener;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.EventQueue;
import com.dorrotro.android.client.utils.ExceptionEncoder;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Promise;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SuggestRegistrationController {
    private final AppSdkPlusConfig config;
    /**
     * Once an outcome has taken this and set it to null, later successes and failures report
     * nothing until enable() installs a new one.
     */
    private Promise enablePromise = new Promise();
    /**
     * The group the user picked while the job was missing or expired. It is kept across the job
     * restart so handleVerifyResult can look for it in the fresh list.
     */
    private List pendingMethods = null;
    /**
     * compareAndSet lets askPermission be posted at most once per controller, however often the
     * list is refreshed.
     */
    private final AtomicBoolean permissionRequested = new AtomicBoolean(false);
    /**
     * Taken from the latest methods action. While it is true, reportFailure tags failures with
     * SuggestionStatus ENFORCE.
     */
    private boolean enforceRegistration = false;

    public enum SuggestRegisterStatus {
        SUGGEST_UNKNOWN,
        SUGGEST_YES,
        SUGGEST_NO,
        SUGGEST_NEVER_ASK
    }

    AdaptiveJob job;
    SessionData session;
    final HashMap extras;
    private final EventQueue eventQueue = new EventQueue();

    public SuggestRegistrationController(SessionData sessionData, AppSdkPlusConfig config, HashMap<String, String> extras) {
        this.session = sessionData;
        this.config = config;
        // The controller works on its own map. A null argument gives an empty map, and later
        // changes to the caller's map are not seen.
        this.extras = new HashMap();
        if (extras != null) {
            this.extras.putAll(extras);
        }
    }

    public class ExceptionHandler implements EventQueue.ExceptionHandler {
        private final Context context;
        private final ISuggestRegistrationLiveData data;

        public ExceptionHandler(ActivityProxy activityProxy, ISuggestRegistrationLiveData data) {
            this.context = activityProxy.getApplicationContext();
            this.data = data;
        }

        @Override
        public void handleException(RuntimeException ex) {
            reportFailure(context, data, ex);
        }
    }

    final void refreshMethods(ActivityProxy activityProxy, ISuggestRegistrationLiveData data) {
        Context context = activityProxy.getApplicationContext();
        if (job == null) {
            // The job is created lazily on the first refresh. registerMethods replaces it when it
            // has expired.
            job = new AdaptiveCore(context, config).startRegister(session);
        }
        try {
            AdaptiveJob currentJob = job;
            AdaptiveJob.MethodsToVerify methodsToVerify = currentJob.getMethods(activityProxy, extras);
            // SUCCESS with a non-null list means nothing is left to verify, so it finishes below
            // as with no list.
            if (methodsToVerify != null && currentJob.getResult().status != AdaptiveStatus.SUCCESS) {
                AdaptiveStatus status = currentJob.getResult().status;
                // INCOMPLETE keeps the list, and any other status fails.
                switch (status) {
                    case INCOMPLETE:
                        break;
                    default:
                        // Any status other than INCOMPLETE throws the exception that
                        // AdaptiveErrorInfoHelper builds for it.
                        throw AdaptiveErrorInfoHelper.getAppSDKException(status, context);
                }
                handleVerifyResult(activityProxy, data, methodsToVerify);
            } else {
                // no more methods to register: the operation is finished
                AdaptiveResult result = currentJob.getResult();
                // The field is cleared before resolving, so a later finish or failure finds null
                // and does nothing.
                Promise p = enablePromise;
                enablePromise = null;
                if (p != null) {
                    data.onOperationCompleted(ResultType.SUCCESS, null);
                    p.resolve(result);
                }
            }
        } catch (AppSDKException ex) {
            Logger.e("SuggestRegistrationController", "Refreshing the list of methods failed", ex);
            reportFailure(activityProxy.getApplicationContext(), data, ex);
        }
    }

    public void doRegister(Activity activity, ISuggestRegistrationLiveData data, List<AdaptiveMethod> methods) {
        doRegister(ActivityProxy.createFromActivity(activity), data, methods);
    }

    public void onCancel(Context context, ISuggestRegistrationLiveData data, RuntimeException ex) {
        eventQueue.triggerEvent(
                ActivityProxy.createFromAppContext(context, false),
                () -> reportFailure(context, data, ex),
                null);
    }

    public void onRefresh(Activity activity, ISuggestRegistrationLiveData data) {
        onRefresh(ActivityProxy.createFromActivity(activity), data);
    }

    public void processAnswer(Activity activity, SuggestRegisterStatus status, ISuggestRegistrationLiveData data) {
        processAnswer(ActivityProxy.createFromActivity(activity), status, data);
    }

    /**
     * The first method's type alone picks the route. "FIDO Auth" registers only that method, "FIDO
     * OOB Auth" goes through AdaptiveUI.registerQr, and anything else passes the whole list to
     * processMethod. The list is then refreshed to see what remains. methods must not be empty,
     * since get(0) throws on an empty list.
     */
    final void registerMethods(ActivityProxy activityProxy, ISuggestRegistrationLiveData data, List methods) {
        if (job != null && !job.isExpired(activityProxy.getApplicationContext())) {
            try {
                switch (((AdaptiveMethod)methods.get(0)).type) {
                    case "FIDO Auth":
                        job.processFidoReg(activityProxy, (AdaptiveMethod) methods.get(0), extras);
                        break;
                    case "FIDO OOB Auth":
                        new AdaptiveUI(config).registerQr(session, activityProxy, extras);
                        break;
                    default:
                        job.processMethod(activityProxy, methods, extras);
                }
                refreshMethods(activityProxy, data);
            } catch (AppSDKException ex) {
                Logger.e("SuggestRegistrationController", "Authentication failed", ex);
                ExceptionEncoder.addExceptionExtension(ex.getAdditionalData(), ex);
                reportFailure(activityProxy.getApplicationContext(), data, ex);
            }
        } else {
            // With no job or an expired one, the choice is parked and a new job started. The
            // refresh then reaches handleVerifyResult, which re-registers the choice if the new
            // list still offers the same group.
            pendingMethods = methods;
            Context context = activityProxy.getApplicationContext();
            job = new AdaptiveCore(context, config).startRegister(session);
            refreshMethods(activityProxy, data);
        }
    }

    public void doRegister(ActivityProxy activityProxy, ISuggestRegistrationLiveData data, List<AdaptiveMethod> methods) {
        eventQueue.triggerEvent(activityProxy, () -> registerMethods(activityProxy, data, methods), new ExceptionHandler(activityProxy, data));
    }

    /**
     * No ExceptionHandler is passed here, unlike the other queued entry points.
     */
    public void onCancel(ActivityProxy activityProxy, ISuggestRegistrationLiveData data, RuntimeException ex) {
        eventQueue.triggerEvent(
                activityProxy,
                () -> reportFailure(activityProxy.getApplicationContext(), data, ex),
                null);
    }

    public void onRefresh(ActivityProxy activityProxy, ISuggestRegistrationLiveData data) {
        eventQueue.triggerEvent(activityProxy, () -> refreshMethods(activityProxy, data), new ExceptionHandler(activityProxy, data));
    }

    public void processAnswer(ActivityProxy activityProxy, SuggestRegisterStatus status, ISuggestRegistrationLiveData data) {
        eventQueue.triggerEvent(activityProxy, () -> handleAnswer(activityProxy, data, status), new ExceptionHandler(activityProxy, data));
    }

    /**
     * An earlier promise is dropped without being settled, so whoever holds it never gets an
     * outcome.
     */
    public Promise enable() {
        Promise p = enablePromise;
        enablePromise = null;
        if (p != null) {
            Logger.i("SuggestRegistrationController", "Previous promise will be replaced");
        }
        enablePromise = new Promise();
        return enablePromise;
    }

    final void reportFailure(Context context, ISuggestRegistrationLiveData data, RuntimeException ex) {
        Promise p = enablePromise;
        enablePromise = null;
        // Without a promise the method returns before anything is posted, so a cancel from the
        // fragment's onDestroy after a result is a no-op.
        if (p == null) {
            return;
        }
        ResultType resultType = ResultType.FAILURE;
        if (ex instanceof AppSDKException) {
            AppSDKException appsdkEx = (AppSDKException) ex;
            resultType = appsdkEx.getResultType();
            // A subsystem set earlier is kept; only a missing one gets ADAPTIVE_ENGINE.
            if (appsdkEx.getSubSystem() == null)
                appsdkEx.setSubSystem(AppSDKException.SubSystem.ADAPTIVE_ENGINE);
            // This also applies to a refusal. After an ENFORCE_REGISTRATION action, a SUGGEST_NO
            // answer first gets SuggestionStatus ASKED, and addProperty then overwrites that key
            // with ENFORCE.
            if (enforceRegistration) {
                JsonObject addData = appsdkEx.getAdditionalData();
                if (addData == null) addData = new JsonObject();
                addData.addProperty("SuggestionStatus", "ENFORCE");
                appsdkEx.setAdditionalData(addData);
            }
        }
        // A plain RuntimeException is reported as FAILURE. The message shown comes from the result
        // type, not from the exception.
        data.onOperationCompleted(resultType, resultType.getRegErrorMessage(context));

        if (job != null && !job.isInitialState()) {
            // call listener onFailure only if logic was invoked on registration before
            OperationResultListener.getInstance(context).onFailure(OperationResultListener.ListenerOperationType.AUTH, ex, this.extras);
        }
        p.reject(ex);
    }

    /**
     * UNKNOWN is the first call before any prompt. If the active user stored "never ask", it fails
     * at once as CANCELED with NOT_ASKED; otherwise it behaves like YES and fetches methods.
     * NEVER_ASK stores the flag and then fails like NO with ASKED. So after one NEVER_ASK, that
     * user's next UNKNOWN ends with NOT_ASKED and no prompt.
     */
    private void handleAnswer(ActivityProxy activityProxy, ISuggestRegistrationLiveData data, SuggestRegisterStatus status) {
        Context context = activityProxy.getApplicationContext();
        SuggestPlatformAuthenticator authManager = new SuggestPlatformAuthenticator(context);
        switch (status) {
            case SUGGEST_UNKNOWN:
                if (authManager.isNeverAskChosen()) {
                    AppSDKException ex = new AppSDKException(ResultType.CANCELED);
                    JsonObject addData = ex.getAdditionalData();
                    if (addData == null) addData = new JsonObject();
                    addData.addProperty("SuggestionStatus", "NOT_ASKED");
                    ex.setAdditionalData(addData);
                    reportFailure(context, data, ex);
                    break;
                }
                // fall through
            case SUGGEST_YES:
                refreshMethods(activityProxy, data);
                break;
            case SUGGEST_NEVER_ASK:
                authManager.setNeverAskAgain();
                // fall through
            case SUGGEST_NO:
                AppSDKException ex = new AppSDKException(ResultType.CANCELED);
                JsonObject addData = ex.getAdditionalData();
                if (addData == null) addData = new JsonObject();
                addData.addProperty("SuggestionStatus", "ASKED");
                ex.setAdditionalData(addData);
                reportFailure(context, data, ex);
                break;
        }
    }

    /**
     * A parked choice is compared with each offered group: sizes must be equal, and isSameTypeName
     * must hold at each position. For example, pending [A,B] against groups [[A],[A,B]] skips the
     * first group on size and registers the second. If no group matches, the choice is cleared and
     * a FAILURE is thrown.
     */
    final void handleVerifyResult(ActivityProxy activityProxy, ISuggestRegistrationLiveData data, AdaptiveJob.MethodsToVerify methodsToVerify) {
        enforceRegistration = "ENFORCE_REGISTRATION".equals(methodsToVerify.action);
        if (methodsToVerify.methodsList != null && !methodsToVerify.methodsList.isEmpty()) {
            if (pendingMethods != null) {
                for (List<AdaptiveMethod> verifyMethods : methodsToVerify.methodsList) {
                    List l = pendingMethods;
                    if (l.size() != verifyMethods.size()) continue;
                    boolean match = true;
                    for (int i = 0; i < l.size(); i++) {
                        if (!((AdaptiveMethod)l.get(i)).isSameTypeName(verifyMethods.get(i))) {
                            match = false;
                            break;
                        }
                    }
                    if (match) {
                        pendingMethods = null;
                        registerMethods(activityProxy, data, verifyMethods);
                        return;
                    }
                }
                pendingMethods = null;
                throw new AppSDKException(ResultType.FAILURE, "Selected method no longer available");
            }

            String s = (String)extras.get("autoReg");
            // A missing "autoReg" or "false" in any case means the user is asked first, once. Any
            // other value, such as "true" or "yes", skips the prompt.
            if (s == null || "false".equalsIgnoreCase(s)) {
                if (permissionRequested.compareAndSet(false, true)) {
                    data.askPermission(enforceRegistration);
                    return;
                }
            }
        }
        // Reached when the list is null or empty, when auto registration is on, or after
        // permission was already requested. Even a null or empty list is posted as SUCCESS.
        data.setMethods(methodsToVerify.methodsList, ResultType.SUCCESS, null);
    }

    public void setSessionData(SessionData sessionData) {
        // This replaces only the session. An existing job keeps running and is replaced only when
        // it is missing or expired in registerMethods.
        this.session = sessionData;
    }
}
