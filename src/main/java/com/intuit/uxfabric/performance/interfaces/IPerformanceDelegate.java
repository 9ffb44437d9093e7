package com.intuit.uxfabric.performance.interfaces;

import com.intuit.uxfabric.context.interfaces.IContextDelegate;
import com.intuit.uxfabric.performance.interfaces.callbacks.ICustomerInteractionCallback;
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.shared.interfaces.sandbox.IDelegate;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * IPerformanceDelegate
 */

public interface IPerformanceDelegate extends IDelegate {

    /**
     * Create a timed customer interaction.
     * @param name
     * @param callback
     */
    void createTimedCustomerInteraction(String name, Map<String,String> additionalInfo, ICustomerInteractionCallback<CustomerInteraction<PerformanceMetric>> callback);

    /**
     * Create a timed customer interaction with option to suppress sending to server.
     * @param name
     * @param suppressAPM
     * @param callback
     */
    void createTimedCustomerInteraction(String name, Map<String,String> additionalInfo, boolean suppressAPM, ICustomerInteractionCallback<CustomerInteraction<PerformanceMetric>> callback);

    /**
     * Creates a timed interaction as a child of the interaction named parentName. The new
     * interaction arrives through the callback, not as a return value. Unlike the other create
     * methods, this one has no suppressAPM variant.
     */
    void createChildTimedCustomerInteraction(String name, String parentName, Map<String,String> additionalInfo, ICustomerInteractionCallback<CustomerInteraction<PerformanceMetric>> callback);

    /**
     * Create a counter customer interaction.
     * @param name
     * @param additionalInfo
     * @param callback
     */
    void createCounterCustomerInteraction(String name, Map<String,String> additionalInfo, ICustomerInteractionCallback<CustomerInteraction<CounterMetric>> callback);

    /**
     * Create a counter customer interaction with option to suppress sending to server.
     * @param name
     * @param suppressAPM
     * @param callback
     */
    void createCounterCustomerInteraction(String name, Map<String,String> additionalInfo, boolean suppressAPM, ICustomerInteractionCallback<CustomerInteraction<CounterMetric>> callback);

    /**
     * Create a customer interaction with the provided type.
     * @param type
     * @param name
     * @param additionalInfo
     * @param callback
     * @param <T>
     */
    <T extends BaseMetric> void createCustomerInteraction(Class<T> type, String name, Map<String,String> additionalInfo, ICustomerInteractionCallback<CustomerInteraction<T>> callback);

    /**
     * Create a customer interaction with the provided type and option to suppress sending to server.
     * @param type
     * @param name
     * @param suppressAPM
     * @param additionalInfo
     * @param callback
     * @param <T>
     */
    <T extends BaseMetric> void createCustomerInteraction(Class<T> type, String name, Map<String,String> additionalInfo, boolean suppressAPM, ICustomerInteractionCallback<CustomerInteraction<T>> callback);

    /**
     * Get a customer interaction by name.
     * @param name
     * @param callback
     */
    void getCustomerInteraction(String name, ICustomerInteractionCallback<CustomerInteraction> callback);

    /**
     * Complete customer interaction by name.
     * @param name
     * @param completedAt
     * @param errorInfo When {@link IPerformanceDelegate#createTimedCustomerInteraction(String, Map, ICustomerInteractionCallback)},
     *                  include the $errorInfo@ under {@link CustomerInteraction#getAdditionalInfo()}
     * @param callback
     */
    void completeCustomerInteraction(String name, CIStatus completedAt, boolean interrupted, HashMap<String,String> errorInfo, ICustomerInteractionCallback<AppShellError> callback);

    /**
     * Stop an in progress customer interaction by name.
     * @param name
     * @param callback
     */
    void endCustomerInteraction(String name, CIStatus status, boolean suppresStatus, ICustomerInteractionCallback<CustomerInteraction> callback);

    /**
     *
     * @param name
     * @param status
     * @param additionalInfo
     * @param callback
     */
    void endCustomerInteraction(String name, CIStatus status, boolean suppresStatus,HashMap<String,String> additionalInfo, ICustomerInteractionCallback<CustomerInteraction> callback);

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
    void trackActionEnd(String name, Date time);

    /**
     * Notify that an action has started by name/identifier.
     * Typically, an "action" is used to track the name of a button
     * that was clicked, or some other user action, but can also be used for
     * any other purpose. Once an "action" has started, it should be ended
     * using a call to trackActionEnd with the same name.
     *
     * @param name
     */
    void trackActionStart(String name, Date time);

    /**
     * Send a performance event directly via the performance delegate.
     * This event will be recorded regardless of whether or not an event
     * with the same name was pushed to the stack.
     *
     * @param event
     */
    void sendMetrics(PerformanceEvent event);

    /**
     * Returns a map of vendor trace headers used for trace propagation
     *
     * @param traceId
     *            the id of this trace
     * @return a map of headers to be added to an outgoing request that contain trace propagation
     *         information
     */
    Map<String, String> getTracePropagationHeaders(String traceId);

    /**
     * Get the Context Delegate currently in use
     * @return The current Context Delegate
     */
    IContextDelegate getContextDelegate();

    /**
     * Set the Context Delegate being used
     * @param contextDelegate
     */
    void setContextDelegate(IContextDelegate contextDelegate);
}
