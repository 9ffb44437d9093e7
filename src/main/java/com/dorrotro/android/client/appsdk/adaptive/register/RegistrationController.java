package com.dorrotro.android.client.appsdk.adaptive.register;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveCore;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveResponse;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveUI;
import com.dorrotro.android.client.appsdk.adaptive.MethodUIFactory;
import com.dorrotro.android.client.appsdk_plus.AppSdkPlusConfig;
import com.dorrotro.android.client.appsdk_plus.IOperationResultListener;
import com.dorrotro.android.client.appsdk_plus.OperationResult;
import com.dorrotro.android.client.appsdk_plus.OperationResultListener;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.EventQueue;
import com.dorrotro.android.client.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Drives the registration screen: loading, adding and deleting methods all run as events on one
 * EventQueue, and every outcome is reported through the IRegistrationLiveData passed in.
 */
public class RegistrationController {

    /**
     * A simple listener keeping the controller's session data up to date
     */
    public class SessionDataListener implements IOperationResultListener {
        private SessionDataListener() {}

        @Override
        public void onComplete(OperationResultListener.ListenerOperationType type, OperationData operationData, HashMap<String, String> map) {}

        @Override
        public void onFailure(OperationResultListener.ListenerOperationType type, RuntimeException runtimeException, HashMap<String, String> map) {}

        @Override
        public void onSessionDataUpdated(SessionData sessionData) {
            // Every session update replaces the controller's session, so later queued events use
            // the newest session data.
            RegistrationController.this.setSessionData(sessionData);
        }
    }

    /**
     * If an exception occurs while executing an event, it is caught here and either the method list
     * is reported as failed or the operation is finished with a failure message
     */
    public class RegistrationControllerExceptionHandler implements EventQueue.ExceptionHandler {
        private final ActivityProxy proxy;
        private final IRegistrationLiveData data;
        private final boolean refreshOnly;

        public RegistrationControllerExceptionHandler(final ActivityProxy proxy, final IRegistrationLiveData data, final boolean refreshOnly) {
            this.proxy = proxy;
            this.data = data;
            this.refreshOnly = refreshOnly;
        }

        @Override
        public void handleException(RuntimeException runtimeException) {
            // A refresh reports an empty list with a failure. An add or delete goes through
            // finishOperation, which, because the result is FAILURE, only reports completion and
            // never queues a reload.
            Context context = proxy.getApplicationContext();
            if (refreshOnly) {
                data.setMethods(new ArrayList<>(), ResultType.FAILURE,
                        ResultType.FAILURE.getRegErrorMessage(context));
            } else {
                finishOperation(proxy, data, ResultType.FAILURE, ResultType.FAILURE.getRegErrorMessage(context));
            }
        }
    }

    /**
     * Application session specific data
     */
    SessionData sessionData;
    /**
     * Configuration data indicating how our application will be behaving
     */
    final AppSdkPlusConfig config;
    /**
     * We can place all custom options here
     */
    final HashMap options;
    /**
     * Event queue used for performing specific actions in the background
     */
    final EventQueue eventQueue = new EventQueue();
    /**
     * Data retrieved from the server in regards to the configured policies
     */
    HashMap authSequences;

    @Deprecated
    public RegistrationController(SessionData sessionData, final AppSdkPlusConfig config,
                                  AdaptiveUI adaptiveUI, HashMap<String, String> options) {
        this(sessionData, config, options);
    }

    public RegistrationController(SessionData sessionData, final AppSdkPlusConfig config,
                                  HashMap<String, String> options) {
        this.sessionData = sessionData;
        this.config = config;
        this.options = options;
        // We are interested in listening to session data updates as well in order to keep list of registered users updated
        OperationResultListener.addInstance(new SessionDataListener());
    }

    /**
     * Builds one display per method type across all sequences, keyed by type. The FIDO Auth, FIDO
     * OOB Auth and External Auth types are skipped, as is any type MethodUIFactory does not
     * support. If a type appears in two sequences, the later put overwrites the earlier one, so it
     * still shows once. Each display starts with no registrations.
     */
    private static HashMap createMethodDisplays(Context context, HashMap authSequences) {
        HashMap hashMap = new HashMap();
        for (Object inrollmentname : authSequences.keySet()) {
            AdaptiveResponse.AuthMethods authMethods =
                    (AdaptiveResponse.AuthMethods) authSequences.get(inrollmentname);
            for (AdaptiveMethod method : authMethods.methods) {
                if ((!method.type.equals("FIDO Auth")) && (!method.type.equals("FIDO OOB Auth")) &&
                        (!method.type.equals("External Auth"))) {
                    if (MethodUIFactory.getInstance().isSupported(method.type)) {
                        MethodRegDisplay methodRegDisplay = new MethodRegDisplay();
                        methodRegDisplay.method = method;
                        methodRegDisplay.instructions = MethodUIFactory.getInstance().getInstructions(method.type, context);
                        methodRegDisplay.regs = new ArrayList();
                        methodRegDisplay.regsInfo = new JsonObject();
                        hashMap.put(method.type, methodRegDisplay);
                    }
                }
            }
        }
        return hashMap;
    }

    /**
     * This method will call the core logic to retreive registered methods. Action for displaying data will be
     * delegated to the live data which will update the frontend component.
     * In case of an error a graceful handleling will ensure that the frontent is updated with a user erro message
     * @param activityProxy the activity in which this logic is called in
     * @param methodLiveData live data holding our method display data
     */
    private void loadMethods(ActivityProxy activityProxy, IRegistrationLiveData methodLiveData) {
        final Context context = activityProxy.getApplicationContext();
        try {
            final AdaptiveCore adaptiveCore = new AdaptiveCore(context, this.config);
            // The sequences are fetched once and cached for the controller's lifetime. If the
            // response is null or empty, the exception leaves the field null, so the next load
            // asks the server again.
            if (this.authSequences == null) {
                AdaptiveResponse respAuthSequences = adaptiveCore.getAllSequences(null, activityProxy, this.sessionData);
                if ((respAuthSequences == null) ||
                        (respAuthSequences.authSequences == null) ||
                        (respAuthSequences.authSequences.isEmpty())) {
                    throw new AppSDKException(ResultType.FAILURE, "No Policy found");
                }
                this.authSequences = respAuthSequences.authSequences;
            }
            final HashMap methodDisplays = createMethodDisplays(context, this.authSequences);
            List<AdaptiveMethod> methods = adaptiveCore.getMethods(this.sessionData, this.options);
            // When no type can be displayed, the load still counts as a success with an empty
            // list.
            if (methodDisplays.isEmpty()) {
                methodLiveData.setMethods(new ArrayList<>(), ResultType.SUCCESS, null);
                return;
            }
            if (methods != null) {
                for (AdaptiveMethod adaptiveMethod : methods) {
                    // Registered methods whose type has no display are ignored.
                    MethodRegDisplay methodRegDisplay = (MethodRegDisplay) methodDisplays.get(adaptiveMethod.type);
                    if (methodRegDisplay != null) {
                        // Only entries carrying an "identifier" count. remove() changes
                        // adaptiveMethod.data itself, so regsInfo keeps the other fields only. For
                        // example, {"identifier":"a","x":1} gives regs ["a"] and regsInfo
                        // {"a":{"x":1}}, while {"identifier":"a"} adds "a" with no info.
                        if ((adaptiveMethod.data != null) && (adaptiveMethod.data.has("identifier"))) {
                            String regName = adaptiveMethod.data.remove("identifier").getAsString();
                            methodRegDisplay.regs.add(regName);
                            if (!adaptiveMethod.data.isEmpty()) {
                                methodRegDisplay.regsInfo.add(regName, adaptiveMethod.data);
                            }
                        }
                    }
                }
            }
            methodLiveData.setMethods(new ArrayList(methodDisplays.values()), ResultType.SUCCESS, null);
        } catch (AppSDKException e) {
            Logger.e("RegistrationController", "Error getting registered methods", e);

            methodLiveData.setMethods(new ArrayList<>(), e.getResultType(), e.getResultType().getErrorMessage(context));
        }
    }

    /**
     * Once finishing an operation this will perform two tasks. On success we assume that
     * our methods were updated successfully so we will load the latest data from the server.
     * In any case the operation result is reported to the live data.
     *
     * @param activityProxy specific activity environment we are responding to
     * @param methodLiveData our method model observed by the frontend
     * @param resultType result type of the operation, we can have error, success, canceled
     * @param errMessage an error message, only set on error
     */
    final void finishOperation(final ActivityProxy activityProxy, final IRegistrationLiveData methodLiveData,
                                       final ResultType resultType, final String errMessage) {
        // The reload is queued on the same eventQueue with no exception handler.
        // onOperationCompleted is called straight away, before the reload has run.
        if (resultType == ResultType.SUCCESS) {
            eventQueue.triggerEvent(activityProxy, () -> loadMethods(activityProxy, methodLiveData), null);
        }
        methodLiveData.onOperationCompleted(resultType, errMessage);
    }

    public void onAdd(Activity activity, MethodRegDisplay methodDisplay, IRegistrationLiveData methodLiveData) {
        onAdd(ActivityProxy.createFromActivity(activity), methodDisplay, methodLiveData);
    }

    public void onDelete(Activity activity, MethodRegDisplay methodDisplay, IRegistrationLiveData methodLiveData) {
        onDelete(ActivityProxy.createFromActivity(activity), methodDisplay, methodLiveData);
    }

    /**
     * Only a successful DELETE_REG leads to a refresh; every other result is ignored.
     */
    public void onOpCompleted(Activity activity, IRegistrationLiveData methodLiveData, final OperationResult operationResult) {
        if (operationResult.isSucceeded && operationResult.type == OperationResultListener.ListenerOperationType.DELETE_REG) {
            onOpCompleted(ActivityProxy.createFromActivity(activity), methodLiveData, operationResult);
        }
    }

    public void onRefresh(Activity activity, IRegistrationLiveData methodLiveData) {
        onRefresh(ActivityProxy.createFromActivity(activity), methodLiveData);
    }

    /**
     * Only responsible for executing delete operation
     * On success or failure finish operation handler will be fired
     */
    private void performDelete(ActivityProxy activityProxy, IRegistrationLiveData methodLiveData,
                               MethodRegDisplay methodDisplay) {
        Context context = activityProxy.getApplicationContext();
        try {
            AdaptiveCore adaptiveCore = new AdaptiveCore(context, config);
            AdaptiveMethod method = methodDisplay.method;
            // If the delete succeeds, finishOperation queues a reload of the method list.
            adaptiveCore.deleteMethod(sessionData, method, options);
            finishOperation(activityProxy, methodLiveData, ResultType.SUCCESS, null);
        } catch (AppSDKException e) {
            Logger.e("RegistrationController", e.getResultType().getMessage(context));
            finishOperation(activityProxy, methodLiveData, e.getResultType(), e.getResultType().getErrorMessage(context));
        }
    }

    /**
     * An add method wrapped in an exception handler in case of runtime exceptions
     */
    public void onAdd(ActivityProxy activityProxy, final MethodRegDisplay methodDisplay,
                              IRegistrationLiveData iRegistrationLiveData) {
        // refreshOnly is false, so a runtime failure ends the add as a failed operation instead of
        // clearing the list.
        RegistrationControllerExceptionHandler exceptionHandler = new RegistrationControllerExceptionHandler(activityProxy, iRegistrationLiveData, false);
        eventQueue.triggerEvent(activityProxy, () -> performAdd(activityProxy, iRegistrationLiveData, methodDisplay), exceptionHandler);
    }

    public void onDelete(ActivityProxy activityProxy, final MethodRegDisplay methodDisplay,
                                 IRegistrationLiveData iRegistrationLiveData) {
        RegistrationControllerExceptionHandler exceptionHandler = new RegistrationControllerExceptionHandler(activityProxy, iRegistrationLiveData, false);
        eventQueue.triggerEvent(activityProxy, () -> performDelete(activityProxy, iRegistrationLiveData, methodDisplay), exceptionHandler);
    }

    public void onRefresh(ActivityProxy activityProxy, IRegistrationLiveData methodLiveData) {
        // refreshOnly is true, so a runtime failure clears the list and reports a failure instead
        // of completing an operation.
        RegistrationControllerExceptionHandler exceptionHandler = new RegistrationControllerExceptionHandler(activityProxy, methodLiveData, true);
        eventQueue.triggerEvent(activityProxy, () -> loadMethods(activityProxy, methodLiveData), exceptionHandler);
    }

    public void onOpCompleted(ActivityProxy activityProxy, IRegistrationLiveData methodLiveData, OperationResult operationResult) {
        if (operationResult.isSucceeded && operationResult.type == OperationResultListener.ListenerOperationType.DELETE_REG) {
            onRefresh(activityProxy, methodLiveData);
        }
    }

    /**
     * All add operations are passed through here, a single method can be passed at a time
     */
    private void performAdd(ActivityProxy activityProxy, IRegistrationLiveData methodLiveData,
                            MethodRegDisplay methodDisplay) {
        Context context = activityProxy.getApplicationContext();
        try {
            // processMethod takes a list, but only the one selected method is passed.
            List methods = new ArrayList();
            methods.add(methodDisplay.method);
            AdaptiveCore adaptiveCore = new AdaptiveCore(context, config);
            adaptiveCore.startRegister(sessionData).processMethod(activityProxy, methods, options);
            finishOperation(activityProxy, methodLiveData, ResultType.SUCCESS, null);
        } catch (AppSDKException e) {
            Logger.e("RegistrationController", e.getResultType().getMessage(context));
            // Add failures use the registration wording (getRegErrorMessage), while delete
            // failures use getErrorMessage.
            finishOperation(activityProxy, methodLiveData, e.getResultType(), e.getResultType().getRegErrorMessage(context));
        }
    }

    public void setSessionData(SessionData sessionData) {
        this.sessionData = sessionData;
    }

}
