package com.intuit.identity.feature.federation.http

import com.intuit.identity.util.AndroidBase64Coder
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import org.json.JSONObject

/**
 * The intuit_baggage header value: Base64 text of a JSON object of string attributes.
 */
class IntuitBaggage(private val baggage: String) : java.io.Serializable {

    /** The decoded attributes; empty when the text is not Base64 JSON. */
    internal val values: Map<String, String> by lazy {
        try {
            val json = JSONObject(AndroidBase64Coder.decode(baggage))
            json.keys().asSequence().associateWith { json.optString(it) }
        } catch (e: Exception) {
            emptyMap()
        }
    }

    val externalSessionId: String?
        get() = getValue(IntuitBaggageAttribute.ExternalSessionId)

    val securedExternalUserId: String?
        get() = getValue(IntuitBaggageAttribute.SecuredExternalUserId)

    /** The attributes as metrics keys (intuit_baggage_<key>). */
    internal val intuitBaggageMetrics: Map<String, String>
        get() = values.mapKeys { MetricsAttributeName.INTUIT_BAGGAGE.getKey(it.key) }

    fun getValue(attribute: IntuitBaggageAttribute): String? = values[attribute.value]

    fun toHeader(): String = baggage

    /** This baggage merged with [other]; other's values win on the same key. */
    internal fun createIntuitCompositeBaggage(other: IntuitBaggage): IntuitBaggage =
        com.intuit.identity.feature.federation.http.createIntuitCompositeBaggage(this, other)

    override fun toString(): String = baggage

    enum class IntuitBaggageAttribute(val value: String) {
        InitiationContext("initiation_context"),
        IntentFeatureName("intent_feature_name"),
        AppInitiated("app_initiated"),
        ScopeArea("scope_area"),
        ExternalSessionId("external_session_id"),
        SecuredExternalUserId("secured_external_user_id")
    }
}
