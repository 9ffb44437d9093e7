/*
 * Turns customer interaction messages that arrive over the bridge into calls on the sandbox's
 * performance delegate. handleMessage looks for a "profile" JSON string in the payload. If one is
 * found, it is parsed into ProfileData and routed by whether it has a main span: without one it
 * takes the legacy path, with one the observability path. Both paths build CustomerInteraction
 * objects around a PerformanceMetric and hand them to sendMetrics. Without a profile, the payload
 * is read as a web-view command and answered through the completion handler. The Gson instance and
 * the UTC date format are shared instance state, and init sets the time zone before any parse.
 */
package com.intuit.uxfabric.web.bridge.handlers

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.intuit.uxfabric.logging.interfaces.LogLevelType
import com.intuit.uxfabric.logging.interfaces.getLoggingDelegate
import com.intuit.uxfabric.performance.interfaces.CIStatus
import com.intuit.uxfabric.performance.interfaces.CustomerInteraction
import com.intuit.uxfabric.performance.interfaces.PerformanceMetric
import com.intuit.uxfabric.performance.interfaces.getPerformanceDelegate
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox
import com.intuit.uxfabric.utils.util.Utils
import com.intuit.uxfabric.web.bridge.IBridgeResponderCompletionHandler
import com.intuit.uxfabric.web.bridge.MessageCommand
import com.intuit.uxfabric.web.bridge.json.BridgeMessage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Handler to fulfill customer interaction command used across app and web-view.
 */
class CustomerInteractionHandler {

    /**
     * The override keys are written into additionalInfo by createCustomerInteraction, and the
     * outcome strings are the only values that getCIStatus maps to a status.
     */
    companion object {
        // Profile UX Keys
        private const val OVERRIDE_SPAN_ID_KEY = "overrideSpanId"
        private const val OVERRIDE_TRACE_ID_KEY = "overrideTraceId"
        private const val OVERRIDE_PARENT_SPAN_ID_KEY = "overrideParentSpanId"

        /**
         * Stored under "clientMode" on every interaction built from an observability profile.
         */
        private const val CLIENT_MODE_VALUE = "WEB-VIEW-MOBILE"

        /**
         * Matched case-sensitively, so an outcome of "Success" maps to a null status.
         */
        private const val OUTCOME_SUCCESS = "success"
        private const val OUTCOME_FAILURE = "failure"

    }

    /**
     * One Gson instance parses both the profile JSON and the options JSON.
     */
    private val gson: Gson = Gson()

    /**
     * The pattern ends in a literal 'Z' rather than a zone field, so the zone of parsed times
     * comes only from the time zone set in init.
     */
    private val df: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())

    /**
     *  Data class to capture profile sent from mobile application.
     */
    private data class ProfileData(
        @SerializedName("_mainSpan")
        val mainSpan : SpanData?,
        @SerializedName("_childSpans")
        val childSpans : List<SpanData>?,
        @SerializedName("_degraded")
        val degraded : Boolean?,
        @SerializedName("_outcome")
        val outcome : String?,
        @SerializedName("_profileName")
        val profileName : String?,
        @SerializedName("_marks")
        val marks : Map<String, String>?,
        @SerializedName("_data")
        val data : Map<String, String>?
    )

    /**
     *  Data class to capture spans sent from mobile application.
     */
    private data class SpanData(
        val name: String,
        val traceId: String,
        val spanId: String,
        val startTime:  Long,
        val endTime: Long,
        var attributes: Map<String, Any> = mutableMapOf()
    )

    /**
     *  Data class to capture options data from mobile application.
     */
    private data class OptionsData(
        val autoStart: Boolean,
        val scope: String,
        val returnExistingCI: Boolean
    )

    init {
        // Without this the format would read the 'Z'-suffixed legacy start marks in the device's
        // default zone and shift the start time.
        df.timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * Retrieves the BridgeMessage from our native apps (Android, iOS) containing the customer interaction metric.
     */
    @Throws(Exception::class)
    fun handleMessage(sandbox: ISandbox,
                      bridgeMessage: BridgeMessage,
                      bridgeResponderCompletionHandler: IBridgeResponderCompletionHandler) {
        // Any failure, including JSON parse errors or payload values of the wrong type, is
        // rethrown with one common message and the original as its cause.
        try {
            // json strings used in mobile profile
            val profileStr: String? = Utils.nullSafeToString(bridgeMessage.payload["profile"])
            // Only a non-null profile string takes the profile path; every other message is
            // handled as a command.
            if (profileStr != null) {
                // Fields absent from the JSON stay null, and mainSpan alone decides which format
                // the profile is treated as.
                val profile: ProfileData = gson.fromJson(profileStr, com.intuit.uxfabric.web.bridge.handlers.CustomerInteractionHandler.ProfileData::class.java)

                val context = bridgeMessage.context
                // pass along to profile handling
                if (profile.mainSpan == null) {
                    handleLegacyMessage(sandbox, context, profile)
                } else {
                    handleObservabilityMessage(sandbox, context, profile)
                }
            } else {
                // no profile: handle a customer interaction command sent from the web view
                handleWebToAppCIMessage(sandbox, bridgeMessage, bridgeResponderCompletionHandler)
            }
        } catch (e: Exception) {
            throw Exception("Issue with handling customer interaction message", e)
        }
    }

    /**
     * Retrieves the BridgeMessage from our web-view containing the customer interaction metric.
     * In the case of create command there is a completion handler sent back to the message sender.
     */
    @Throws(Exception::class)
    private fun handleWebToAppCIMessage(sandbox: ISandbox,
                                bridgeMessage: BridgeMessage,
                                bridgeResponderCompletionHandler: IBridgeResponderCompletionHandler
    ) {
        try {
            // The single "metadata" entry is what create passes in, what update merges, and what
            // end attaches.
            val additionalInfo = mutableMapOf("metadata" to Utils.nullSafeToString(bridgeMessage.payload["metadata"]))

            val performanceDelegate = sandbox.getPerformanceDelegate()

            // These casts throw if the entry is absent or is not a String, and the catch below
            // wraps that.
            val name = bridgeMessage.payload["name"] as String
            val optionsStr = bridgeMessage.payload["options"] as String
            // Options are parsed for every command, but only create reads returnExistingCI.
            val options: OptionsData = gson.fromJson(optionsStr, com.intuit.uxfabric.web.bridge.handlers.CustomerInteractionHandler.OptionsData::class.java)

            val command = bridgeMessage.command

            // The command string is compared with enum constant names, so it must match exactly.
            if (command == MessageCommand.create.name) {
                // When the delegate is null, no callback runs and the sender gets no completion.
                performanceDelegate?.getCustomerInteraction(name)
                { interaction, error ->

                    if (interaction == null) {
                        val thisName = bridgeMessage.payload["name"] as String
                        // No interaction exists under this name, so a new timed one is created and
                        // its result or error goes straight to the sender.
                        performanceDelegate.createTimedCustomerInteraction(thisName,
                            additionalInfo,
                            options.returnExistingCI)
                        { customerInteraction, errorMessage ->
                            bridgeResponderCompletionHandler.complete(bridgeMessage, customerInteraction, errorMessage)
                        }
                    } else {
                        // An existing interaction is returned only when the options ask for it;
                        // otherwise the sender gets null together with the lookup's error value.
                        if (options.returnExistingCI) {
                            bridgeResponderCompletionHandler.complete(bridgeMessage, interaction, null)
                        } else {
                            bridgeResponderCompletionHandler.complete(bridgeMessage, null, error)
                        }
                    }
                }
            } else if (command == MessageCommand.get.name) {
                performanceDelegate?.getCustomerInteraction(name)
                { interaction, error ->
                    bridgeResponderCompletionHandler.complete(bridgeMessage, interaction, error)
                }
            } else if (command == MessageCommand.update.name) {
                // On a hit the metadata is merged into the existing interaction, and the
                // completion handler is called only when the lookup finds nothing.
                performanceDelegate?.getCustomerInteraction(name)
                { interaction, error ->
                    if (interaction != null) {
                        interaction.additionalInfo.putAll(additionalInfo)
                    } else {
                        bridgeResponderCompletionHandler.complete(bridgeMessage, null, error)
                    }
                }
            } else if (command == MessageCommand.end.name) {
                performanceDelegate?.getCustomerInteraction(name)
                { interaction, error ->
                    if (interaction != null) {

                        // Only a case-insensitive "true" sets degraded; any other string gives
                        // false.
                        val degradedString = bridgeMessage.payload["degraded"] as String
                        val degraded = degradedString.equals("true", true)

                        interaction.additionalInfo.putAll(additionalInfo)
                        val outcome = bridgeMessage.payload["outcome"] as String
                        // Ends the interaction with the status mapped from outcome and sends the
                        // updated interaction as metrics. The sender is not completed on this
                        // path.
                        performanceDelegate.endCustomerInteraction(name,
                            getCIStatus(outcome),
                            degraded,
                            additionalInfo as HashMap<String, String>)
                        { updatedInteraction, errorMessage ->

                            if (updatedInteraction != null) {
                                performanceDelegate.sendMetrics(updatedInteraction)
                            }
                        }
                    } else {
                        bridgeResponderCompletionHandler.complete(bridgeMessage, null, error)
                    }
                }
            } else if (command == MessageCommand.delete.name) {
                // delete only writes an info log entry and touches no interaction.
                sandbox.getLoggingDelegate()?.log(LogLevelType.info," ", mutableMapOf())
            }
        } catch (e: Exception) {
            throw Exception("Issue with handling customer interaction message", e)
        }
    }

    /**
     * Processes the metrics created from mobile app that were in old format
     */
    private fun handleLegacyMessage(sandbox: ISandbox,
                                    context: Map<String, Any>,
                                    profileData: ProfileData) {
        // Despite its name, this holds the performance delegate, which may be null, in which case
        // nothing is sent.
        val payload = sandbox.getPerformanceDelegate()

        val marks: Map<String, String>? = profileData.marks
        var startDate: Date? = null
        if (marks != null) {
            // The start time comes from the "start" mark, parsed with the shared UTC format.
            val startString = marks["start"]
            if (startString != null) {
                startDate = df.parse(startString)
            }
        }

        val localData: Map<String, String>? = profileData.data
        var duration: Long? = null
        if (localData != null) {
            // The duration is found in data under the key equal to the outcome. For example,
            // outcome "success" with data {"success":"1500"} gives 1500 ms. A non-numeric value
            // makes toLong throw, and that surfaces through handleMessage's catch.
            val durationString = profileData.outcome?.let { localData[it] }
            if (durationString != null) {
                duration = durationString.toLong()
            }
        }

        // All three values are required; if any is missing, the profile is dropped silently.
        if (profileData.profileName != null && startDate != null && duration != null) {

            // End time is start plus duration in milliseconds: a start of 1000 ms and a duration
            // of 1500 give an end of 2500.
            val endDate = Date(startDate.time + duration)
            val metric = PerformanceMetric(profileData.profileName, startDate, endDate)
            val additionalInfo: MutableMap<String, String> = mutableMapOf()

            context.forEach(action = { (key, value) ->
                additionalInfo[key] = value.toString()
            })

            val customerInteraction =
                CustomerInteraction(metric, additionalInfo, getCIStatus(profileData.outcome), profileData.degraded ?: false)

            payload?.sendMetrics(customerInteraction)
        }
    }

    /**
     * Processes the metrics created from mobile app that are in new Observability format
     */
    private fun handleObservabilityMessage(sandbox: ISandbox,
                                           context: Map<String, Any>,
                                           profileData: ProfileData) {
        val payload = sandbox.getPerformanceDelegate()

        // handleMessage routes here only when mainSpan is non-null, so this cast succeeds on that
        // path.
        val mainSpan: SpanData = profileData.mainSpan as SpanData
        val additionalInfo: MutableMap<String, String> = mutableMapOf()

        context.forEach(action = { (key, value) ->
            additionalInfo[key] = value.toString()
        })

        // Added before the children are built, so every child and the main span carry clientMode.
        additionalInfo["clientMode"] = com.intuit.uxfabric.web.bridge.handlers.CustomerInteractionHandler.CLIENT_MODE_VALUE

        val childSpans: List<SpanData>? = profileData.childSpans
        // Each child copies the shared context, is linked to the main span through its span id,
        // and gets no outcome, so its status is null.
        childSpans?.forEach(action = { mobileMetric ->

            val customerInteraction =
                createCustomerInteraction(mobileMetric, additionalInfo, profileData.degraded, parentSpanId = mainSpan.spanId)

            payload?.sendMetrics(customerInteraction)
        })

        // These keys are set only after the children have been sent, so only the main span's
        // interaction carries them. Moving this block earlier would tag the children too.
        if (childSpans != null && childSpans.isNotEmpty()) {
            // If customer interaction has children, need to add flow field to indicate parent has children
            additionalInfo["type"] = "parentinteraction"
            additionalInfo["flow"] = "parent"
        }

        // The main span carries the profile's outcome but no parent span id.
        val customerInteraction = createCustomerInteraction(mainSpan, additionalInfo, profileData.degraded, profileData.outcome)

        payload?.sendMetrics(customerInteraction)
    }

    /**
     * Utility to create customer interaction during translation of (Android, iOS) metrics
     */
    private fun createCustomerInteraction(spanData: SpanData,
                                          contextInfo: Map<String, String>,
                                          degraded: Boolean? = false,
                                          outcome: String? = null,
                                          parentSpanId: String? = null)
    : CustomerInteraction<PerformanceMetric> {

        // Copying the context keeps one span's attributes out of the caller's map, which is reused
        // for every child and for the main span.
        val additionalInfo: MutableMap<String, String> = mutableMapOf()
        additionalInfo.putAll(contextInfo)

        // Span times are passed to Date, which reads them as milliseconds since the epoch.
        val metric = PerformanceMetric(spanData.name, Date(spanData.startTime), Date(spanData.endTime))
        val customerInteraction: CustomerInteraction<PerformanceMetric> =
            CustomerInteraction(metric, additionalInfo, getCIStatus(outcome), degraded ?: false)

        // Attributes overwrite context entries that have the same key. Every attribute value must
        // be a String, or the cast throws.
        spanData.attributes.forEach { (key, anyValue) ->
            customerInteraction.additionalInfo[key] = anyValue as String
        }
        // The override ids are written last, so they replace any attribute that has the same key.
        customerInteraction.additionalInfo[com.intuit.uxfabric.web.bridge.handlers.CustomerInteractionHandler.OVERRIDE_SPAN_ID_KEY] = spanData.spanId
        customerInteraction.additionalInfo[com.intuit.uxfabric.web.bridge.handlers.CustomerInteractionHandler.OVERRIDE_TRACE_ID_KEY] = spanData.traceId
        // Only child spans receive a parent span id.
        if (parentSpanId != null) {
            customerInteraction.additionalInfo[com.intuit.uxfabric.web.bridge.handlers.CustomerInteractionHandler.OVERRIDE_PARENT_SPAN_ID_KEY] = parentSpanId
        }

        return customerInteraction
    }

    /**
     * Utility to map outcome to interface
     */
    private fun getCIStatus(outcome: String?) : CIStatus? {
        // Exact string equality is used; null or any other text yields null rather than a status.
        return if (outcome == com.intuit.uxfabric.web.bridge.handlers.CustomerInteractionHandler.OUTCOME_SUCCESS) {
            CIStatus.SUCCESS
        } else if (outcome == com.intuit.uxfabric.web.bridge.handlers.CustomerInteractionHandler.OUTCOME_FAILURE) {
            CIStatus.FAILURE
        } else {
            null
        }
    }
}
