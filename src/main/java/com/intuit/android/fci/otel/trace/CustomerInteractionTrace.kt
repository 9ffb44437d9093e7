/*
 * Customer-interaction trace whose type, outcome and degraded attributes feed both the span and
 * the log messages BaseTrace writes at end.
 */
package com.intuit.android.fci.otel.trace

class CustomerInteractionTrace(name: String) : BaseTrace(name) {
    enum class Status(val value: String) {
        SUCCESS("success"), FAILURE("failure"), INCOMPLETE("incomplete")
    }

    companion object {
        const val DEGRADED_KEY = "degraded"
        const val OUTCOME_KEY = "outcome"
    }

    var outcome: Status? = null
    var degraded: Boolean? = null
    var isParentInteraction = false

    /**
     * Builds a fresh map on each call. Outcome and degraded appear only once set, so while they
     * are null BaseTrace's end log stays silent. Parent interactions also get flow "parent".
     */
    override fun getTraceAttributes(): MutableMap<String, Any> {
        val map = mutableMapOf<String, Any>()
        if (isParentInteraction) {
            map["type"] = TraceType.PARENT_INTERACTION.value
            map["flow"] = "parent"
        } else {
            map["type"] = TraceType.INTERACTION.value
        }

        outcome?.let {
            map[OUTCOME_KEY] = it.value
        }
        degraded?.let {
            map[DEGRADED_KEY] = it
        }

        return map
    }
}
