/*
 * Runs an adaptive sign-in or transaction-confirmation flow as a state machine built over an
 * adaptive job. Each public entry point queues a lambda on eventQueue that replaces state with
 * whatever the current IState returns. Any RuntimeException from that lambda goes to an
 * ExceptionHandler, which rebuilds the flow or fails it. The package-level helpers read and update
 * shared data: params, sessionData, adaptiveJob, authMethods and autoStart. enable must be called
 * first, because initState is what first assigns state, and later events call methods on that
 * state.
 */
package com.dorrotro.android.client.appsdk.adaptive.authenticate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.Extension;
import com.dorrotro.android.client.appsdk.ExtensionList;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveCore;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveJob;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveStatus;
import com.dorrotro.android.client.appsdk.adaptive.ExternalAuthHelper;
import com.dorrotro.android.client.appsdk.adaptive.IMethodUI;
import com.dorrotro.android.client.appsdk.adaptive.MethodBehavior;
import com.dorrotro.android.client.appsdk.adaptive.MethodUIFactory;
import com.dorrotro.android.client.appsdk_plus.AppSdkPlusConfig;
import com.dorrotro.android.client.appsdk_plus.IOperationResultListener;
import com.dorrotro.android.client.appsdk_plus.OperationResultListener;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.metrics.Tabulator;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.EventQueue;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.client.utils.Promise;
import com.dorrotro.android.client.utils.TransactionUIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
public class AuthenticationController {

    /**
     * ExceptionHandler casts rebuilt states to this type and calls refresh on them. Each default
     * throws IllegalStateException, so a flow state overrides only the transitions it accepts, and
     * any other call fails.
     */
    public interface IFlow {
        default IFlow refresh(ActivityProxy proxy, IAuthenticationLiveData authData) {
            throw new IllegalStateException();
        }

        default IFlow onRefreshCompleted(ActivityProxy proxy, IAuthenticationLiveData authData) {
            throw new IllegalStateException();
        }
    }

    /**
     * Events of the authentication state machine. Every method returns the state to use next,
     * which the controller stores in state. The defaults throw IllegalStateException, so an event
     * the current state does not override is rejected.
     */
    public interface IState {
        default IState init(ActivityProxy proxy) {
            throw new IllegalStateException();
        }

        default IState refreshMethodList(ActivityProxy proxy, IAuthenticationLiveData authData) {
            throw new IllegalStateException();
        }

        default IState startAuthentication(ActivityProxy proxy, IAuthenticationLiveData authData, String userName, HashMap<String, String> data) {
            throw new IllegalStateException();
        }

        default IState processMethod(ActivityProxy proxy, IAuthenticationLiveData authData, List<AdaptiveMethod> method) {
            throw new IllegalStateException();
        }

        default IState onError(ActivityProxy proxy, IAuthenticationLiveData authData, List<AdaptiveMethod> method, RuntimeException e) {
            throw new IllegalStateException();
        }
    }

    /**
     * Helpers for the "adaptiveAuthTime" metric. Each runs its Tabulator call on the main thread:
     * directly when the caller is already there, otherwise by posting to a main-looper Handler, in
     * which case the call happens after the method returns.
     */
    public static class Metrics {

        static void startTimer2() {
            Runnable runTimer = () -> {
                Tabulator.getInstance().startTimer("adaptiveAuthTime");
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runTimer.run();
            } else {
                new Handler(Looper.getMainLooper()).post(runTimer);
            }
        }

        static void endTimer2() {
            Runnable runTimer = () -> {
                Tabulator.getInstance().endTimer("adaptiveAuthTime");
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runTimer.run();
            } else {
                new Handler(Looper.getMainLooper()).post(runTimer);
            }
        }

        static void updateTimer(Context context) {
            Runnable runTimer = () -> {
                Tabulator.getInstance().updateMetricTime(context, "adaptiveAuthTime");
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runTimer.run();
            } else {
                new Handler(Looper.getMainLooper()).post(runTimer);
            }
        }
    }

    /**
     * Chooses the first state built by initState and ExceptionHandler. SIGN_IN gives StateSignIn,
     * AUTO_FIDO gives StateAutoFido, AUTO_NONE gives StateAutoNone, and AUTO_ANY and AUTO_CHECK
     * give StateAuto. AUTO_CHECK, AUTO_FIDO and AUTO_ANY count as auto-start, so those states get
     * refreshMethodList straight away.
     */
    public enum AutoStart {
        AUTO_NONE,
        AUTO_FIDO,
        AUTO_ANY,
        AUTO_CHECK,
        SIGN_IN
    }

    public enum OobState {
        ALWAYS,
        CONDITIONALLY,
        NEVER
    }

    /**
     * Request parameters passed to the adaptive job on every getMethods and processMethod call.
     * The controller also writes "userName" and a JSON "extensions" array into it, so those values
     * carry across calls.
     */
    final HashMap<String, String> params = new HashMap<>();
    final HashMap<String, String> optionalParams = new HashMap<>();
    final HashMap<String, String> metadata = new HashMap<>();
    final AppSdkPlusConfig config;
    IState state;
    IMethodUI methodUI;
    /**
     * Sequences from the last runAuthenticate, each a list of AdaptiveMethod. It is null until
     * then, or when the job returned no methods.
     */
    List authMethods;
    SessionData sessionData;
    String transactionId;
    /**
     * Set by enable before its event is queued, so initState and ExceptionHandler see the new
     * mode.
     */
    AutoStart autoStart = AutoStart.AUTO_NONE;
    /**
     * Starts non-null, so even the first enable logs that a promise is replaced. ExceptionHandler
     * rejects it and sets it to null when the flow cannot be recovered.
     */
    Promise enablePromise = new Promise();
    /**
     * Holds the sequence that processAdaptiveMethod could not run because it had to start a new
     * job first.
     */
    List pendingMethods = null;
    final EventQueue eventQueue = new EventQueue();
    /**
     * Final, so setMethodBehaviorList changes its contents in place. selectAutoSequence reads it
     * to decide which sequence may start without user action.
     */
    final ArrayList methodBehaviors;
    /**
     * Replaced when missing or expired, and in runAuthenticate also when finalized; doAuthenticate
     * with a userName and findSequenceByType use it without a null check.
     */
    AdaptiveJob adaptiveJob;

    /**
     * Recovers from a failed event. For every mode but SIGN_IN it builds a fresh state of the
     * mode's kind, first refreshes the method list in auto-start modes, then casts the result to
     * IFlow and calls refresh with this event's authData, so that state must implement IFlow or a
     * ClassCastException follows. In SIGN_IN mode it takes the current enablePromise and clears
     * it, so a later failure cannot reject it again. It then rejects it with the exception and
     * parks the controller in ErrorState.
     */
    public class ExceptionHandler implements EventQueue.ExceptionHandler {

        private final ActivityProxy proxy;
        private final IAuthenticationLiveData authData;
        private final AuthenticationController controller;

        public ExceptionHandler(ActivityProxy proxy, IAuthenticationLiveData authData, List<AdaptiveMethod> list, AuthenticationController controller) {
            this.proxy = proxy;
            this.authData = authData;
            this.controller = controller;
        }

        @Override
        public void handleException(RuntimeException e) {
            if (isAutoStartEnabled() || AutoStart.AUTO_NONE.equals(autoStart)) {
                Metrics.endTimer2();
                IState newState;
                switch (controller.autoStart) {
                    case SIGN_IN:
                        newState = new StateSignIn(controller);
                        break;
                    case AUTO_FIDO:
                        newState = new StateAutoFido(controller, proxy.getApplicationContext());
                        break;
                    case AUTO_NONE:
                        newState = new StateAutoNone(controller);
                        break;
                    default:
                        newState = new StateAuto(controller);
                        break;
                }
                state = (IState) ((IFlow) (controller.isAutoStartEnabled() ? newState.refreshMethodList(proxy, null) : newState))
                        .refresh(proxy, authData);
            } else {
                ErrorState errorState = new ErrorState(controller);
                Promise promise = controller.enablePromise;
                controller.enablePromise = null;
                if (promise != null) {
                    promise.reject(e);
                }
                Metrics.endTimer2();
                state = errorState;
            }
        }
    }

    /**
     * Registered globally by the constructor. Of the listener callbacks, only session-data updates
     * act here: they replace sessionData, so the next job started by runAuthenticate or
     * processAdaptiveMethod uses the new data.
     */
    public class SessionDataListener implements IOperationResultListener {

        private SessionDataListener() {
        }

        @Override
        public void onComplete(OperationResultListener.ListenerOperationType opType, IOperationResultListener.OperationData opData, HashMap<String, String> metadata) {
            // do nothing
        }

        @Override
        public void onFailure(OperationResultListener.ListenerOperationType opType, RuntimeException e, HashMap<String, String> metadata) {
            // do nothing
        }

        @Override
        public void onSessionDataUpdated(SessionData sessionData) {
            setSessionData(sessionData);
        }
    }

    /**
     * Copies the entries of the given maps into the controller's own maps, so null maps leave them
     * empty and later changes to the caller's maps are not seen. A null sessionData becomes an
     * empty SessionData, and a SessionDataListener is registered for this instance.
     */
    public AuthenticationController(SessionData sessionData, AppSdkPlusConfig config, String transactionId, HashMap<String, String> params, HashMap<String, String> optionalParams, HashMap<String, String> metadataParams) {
        this.sessionData = sessionData != null ? sessionData : new SessionData();
        this.config = config;
        this.transactionId = transactionId;
        if (params != null) {
            this.params.putAll(params);
        }
        if (optionalParams != null) {
            this.optionalParams.putAll(optionalParams);
        }
        if (metadataParams != null) {
            metadata.putAll(metadataParams);
        }
        this.methodBehaviors = defaultMethodBehaviors();
        OperationResultListener.addInstance(new SessionDataListener());
    }

    /**
     * Returns this without using the activity.
     */
    public AuthenticationController init(Activity activity) {
        return this;
    }

    /**
     * Ends the auth timer and installs the state for the current autoStart. In auto-start modes it
     * then asks that state to refresh the method list with no authData, and keeps whatever state
     * that call returns.
     */
    private void initState(ActivityProxy proxy) {
        Metrics.endTimer2();
        IState newState;
        switch (autoStart) {
            case SIGN_IN:
                newState = new StateSignIn(this);
                break;
            case AUTO_FIDO:
                newState = new StateAutoFido(this, proxy.getApplicationContext());
                break;
            case AUTO_NONE:
                newState = new StateAutoNone(this);
                break;
            default:
                newState = new StateAuto(this);
                break;
        }
        state = newState;
        if (isAutoStartEnabled()) {
            state = state.refreshMethodList(proxy, null);
        }
    }

    public IMethodUI getMethodUI() {
        return methodUI;
    }

    public void setSessionData(SessionData sessionData) {
        this.sessionData = sessionData;
    }

    public IMethodUI setMethodUI(IMethodUI methodUI) {
        this.methodUI = methodUI;
        return methodUI;
    }

    /**
     * Returns true at once, without showing anything, when the "dorrotro.showTransaction"
     * extension in params already has data "false". A malformed "extensions" value throws here,
     * because that parse sits outside the try.
     */
    final boolean confirmTransaction(ActivityProxy proxy) {
        boolean ret = false;
        Context context = proxy.getApplicationContext();
        ExtensionList list = new ExtensionList();
        if (params.containsKey("extensions")) {
            list = new ExtensionList(JsonParser.parseString(params.get("extensions")).getAsJsonArray());
            Extension ext = list.getExtension("dorrotro.showTransaction");
            if (ext != null && ext.data.equals("false")) {
                return true;
            }
            // If showTransaction extension is set, it must be replaced with extension parameter
            list.removeExtension("dorrotro.showTransaction");
        }
        // The text is the "transactionText" field of the JSON in params["options"]. It is passed
        // as URL-safe Base64 without padding or line breaks, so "hi" becomes "aGk". Only on
        // SUCCESS is showTransaction=false added and the list written back to params, which makes
        // later calls skip the UI. On failure or a listed exception it returns false and params is
        // left unchanged.
        try {
            String text = JsonParser.parseString(params.get("options")).getAsJsonObject().get("transactionText").getAsString();
            String b64Text = Base64.encodeToString(text.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            Outcome result = TransactionUIFactory.getInstance().createTransactionUIInstance().openUI(proxy, b64Text, "text/plain", null);
            if (Outcome.SUCCESS.equals(result)) {
                list.addExtension("dorrotro.showTransaction", "false", false);
                params.put("extensions", new Gson().toJson(list.getExtensions()));
                ret = true;
            }
        } catch (JsonSyntaxException | IllegalStateException | UnsupportedOperationException |
                 IllegalArgumentException | JsonIOException e) {
            // Treat all transaction UI exceptions as failures, continue
        }
        return ret;
    }

    final boolean isAutoStartEnabled() {
        return AutoStart.AUTO_CHECK.equals(autoStart) ||
                AutoStart.AUTO_FIDO.equals(autoStart) ||
                AutoStart.AUTO_ANY.equals(autoStart);
    }

    public Promise enable(Activity activity, AutoStart autoStart) {
        return enable(ActivityProxy.createFromActivity(activity), autoStart);
    }

    /**
     * Replaces any earlier promise, records the mode and queues initState. If that event fails in
     * SIGN_IN mode, ExceptionHandler rejects whichever promise is current at that time.
     */
    public Promise enable(ActivityProxy proxy, AutoStart autoStart) {
        if (enablePromise != null) {
            Logger.i(AuthenticationController.class.getSimpleName(), "Previous promise will be replaced");
        }
        Promise promise = enablePromise = new Promise();
        this.autoStart = autoStart;
        eventQueue.triggerEvent(proxy, () -> {
            initState(proxy);
        }, new ExceptionHandler(proxy, null, null, this));
        return promise;
    }

    @Deprecated
    public void cancel(Activity activity) {
        onCancel(activity, null);
    }

    public void onCancel(Activity activity, IAuthenticationLiveData authData) {
        onCancel(ActivityProxy.createFromActivity(activity), authData);
    }

    public void onCancel(ActivityProxy proxy, IAuthenticationLiveData authData) {
        eventQueue.triggerEvent(proxy, () -> {
            // A cancel with no authData, as from the deprecated cancel, is SYSTEM_CANCELED, which
            // isUnrecoverableError counts as fatal. A cancel with authData is CANCELED, which
            // reportError does not report.
            state = state.onError(proxy, authData, null, new AppSDKException(authData == null ? ResultType.SYSTEM_CANCELED : ResultType.CANCELED));
        }, new ExceptionHandler(proxy, authData, null, this));
    }

    public void onRefresh(Activity activity, IAuthenticationLiveData authData) {
        onRefresh(ActivityProxy.createFromActivity(activity), authData);
    }

    public void onRefresh(ActivityProxy proxy, IAuthenticationLiveData authData) {
        eventQueue.triggerEvent(proxy, () -> {
            state = state.refreshMethodList(proxy, authData);
        }, new ExceptionHandler(proxy, authData, null, this));
    }

    @Deprecated
    public void onRefreshPasskey(Activity activity, IAuthenticationLiveData authData) {
        // When methods are known, queues a separate doAuthenticate for each sequence whose first
        // method has type "FIDO Auth", and does nothing if none has that type. Only when no
        // methods are known yet does it fall back to a refresh.
        if (authMethods != null) {
            for (List list : (List<List>) authMethods) {
                if ("FIDO Auth".equals(((AdaptiveMethod) list.get(0)).type)) {
                    doAuthenticate(activity, authData, list);
                }
            }
        } else {
            onRefresh(activity, authData);
        }
    }

    public void startAuthentication(Activity activity, String userName, IAuthenticationLiveData authData, HashMap<String, String> data) {
        startAuthentication(ActivityProxy.createFromActivity(activity), userName, authData, data);
    }

    public void startAuthentication(ActivityProxy proxy, String userName, IAuthenticationLiveData authData, HashMap<String, String> data) {
        // Checked on the caller's thread, so a missing name throws here instead of reaching the
        // queue.
        if (userName == null || userName.isEmpty()) {
            throw new IllegalArgumentException("UserName is not provided");
        }

        eventQueue.triggerEvent(proxy, () -> {
            state = state.startAuthentication(proxy, authData, userName, data);
        }, new ExceptionHandler(proxy, authData, null, this));
    }

    public void startTransaction(Activity activity, String transactionText, IAuthenticationLiveData authData, HashMap<String, String> data) {
        startTransaction(ActivityProxy.createFromActivity(activity), transactionText, authData, data);
    }

    public void doSignUp(Activity activity, IAuthenticationLiveData authData) {
        doSignUp(ActivityProxy.createFromActivity(activity), authData);
    }

    public void doSignUp(ActivityProxy proxy, IAuthenticationLiveData authData) {
        // Runs a SignUpTask straight away, outside eventQueue and without changing state; authData
        // is not passed on.
        new SignUpTask(proxy, this).execute();
    }

    public void doAuthenticate(Activity activity, IAuthenticationLiveData authData, List<AdaptiveMethod> method) {
        doAuthenticate(ActivityProxy.createFromActivity(activity), authData, method);
    }

    public void doAuthenticate(ActivityProxy proxy, IAuthenticationLiveData authData, List<AdaptiveMethod> method) {
        eventQueue.triggerEvent(proxy, () -> {
            state = state.processMethod(proxy, authData, method);
        }, new ExceptionHandler(proxy, authData, method, this));
    }

    public void doAuthenticate(Activity activity, IAuthenticationLiveData authData, List<AdaptiveMethod> method, String userName) {
        doAuthenticate(ActivityProxy.createFromActivity(activity), authData, method, userName);
    }

    public void doAuthenticate(ActivityProxy proxy, IAuthenticationLiveData authData, List<AdaptiveMethod> method, String userName) {
        // Starts a new session holding only the given userName and pushes it to the current job
        // before the event is queued. adaptiveJob must therefore already exist whenever userName
        // is non-null.
        if (userName != null) {
            sessionData = null;
            sessionData = new SessionData();
            sessionData.put("userName", userName);
            params.put("userName", userName);
            adaptiveJob.updateSessionData(sessionData);
        }
        doAuthenticate(proxy, authData, method);
    }

    /**
     * Reuses the job unless it is missing, expired or finalized, then asks it for the methods to
     * verify using params. authMethods becomes that list, or null, and the job's result status is
     * returned.
     */
    final AdaptiveStatus runAuthenticate(ActivityProxy proxy) {
        if (adaptiveJob == null || adaptiveJob.isExpired(proxy.getApplicationContext()) || adaptiveJob.isFinalized()) {
            adaptiveJob = new AdaptiveCore(proxy.getApplicationContext(), config).startAuthenticate(sessionData, transactionId);
        }

        AdaptiveJob.MethodsToVerify result = adaptiveJob.getMethods(proxy, this.params);
        authMethods = (result == null) ? null : result.methodsList;
        return adaptiveJob.getResult().status;
    }

    /**
     * The transaction text is stored as transactionId, which is what a newly started job receives.
     * Any showTransaction extension is dropped so confirmTransaction shows the text again. Entries
     * in data then override same-named params before an authenticate event with no method is
     * queued.
     */
    public void startTransaction(ActivityProxy proxy, String transactionText, IAuthenticationLiveData authData, HashMap<String, String> data) {
        transactionId = transactionText;
        if (params.containsKey("extensions")) {
            ExtensionList list = new ExtensionList(JsonParser.parseString(params.get("extensions")).getAsJsonArray());
            if (list.getExtension("dorrotro.showTransaction") != null) {
                list.removeExtension("dorrotro.showTransaction");
            }
            params.put("extensions", new Gson().toJson(list.getExtensions()));
        }
        if (data != null) {
            params.putAll(data);
        }
        doAuthenticate(proxy, authData, null);
    }

    /**
     * Unlike runAuthenticate, this keeps a finalized job. With no job or an expired one, it starts
     * a new job, keeps the sequence in pendingMethods and returns null, so callers must treat null
     * as not yet processed. Otherwise it starts the auth timer and processes the sequence. An
     * INCOMPLETE status while params has no userName lets the job supply one, which is stored in a
     * new SessionData, sent to the job and put in params so later calls carry it.
     */
    final AdaptiveStatus processAdaptiveMethod(ActivityProxy proxy, List sequence) {
        AdaptiveStatus status;
        if (adaptiveJob == null || adaptiveJob.isExpired(proxy.getApplicationContext())) {
            // if resources have not been initialized after app start, or if job expired
            pendingMethods = sequence;
            adaptiveJob = new AdaptiveCore(proxy.getApplicationContext(), config).startAuthenticate(sessionData, transactionId);
            status = null;
        } else {
            Metrics.startTimer2();
            status = adaptiveJob.processMethod(proxy, sequence, this.params).status;
            if (params.get("userName") == null && AdaptiveStatus.INCOMPLETE.equals(status)) {
                String userName = adaptiveJob.getUserName();
                if (userName != null) {
                    sessionData = new SessionData();
                    sessionData.put("userName", userName);
                    adaptiveJob.updateSessionData(sessionData);
                    params.put("userName", userName);
                }
            }
        }
        return status;
    }

    /**
     * Searches the job's current sequences for one made of a single method of the given type;
     * sequences of two or more methods are ignored. It returns the first match if every other
     * match has the same method name, and null if there is none or the names differ. For example,
     * [X:a], [X:a] gives the first and [X:a], [X:b] gives null.
     */
    final List findSequenceByType(String type) {
        List oobCandidate = null;
        for (List sequence : adaptiveJob.getCurrentAuthSequences()) {
            if (sequence.size() == 1 && type.equals(((AdaptiveMethod) sequence.get(0)).type)) {
                if (oobCandidate == null) {
                    oobCandidate = sequence;
                } else if (!((AdaptiveMethod) oobCandidate.get(0)).name.equals(((AdaptiveMethod) sequence.get(0)).name)) {
                    // more than one method of this type
                    return null;
                }
            }
        }
        return oobCandidate;
    }

    /**
     * Picks the sequence to start without user input, judging each sequence by its first method. A
     * single sequence is taken unless its trigger is NEVER. Among several, the first whose trigger
     * is ALWAYS wins. An empty list, or several with none set to ALWAYS, gives null.
     */
    final List selectAutoSequence(List authSequences) {
        if (authSequences.size() == 1) {
            // a single sequence is started unless its method must never be triggered automatically
            if (MethodBehavior.getAutoTrigger(methodBehaviors, (AdaptiveMethod) ((List) authSequences.get(0)).get(0)) != MethodBehavior.AutoTrigger.NEVER) {
                return (List) authSequences.get(0);
            }
        } else {
            for (List sequence : (List<List>) authSequences) {
                if (MethodBehavior.getAutoTrigger(methodBehaviors, (AdaptiveMethod) sequence.get(0)).equals(MethodBehavior.AutoTrigger.ALWAYS)) {
                    return sequence;
                }
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call, so each controller changes only its own. The defaults give
     * "External Auth" the trigger NEVER and "FIDO Auth" ALWAYS; other methods get whatever
     * MethodBehavior.getAutoTrigger returns for them.
     */
    final static ArrayList defaultMethodBehaviors() {
        ArrayList list = new ArrayList();
        list.add(new MethodBehavior("External Auth", null, MethodBehavior.AutoTrigger.NEVER));
        list.add(new MethodBehavior("FIDO Auth", null, MethodBehavior.AutoTrigger.ALWAYS));
        return list;
    }

    /**
     * Replaces the contents rather than the list, since the field is final. A null argument fails
     * in addAll and leaves the list already cleared.
     */
    public void setMethodBehaviorList(List<MethodBehavior> methodBehaviors) {
        this.methodBehaviors.clear();
        this.methodBehaviors.addAll(methodBehaviors);
    }

    /**
     * True only for an AppSDKException whose type is KEY_DISAPPEARED_PERMANENTLY, CONNECTION_ERROR
     * or SYSTEM_CANCELED. Any other exception, including null, gives false.
     */
    final static boolean isUnrecoverableError(RuntimeException exception) {
        ResultType type = null;
        if (exception instanceof AppSDKException) {
            AppSDKException appSDKException = (AppSDKException) exception;
            type = appSDKException.getResultType();
        }
        if (ResultType.KEY_DISAPPEARED_PERMANENTLY.equals(type)) {
            return true;
        } else if (ResultType.CONNECTION_ERROR.equals(type)) {
            return true;
        } else if (ResultType.SYSTEM_CANCELED.equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * Turns an exception into one callback on authData, or none. Nothing is sent when authData is
     * null, when the exception is not an AppSDKException or has no result type, for a CANCELED
     * result, or for NO_MATCH from the ADAPTIVE_ENGINE subsystem. With a method list the result
     * goes to onOperationCompleted; with a null list it goes to setMethods with no methods.
     */
    final static void reportError(Context context, IAuthenticationLiveData authData, List method, RuntimeException exception) {

        if (authData == null) {
            // nothing to notify
            return;
        }

        ResultType type = null;
        AppSDKException.SubSystem subsystem = null;

        if (exception != null && exception instanceof AppSDKException) {
            AppSDKException appSDKException = (AppSDKException) exception;
            type = appSDKException.getResultType();
            subsystem = appSDKException.getSubSystem();
            // The default subsystem is set on the exception for later readers, but the local copy
            // stays null. A NO_MATCH with no subsystem is therefore still reported.
            if (subsystem == null) {
                appSDKException.setSubSystem(AppSDKException.SubSystem.ADAPTIVE_ENGINE);
            }
        }

        if (type == null) {
            // no result type to report
        } else if (type == ResultType.NO_MATCH && subsystem == AppSDKException.SubSystem.ADAPTIVE_ENGINE) {
            // no need to raise error when no auth method is currently supported
        } else if (ResultType.CANCELED.equals(type)) {
            // cancellation is not reported as an error
        } else {
            if (method != null) {
                // An empty method list keeps the exception's own message. A non-empty one uses the
                // type's localized auth message, which is replaced by additionalErrorInfo's
                // errorMessage when ExternalAuthHelper accepts the failure.
                String message = exception.getMessage();
                if (!method.isEmpty()) {
                    message = type.getAuthErrorMessage(context);
                    AdaptiveMethod adaptiveMethod = (AdaptiveMethod) method.get(0);
                    AppSDKException appSdkException = (AppSDKException) exception;
                    if (ExternalAuthHelper.isPasswordBasedExternalAuthFailure(adaptiveMethod, appSdkException)) {
                        JsonObject additionalJsonData = appSdkException.getAdditionalData();
                        // Acceptability check is in above helper
                        JsonObject additionalErrorInfo = additionalJsonData.get("additionalErrorInfo").getAsJsonObject();
                        if (additionalErrorInfo.has("errorMessage")) {
                            // We can surface the message
                            message = additionalErrorInfo.get("errorMessage").getAsString();
                        }
                    }
                }
                authData.onOperationCompleted(type, message);
            } else {
                authData.setMethods(null, MethodUIFactory.Operation.Auth, type, type.getAuthErrorMessage(context));
            }
        }
    }
}
