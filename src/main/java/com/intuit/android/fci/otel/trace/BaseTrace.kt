/*
 * Wraps one OpenTelemetry client span per trace instance and adds start, end and
 * propagation-header helpers. start builds and starts mainSpan once, optionally under a
 * caller-supplied parent span and start time. end logs the outcome, copies the shared attributes
 * map, the subclass's trace attributes and any override ids onto mainSpan, sets status OK and ends
 * it. getTracePropagationHeaders turns mainSpan into outgoing request headers, built by hand for
 * B3 or through the configured propagator otherwise. start has to run before end or the headers
 * are useful; without it end only logs a warning.
 */
package com.intuit.android.fci.otel.trace

import com.intuit.android.fci.otel.OpenTelemetryFCIProvider
import com.intuit.android.fci.otel.util.Logger

import io.opentelemetry.api.trace.Span
import io.opentelemetry.api.trace.SpanKind
import io.opentelemetry.api.trace.StatusCode
import io.opentelemetry.context.Context
import io.opentelemetry.context.propagation.TextMapPropagator
import io.opentelemetry.extension.trace.propagation.B3Propagator

import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

abstract class BaseTrace(val name: String) {
    companion object {
        const val TAG = "BaseTrace"
        const val MAIN_SPAN_KEY = "mainSpan"
    }

    /**
     * The three override ids are only written as span attributes at end; they never change the
     * span's real trace or span ids.
     */
    var overrideTraceId: String? = null
    var overrideSpanId: String? = null
    var overrideParentSpanId: String? = null
    /**
     * Set only when start receives a parent; it drives the child/parent tag in the end log and the
     * mainSpan attribute.
     */
    var hasParentSpan: Boolean = false
        private set
    /**
     * Copied onto the span at end, so entries added after end are lost. ConcurrentHashMap rejects
     * null keys and values.
     */
    var attributes = ConcurrentHashMap<String, Any>()

    var parentSpan: Span? = null
        private set
    var mainSpan: Span? = null
        internal set
    /**
     * Looked up once at construction from the shared provider, with the trace name as
     * instrumentation name.
     */
    private val tracer = OpenTelemetryFCIProvider.openTelemetry.getTracer(name, "*")

    /**
     * Only the first call builds a span; later calls log a warning and ignore their start time and
     * parent.
     */
    fun start(startTime: Long? = null, parentSpan: Span? = null) {
        if (this.mainSpan == null) {
            val spanBuilder = tracer.spanBuilder(name).apply {
                setSpanKind(SpanKind.CLIENT)
            }

            parentSpan?.let {
                this.parentSpan = it
                // Context.root() makes the given parent the only ancestor, ignoring any span
                // current on the calling thread.
                spanBuilder.setParent(Context.root().with(this.parentSpan!!))
                hasParentSpan = true
            }

            startTime?.let {
                // startTime is read as epoch milliseconds.
                spanBuilder.setStartTimestamp(it, TimeUnit.MILLISECONDS)
            }

            this.mainSpan = spanBuilder.startSpan()
        } else Logger.w(name, "mainSpan has already started")
    }

    fun end(endTime: Long? = null) {
        mainSpan?.let {
            logStatus()
            // convert attributes and trace attributes to span attributes
            injectAttributes(it, attributes, getTraceAttributes())
            // The span status is OK whatever outcome the subclass reports; a failure appears only
            // in attributes and the log.
            it.setStatus(StatusCode.OK)
            if (endTime != null) {
                it.end(endTime, TimeUnit.MILLISECONDS)
            } else {
                it.end()
            }
        } ?: Logger.w(name, "mainSpan has not started")
    }

    /**
     * Trace attributes are merged after the shared attributes, so on a key clash the subclass
     * value is logged.
     */
    private fun logStatus() {
        val outcome = getTraceAttributes()[CustomerInteractionTrace.OUTCOME_KEY]
        val degraded = getTraceAttributes()[CustomerInteractionTrace.DEGRADED_KEY]
        val logAttributes = mutableMapOf<String, Any>(
            "SpanType" to if (hasParentSpan) "child" else "parent"
        )
        logAttributes.putAll(attributes)
        logAttributes.putAll(getTraceAttributes())
        // Only three combinations log: outcome "failure" with degraded true gives "Interaction
        // Degraded and Failed". Success without degradation, incomplete, or a null degraded flag
        // match no branch and log nothing.
        when {
            outcome == CustomerInteractionTrace.Status.FAILURE.value && degraded == true -> {
                Logger.i(name, "Interaction Degraded and Failed", logAttributes)
            }
            outcome == CustomerInteractionTrace.Status.FAILURE.value && degraded == false -> {
                Logger.i(name, "Interaction Failed", logAttributes)
            }
            outcome == CustomerInteractionTrace.Status.SUCCESS.value && degraded == true -> {
                Logger.i(name, "Interaction Degraded", logAttributes)
            }
        }
    }

    /**
     * Picks the B3 path when the configured propagator is B3, else lets the propagator inject into
     * a map.
     */
    fun getTracePropagationHeaders(): Map<String, String> {
        val t = OpenTelemetryFCIProvider.openTelemetry.propagators.textMapPropagator
        return if (t is B3Propagator) {
            getB3TracePropagationHeaders(t)
        } else {
            getTracePropagationHeaders(t)
        }
    }

    private fun getB3TracePropagationHeaders(
        propagator: TextMapPropagator
    ): Map<String, String> {
      /*
       * Set headers for B3 propagation. If we do not have IDs, then fallback to the default method.
       * X-B3-ParentSpanId is an optional attribute that we should set if parentSpanId is not null
       * The other values are non-optional and we need to fallback to the default method
       * as we dont have either TraceId or SpanId.
       */
        val parentSpanId = parentSpan?.spanContext?.spanId
        val traceId = mainSpan?.spanContext?.traceId
        val spanId = mainSpan?.spanContext?.spanId
        // Without a started mainSpan there are no ids, so the generic injection is used instead.
        return if (traceId == null || spanId == null) {
            getTracePropagationHeaders(propagator)
        } else {
            val headers: MutableMap<String, String> = LinkedHashMap()
            headers["X-B3-TraceId"] = traceId
            headers["X-B3-SpanId"] = spanId
            // Sampled is "1" or "0"; ParentSpanId is added only when start was given a parent.
            headers["X-B3-Sampled"] = if (mainSpan?.spanContext?.isSampled == true) "1" else "0"
            if (parentSpanId != null) {
                headers["X-B3-ParentSpanId"] = parentSpanId
            }
            headers
        }
    }

    private fun getTracePropagationHeaders(
        propagator: TextMapPropagator
    ): Map<String, String> {
        val headers: MutableMap<String, String> = LinkedHashMap()
        // makeCurrent puts mainSpan into Context.current() for the inject call; closing the scope
        // restores the previous context. With no mainSpan, whatever context is current on the
        // thread is injected.
        val injectContext = mainSpan?.makeCurrent()
        propagator.inject(
            Context.current(),
            headers
        ) { carrier, key, value -> carrier?.put(key, value) }
        injectContext?.close()
        return headers
    }

    abstract fun getTraceAttributes(): Map<String, Any>

    private fun injectAttributes(
        span: Span,
        options: Map<String, Any?>,
        traceAttributes: Map<String, Any>
    ) {
        // Order matters: shared attributes are written first, then trace attributes and override
        // ids overwrite any same keys, and the mainSpan flag is set last.
        for ((key, value) in options) {
            setSpanAttribute(span, key, value!!)
        }

        for ((key, value) in traceAttributes) {
            setSpanAttribute(span, key, value)
        }
        overrideSpanId?.let {
            setSpanAttribute(span, "overrideSpanId", it)
        }
        overrideTraceId?.let {
            setSpanAttribute(span, "overrideTraceId", it)
        }
        overrideParentSpanId?.let {
            setSpanAttribute(span, "overrideParentSpanId", it)
        }

        // true for spans started without a parent.
        span.setAttribute(MAIN_SPAN_KEY, !hasParentSpan)
    }

    /**
     * Types OpenTelemetry supports directly keep their type; anything else, such as an Int, is
     * stored as its toString text.
     */
    private fun setSpanAttribute(span: Span, key: String, value: Any) {
        when (value) {
            is String -> span.setAttribute(key, value)
            is Long -> span.setAttribute(key, value)
            is Double -> span.setAttribute(key, value)
            is Boolean -> span.setAttribute(key, value)
            else -> span.setAttribute(key, value.toString())
        }
    }
}
