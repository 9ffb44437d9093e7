package com.intuit.identity.appfabric

import android.util.Log
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.appfabric.models.toCIStatus
import com.intuit.uxfabric.performance.interfaces.AbstractPerformanceDelegate
import com.intuit.uxfabric.performance.interfaces.IPerformanceDelegate

/**
 * The IntuitIdentityPerformanceAdapter is an implementation of the IntuitIdentityPerformanceInteraction.
 */
internal class IntuitIdentityPerformanceAdapter(performanceDelegateProvider: () -> AbstractPerformanceDelegate): IntuitIdentityPerformanceInteraction {
    /**
     * Lazy-initialized clone of the provided performance delegate.
     *
     * This property modifies the assetInfo data of the cloned delegate when
     * accessed for the first time. It sets the asset ID and asset alias.
     */
    private val delegateLazy: Lazy<AbstractPerformanceDelegate> = lazy {
        // The provider is invoked at most once, on first use of any method below. If it or clone()
        // throws, lazy caches nothing and the next call tries again.
        val delegate = performanceDelegateProvider.invoke().clone()

        val assetInfo = delegate.getContextDelegate().getAssetInfo()
        // These asset fields are set on the cloned delegate before it is handed out, so every
        // interaction created through this adapter carries them.
        assetInfo.assetId = "YOUR_ASSET_ID"
        assetInfo.assetAlias = "YOUR_ASSET_ALIAS"

        delegate
    }

    /**
     * The lazily created delegate, used as an [IPerformanceDelegate].
     */
    private val performanceDelegate: IPerformanceDelegate
        get() {
            return delegateLazy.value
        }

    /**
     * This method starts a timed customer interaction by interactionName.
     * @param interactionName The name of the interaction.
     * @param additionalInfo The additional information about the interaction.
     */
    override fun startTimedCustomerInteraction(
        interactionName: String,
        additionalInfo: Map<String, String>?
    ) {
        // Failures are only logged, never rethrown. This includes lazy setup failing on the first
        // call.
        try {
            performanceDelegate.createTimedCustomerInteraction(
                interactionName,
                additionalInfo,
            ) { customerInteraction, error ->
                if (error != null) {
                    // Delegate errors arrive through the callback and are logged only; the caller
                    // gets no signal.
                    Log.e(TAG, error.mMessage.toString())
                } else {
                    Log.d(TAG, "Interaction started " + customerInteraction.metric.mName)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "performanceDelegate startTimedCustomerInteraction exception " + e.message)
        }
    }

    /**
     * Starts a timed child customer interaction by interactionName.
     *
     * @param interactionName The name of the child interaction.
     * @param parentInteractionName The name of the parent interaction.
     * @param additionalInfo Optional additional information about the interaction.
     */
    override fun startChildTimedCustomerInteraction(
        interactionName: String,
        parentInteractionName: String,
        additionalInfo: Map<String, String>?
    ) {
        try {
            performanceDelegate.createChildTimedCustomerInteraction(
                interactionName,
                parentInteractionName,
                additionalInfo,
            ) { customerInteraction, error ->
                if (error != null) {
                    Log.e(TAG, error.mMessage.toString())
                } else {
                    Log.d(TAG, "Child Interaction started " + customerInteraction.metric.mName)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "performanceDelegate createChildTimedCustomerInteraction exception " + e.message)
        }
    }

    /**
     * This method completes the customer interaction that was started with [startTimedCustomerInteraction]
     *
     * @param interactionName The name of the interaction.
     * @param status The status of the interaction.
     * @param additionalInfo The additional information about the interaction.
     */
    override fun completeCustomerInteraction(
        interactionName: String,
        status: InteractionStatus,
        additionalInfo: HashMap<String, String>?
    ) {
        try {
            performanceDelegate.completeCustomerInteraction(
                interactionName,
                status.toCIStatus(),
                status != InteractionStatus.SUCCESS,
                additionalInfo
            ) { error, _ ->
                if (error != null) Log.e(TAG, error.mMessage.toString())
            }
        } catch (e: Exception) {
            Log.e(TAG, "performanceDelegate completeCustomerInteraction exception " + e.message)
        }
    }

    companion object {
        private const val TAG = "IntuitIdentityPerformanceAdapter"
    }
}
