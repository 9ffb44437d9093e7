package com.intuit.uxfabric.performance.interfaces;

import com.intuit.uxfabric.context.interfaces.IContextDelegate;
import com.intuit.uxfabric.performance.interfaces.callbacks.ICustomerInteractionCallback;
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.shared.interfaces.sandbox.BaseDelegate;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * AbstractPerformanceDelegate
 */
public abstract class AbstractPerformanceDelegate extends BaseDelegate<AbstractPerformanceDelegate> implements IPerformanceDelegate {

    /**
     * Create a timed customer interaction.
     * @param name
     * @param callback
     */
    public abstract void createTimedCustomerInteraction(String name, Map<String,String> additionalInfo, ICustomerInteractionCallback<CustomerInteraction<PerformanceMetric>> callback);

    /**
     * Create a timed customer interaction with option to suppress sending to server.
     * @param name
     * @param suppressAPM
     * @param callback
     */
    public abstract void createTimedCustomerInteraction(String name, Map<String,String> additionalInfo, boolean suppressAPM, ICustomerInteractionCallback<CustomerInteraction<PerformanceMetric>> callback);

    /**
     * Creates a child timed customer interaction
     * @param parentName
     * @param callback
     */
    public abstract void createChildTimedCustomerInteraction(String name,String parentName, Map<String,String> additionalInfo, ICustomerInteractionCallback<CustomerInteraction<PerformanceMetric>> callback);

    /**
     * Create a counter customer interaction.
     * @param name
     * @param additionalInfo
     * @param callback
     */
    public abstract void createCounterCustomerInteraction(String name, Map<String,String> additionalInfo, ICustomerInteractionCallback<CustomerInteraction<CounterMetric>> callback);

    /**
     * Create a counter customer interaction with option to suppress sending to server.
     * @param name
     * @param suppressAPM
     * @param callback
     */
    public abstract void createCounterCustomerInteraction(String name, Map<String,String> additionalInfo, boolean suppressAPM, ICustomerInteractionCallback<CustomerInteraction<CounterMetric>> callback);

    /**
     * Create a customer interaction with the provided type.
     * @param name
     * @param additionalInfo
     * @param callback
     * @param <T>
     */
    public abstract <T extends BaseMetric> void createCustomerInteraction(Class<T> type, String name, Map<String,String> additionalInfo, ICustomerInteractionCallback<CustomerInteraction<T>> callback);

    /**
     * Create a customer interaction with the provided type and option to suppress sending to server.
     * @param name
     * @param additionalInfo
     * @param suppressAPM
     * @param callback
     * @param <T>
     */
    public abstract <T extends BaseMetric> void createCustomerInteraction(Class<T> type, String name, Map<String,String> additionalInfo, boolean suppressAPM, ICustomerInteractionCallback<CustomerInteraction<T>> callback);

    /**
     * Get a customer interaction by name.
     * @param name
     * @param callback
     */
    public abstract void getCustomerInteraction(String name, ICustomerInteractionCallback<CustomerInteraction> callback);

    /**
     * Complete customer interaction by name.
     * @param name
     * @param completedAt
     * @param errorInfo When {@link IPerformanceDelegate#createTimedCustomerInteraction(String, Map, ICustomerInteractionCallback)},
     *                  include the $errorInfo@ under {@link CustomerInteraction#getAdditionalInfo()}
     * @param callback
     */
    public abstract void completeCustomerInteraction(String name, CIStatus completedAt, boolean interrupted, HashMap<String,String> errorInfo, ICustomerInteractionCallback<AppShellError> callback);

    /**
     * Stop an in progress customer interaction by name.
     * @param name
     * @param callback
     */
    public abstract void endCustomerInteraction(String name, CIStatus status, boolean suppresStatus, ICustomerInteractionCallback<CustomerInteraction> callback);

    /**
     *
     * @param name
     * @param status
     * @param additionalInfo
     * @param callback
     */
    public abstract void endCustomerInteraction(String name, CIStatus status, boolean suppresStatus,HashMap<String,String> additionalInfo, ICustomerInteractionCallback<CustomerInteraction> callback);

    /**
     * Notify that an action has completed by name/identifier.
     * Typically, an "action" is used to track the name of a button
     * that was clicked, or some other user action, but can also be used for
     * any other purpose. Once an action has completed, report to the server
     * about the critical path element that was most recently completed.
     * Typically this method is called following a call to trackActionStart.
     *
     * @param name
     */
    public abstract void trackActionEnd(String name, Date time);

    /**
     * Notify that an action has started by name/identifier.
     * Typically, an "action" is used to track the name of a button
     * that was clicked, or some other user action, but can also be used for
     * any other purpose. Once an "action" has started, it should be ended
     * using a call to trackActionEnd with the same name.
     *
     * @param name
     */
    public abstract void trackActionStart(String name, Date time);

    /**
     * Send a performance event directly via the performance delegate.
     * This event will be recorded regardless of whether or not an event
     * with the same name was pushed to the stack.
     *
     * @param event
     */
    public abstract void sendMetrics(PerformanceEvent event);

    /**
     * Clean up and stop/remove all timers if the app shell ends before every started timer
     */
    public void stopAllTimers() {
        // noop
    }

    /**
     * Returns a map of vendor trace headers used for trace propagation
     *
     * @param traceId
     *            the id of this trace
     * @return a map of headers to be added to an outgoing request that contain trace propagation
     *         information
     */
    public abstract Map<String, String> getTracePropagationHeaders(String traceId);

    /**
     * Get the Context Delegate currently in use
     * @return The current Context Delegate
     */
    public abstract IContextDelegate getContextDelegate();

    /**
     * Set the Context Delegate being used
     * @param contextDelegate
     */
    public abstract void setContextDelegate(IContextDelegate contextDelegate);
}
