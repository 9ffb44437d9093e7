/*
 * Keeps named customer interactions in one in-memory concurrent map and reports every outcome
 * through callbacks, always synchronously on the calling thread. Create calls either insert a
 * freshly started interaction or, when the name is taken, hand off to a path that replaces or
 * retrieves the existing one. End calls remove the entry first, merge extra info, then end it.
 * Replacement is built from end followed by create, so both paths share the same map and error
 * helper. Many outcomes that return a usable interaction still carry a non-null error, so callers
 * should inspect the result as well as the error.
 */
package com.intuit.uxfabric.performance;

import com.intuit.uxfabric.context.interfaces.IContextDelegate;
import com.intuit.uxfabric.performance.interfaces.AbstractPerformanceDelegate;
import com.intuit.uxfabric.performance.interfaces.BaseMetric;
import com.intuit.uxfabric.performance.interfaces.CIStatus;
import com.intuit.uxfabric.performance.interfaces.CounterMetric;
import com.intuit.uxfabric.performance.interfaces.CustomerInteraction;
import com.intuit.uxfabric.performance.interfaces.PerformanceEvent;
import com.intuit.uxfabric.performance.interfaces.PerformanceMetric;
import com.intuit.uxfabric.performance.interfaces.callbacks.ICustomerInteractionCallback;
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.utils.AppShellErrorCodes;
import com.intuit.uxfabric.utils.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DefaultPerformanceDelegate.java
 * Keeps customer interactions in memory. Trace propagation and completing customer
 * interactions are not supported and only log a warning.
 */
public class DefaultPerformanceDelegate extends AbstractPerformanceDelegate {

    /**
     * Keyed by interaction name; a name can hold one interaction at a time, whether timed or
     * counter, and ending an interaction removes its entry.
     */
    private ConcurrentHashMap<String, CustomerInteraction> customerInteractionHashMap;
    /**
     * Used both as the log tag and as the domain of every error this class builds.
     */
    private final String TAG = "PerformanceDelegate";

    public DefaultPerformanceDelegate() {
        customerInteractionHashMap = new ConcurrentHashMap<String, CustomerInteraction>();
    }

    /**
     * The containsKey check and the later insert are separate steps, so a concurrent create with
     * the same name is settled by putIfAbsent inside insertCustomerInteraction rather than here.
     */
    public void createTimedCustomerInteraction(String name, Map<String, String> additionalInfoMap, boolean replaceExistingInteraction, ICustomerInteractionCallback<CustomerInteraction<PerformanceMetric>> callback) {
        if (customerInteractionHashMap.containsKey(name)) {
            replaceOrRetrieveExistingCustomerInteraction(PerformanceMetric.class, name, additionalInfoMap, replaceExistingInteraction, callback);
        } else {
            // Timed interactions start with a metric built from the name and two nulls, and are
            // started before they are stored.
            insertCustomerInteraction(new CustomerInteraction<>(new PerformanceMetric(name, null, null), additionalInfoMap, null, false), name, callback);
        }
    }

    /**
     * Defaults to not replacing, so a taken name yields the existing interaction plus an error.
     */
    public void createTimedCustomerInteraction(String name, Map<String, String> additionalInfoMap, ICustomerInteractionCallback<CustomerInteraction<PerformanceMetric>> callback) {
        createTimedCustomerInteraction(name, additionalInfoMap, false, callback);
    }

    /**
     * The parent name is only checked for existence; the child is created and stored under its own
     * name exactly like a top-level timed interaction, with replacement disabled.
     */
    public void createChildTimedCustomerInteraction(String name, String ciidParent, Map<String, String> additionalInfoMap, ICustomerInteractionCallback<CustomerInteraction<PerformanceMetric>> callback) {
        if (customerInteractionHashMap.get(ciidParent) != null) {
            createTimedCustomerInteraction(name, additionalInfoMap,false, callback);
        } else {
            callback.onComplete(null, createCustomerInteractionError(
                    "Failed to create child interaction", String.format("Parent interaction (%s) does not exist", ciidParent)));
        }
    }

    public void createCounterCustomerInteraction(String name, Map<String, String> additionalInfoMap, boolean replaceExistingInteraction, ICustomerInteractionCallback<CustomerInteraction<CounterMetric>> callback) {
        if (customerInteractionHashMap.containsKey(name)) {
            replaceOrRetrieveExistingCustomerInteraction(CounterMetric.class, name, additionalInfoMap, replaceExistingInteraction, callback);
        } else {
            // Counter interactions begin at zero.
            insertCustomerInteraction(new CustomerInteraction<>(new CounterMetric(name, 0), additionalInfoMap, null, false), name, callback);
        }
    }

    public void createCounterCustomerInteraction(String name, Map<String, String> additionalInfoMap, ICustomerInteractionCallback<CustomerInteraction<CounterMetric>> callback) {
        createCounterCustomerInteraction(name, additionalInfoMap,false, callback);
    }

    public <T extends BaseMetric> void createCustomerInteraction(Class<T> performanceEventType, String name, Map<String, String> additionalInfoMap, boolean replaceExistingInteraction, ICustomerInteractionCallback<CustomerInteraction<T>> callback) {
        // Only PerformanceMetric.class selects the timed path; any other metric class, including
        // unrelated BaseMetric subclasses, is created as a counter.
        if (performanceEventType.equals(PerformanceMetric.class)) {
            createTimedCustomerInteraction(name, additionalInfoMap, replaceExistingInteraction, new ICustomerInteractionCallback<CustomerInteraction<PerformanceMetric>>() {
                @Override
                public void onComplete(CustomerInteraction<PerformanceMetric> result, AppShellError error) {
                    // Unchecked cast: the result is a timed interaction, which matches T only
                    // because of the class check above.
                    callback.onComplete((CustomerInteraction<T>) result, error);
                }
            });
        } else {
            createCounterCustomerInteraction(name, additionalInfoMap, replaceExistingInteraction, new ICustomerInteractionCallback<CustomerInteraction<CounterMetric>>() {
                @Override
                public void onComplete(CustomerInteraction<CounterMetric> result, AppShellError error) {
                    callback.onComplete((CustomerInteraction<T>) result, error);
                }
            });
        }
    }

    public <T extends BaseMetric> void createCustomerInteraction(Class<T> performanceEventType, String name, Map<String, String> additionalInfoMap,  ICustomerInteractionCallback<CustomerInteraction<T>> callback) {
        createCustomerInteraction(performanceEventType, name, additionalInfoMap, false,callback);
    }

    public void getCustomerInteraction(String name, ICustomerInteractionCallback<CustomerInteraction> callback) {
        CustomerInteraction customerInteraction = customerInteractionHashMap.get(name);
        // A missing name gives a null result together with an error; a found one gives the
        // interaction with no error.
        callback.onComplete(customerInteraction, customerInteraction == null ? createCustomerInteractionError(
                String.format("Failed to retrieve customer interaction (%s)", name), String.format("Customer interaction (%s) does not exist", name)) : null);
    }

    public void endCustomerInteraction(String performanceEventName, CIStatus additionalStatusCode, boolean isHTTP, ICustomerInteractionCallback<CustomerInteraction> callback) {
        endCustomerInteraction(performanceEventName, additionalStatusCode, isHTTP, null, callback);
    }

    public void endCustomerInteraction(String performanceEventName, CIStatus additionalStatusCode, boolean isHTTP, HashMap<String, String> additionalInfoMap, ICustomerInteractionCallback<CustomerInteraction> callback) {
        AppShellError error = null;
        // Removing before any other work means a concurrent end for the same name finds nothing
        // and gets the does-not-exist error.
        CustomerInteraction customerInteraction = customerInteractionHashMap.remove(performanceEventName);

        if (customerInteraction == null) {
            error = createCustomerInteractionError(String.format("Failed to end customer interaction (%s)", performanceEventName),
                    String.format("Customer interaction (%s) does not exist", performanceEventName));
        } else {
            if (additionalInfoMap != null) {
                // Existing info is copied first and the new map applied on top, so on a shared key
                // the value passed to end wins, e.g. existing {a=1} plus {a=2, b=3} becomes {a=2,
                // b=3}.
                HashMap<String, String> mergedAdditionalInfoMap = new HashMap<String, String>(customerInteraction.getAdditionalInfo());
                mergedAdditionalInfoMap.putAll(additionalInfoMap);
                customerInteraction.setAdditionalInfo(mergedAdditionalInfoMap);
            }

            // Removal happens before ending; a second end for the same name then reports that the
            // interaction does not exist.
            customerInteraction.end(additionalStatusCode, isHTTP);
        }

        // On the failure path the callback receives a null interaction and the error.
        callback.onComplete(customerInteraction, error);
    }

    /**
     * getTracePropagationHeaders : Returns headers related to trace propagation
     * Currently not supported.
     * @param propagationName name of the propagation
     * @return an empty map
     */
    @Override
    public Map<String, String> getTracePropagationHeaders(String propagationName) {
        Logger.logWarn(TAG, "getTracePropagationHeaders is called upon DefaultPerformanceDelegate and it returns an empty map");
        // A new empty map is created on every call.
        return new HashMap<String, String>();
    }

    /**
     * Only logs; the callback is never invoked, so callers waiting on it receive no completion.
     */
    public void completeCustomerInteraction(String performanceEventName, CIStatus additionalStatusCode, boolean isHTTP, HashMap<String, String> additionalInfoMap, ICustomerInteractionCallback<AppShellError> callback) {
        Logger.logWarn(TAG, "completeCustomerInteraction is called upon DefaultPerformanceDelegate and it is not supported in DefaultPerformanceDelegate");
    }

    private void insertCustomerInteraction(CustomerInteraction customerInteraction, String name, ICustomerInteractionCallback callback) {
        // The interaction is started before the insert attempt, so if another thread stored the
        // same name first, this started instance is discarded and the stored one is reported
        // instead.
        customerInteraction.start();
        CustomerInteraction existing = customerInteractionHashMap.putIfAbsent(name, customerInteraction);
        if (existing != null) {
            // Losing the race returns the already stored interaction with an already-exists error.
            callback.onComplete(existing, createCustomerInteractionError(String.format("Customer interaction (%s) already exists", name), String.format("Retrieved existing customer interaction (%s)", name)));
            return;
        }
        callback.onComplete(customerInteraction, null);
    }

    private AppShellError createCustomerInteractionError(String errorMsg, String additionalInfo) {
        // Every error here uses the OperationNotSupported code, including ones that accompany a
        // successful replace or retrieve, so the message and additional info are what distinguish
        // the cases.
        return new AppShellError(TAG, AppShellErrorCodes.AppShellErrorCode.OperationNotSupported.getValue(), errorMsg, additionalInfo);
    }

    /**
     * Ends the existing interaction with a null status and isHTTP false, then recreates one under
     * the same name, possibly as a different metric type than before.
     */
    private <T extends BaseMetric> void replaceCustomerInteraction(Class<T> performanceEventType, String existingCIName, Map<String, String> additionalInfoMap, ICustomerInteractionCallback<CustomerInteraction<T>> callback) {
        String errorMsg = String.format("Failed to replace customer interaction (%s)", existingCIName);
        endCustomerInteraction(existingCIName, null, false, new ICustomerInteractionCallback<CustomerInteraction>() {
            @Override
            public void onComplete(CustomerInteraction result, AppShellError error) {
                if (error == null) {
                    // Replacement is disabled here; if another thread reinserted the name between
                    // the end and this create, the create sees an existing entry, returns an
                    // error, and the failure branch below is taken.
                    createCustomerInteraction(performanceEventType, existingCIName, additionalInfoMap, false, new ICustomerInteractionCallback<CustomerInteraction<T>>() {
                        @Override
                        public void onComplete(CustomerInteraction<T> result, AppShellError error) {
                            if (error == null) {
                                // Even a successful replace reports an error: for example,
                                // replacing a timed "login" yields the new started interaction
                                // with "Customer interaction (login) already exists" and
                                // "Successfully replaced customer interaction (login)".
                                callback.onComplete(result, createCustomerInteractionError(String.format("Customer interaction (%s) already exists", existingCIName), String.format("Successfully replaced customer interaction (%s)", existingCIName)));
                            } else {
                                callback.onComplete(result, createCustomerInteractionError(errorMsg, "Failed to recreate the customer interaction"));
                            }
                        }
                    });
                } else {
                    // The end step removes nothing on failure, so the result here is null.
                    callback.onComplete((CustomerInteraction<T>) result, createCustomerInteractionError(errorMsg, "Failed to end existing customer interaction"));
                }
            }
        });
    }

    /**
     * Called only when the name was found in the map; replaceExistingInteraction chooses between
     * ending and recreating it, or returning it unchanged.
     */
    private <T extends BaseMetric> void replaceOrRetrieveExistingCustomerInteraction(Class<T> performanceEventType, String name, Map additionalInfoMap, boolean replaceExistingInteraction, ICustomerInteractionCallback<CustomerInteraction<T>> callback) {
        if (replaceExistingInteraction) {
            // The wrapping callback only forwards result and error unchanged.
            replaceCustomerInteraction(performanceEventType, name, additionalInfoMap, new ICustomerInteractionCallback<CustomerInteraction<T>>() {
                @Override
                public void onComplete(CustomerInteraction<T> result, AppShellError error) {
                    callback.onComplete(result, error);
                }
            });

        } else {
            getCustomerInteraction(name, new ICustomerInteractionCallback<CustomerInteraction>() {
                @Override
                public void onComplete(CustomerInteraction result, AppShellError error) {
                    // This path always passes a non-null error alongside the existing interaction,
                    // or alongside null when that interaction holds another kind of metric; when the
                    // lookup itself failed, its message becomes the additional info.
                    AppShellError createCustomerInteractionError = createCustomerInteractionError(
                            String.format("Customer interaction (%s) already exists", name),
                            (error != null) ? error.mMessage : String.format("Retrieved existing customer interaction (%s)", name)
                    );

                    // The stored metric must be an instance of the requested class; asking for a
                    // timed "sync" when "sync" holds a CounterMetric yields a null result with the
                    // already-exists error.
                    callback.onComplete(result != null && performanceEventType.isInstance(result.getMetric()) ? (CustomerInteraction<T>) result : null, createCustomerInteractionError);
                }
            });
        }
    }

    // Properties
    private IContextDelegate contextDelegate;

    /**
     * Stored only; no method shown here reads it besides the getter.
     */
    @Override
    public void setContextDelegate(IContextDelegate delegate) {
        this.contextDelegate = delegate;
    }

    @Override
    public IContextDelegate getContextDelegate() {
        return this.contextDelegate;
    }

    @Override
    public void sendMetrics(PerformanceEvent event) {
        // Not used in DefaultPerformanceDelegate
    }

    @Override
    public void trackActionStart(String actionName, Date timeStamp) {
        // Not used in DefaultPerformanceDelegate
    }

    @Override
    public void trackActionEnd(String actionName, Date timeStamp) {
        // Not used in DefaultPerformanceDelegate
    }

    /**
     * Returns the live map itself, so subclasses reading or changing it affect the same entries
     * used by every method above.
     */
    protected ConcurrentHashMap<String, CustomerInteraction> getCustomerInteractionHashMap() {
        return this.customerInteractionHashMap;
    }
}
