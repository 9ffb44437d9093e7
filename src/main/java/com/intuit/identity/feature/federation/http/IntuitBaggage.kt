/*
 * Builds baggage by putting attribute-value pairs into a JSON object, Base64-encoding its text
 * with AndroidBase64Coder and wrapping the result in IntuitBaggage. The
 * createIntuitInitiationContextBaggage overloads accept a raw context string, an
 * InitiationContext, or a SessionState, which is first mapped to a context. A fourth overload
 * takes a provider plus a context and, for App, merges an app-initiated entry into the
 * initiation-context baggage through createIntuitCompositeBaggage.
 */
package com.intuit.identity.feature.federation.http

import com.intuit.identity.IdentityProvider
import com.intuit.identity.InitiationContext
import com.intuit.identity.feature.federation.http.IntuitBaggage.IntuitBaggageAttribute
import com.intuit.identity.util.AndroidBase64Coder
import com.intuit.spc.authorization.handshake.internal.http.requests.SessionState
import org.json.JSONObject

/**
 * Hands back the baggage's values map as it stands, with no further processing here.
 */
internal fun decode(baggage: IntuitBaggage): Map<String, String> {
    return baggage.values
}

internal fun createIntuitInitiationContextBaggage(initiationContextValue: String): IntuitBaggage {
    val baggageMap = mapOf(
        IntuitBaggageAttribute.InitiationContext.value to initiationContextValue
    )

    AndroidBase64Coder.encode(JSONObject(baggageMap).toString())

    var baggage = JSONObject(baggageMap).toString()

    baggage = AndroidBase64Coder.encode(baggage)

    return IntuitBaggage(baggage)
}

internal fun createIntuitInitiationContextBaggage(initiationContext: InitiationContext): IntuitBaggage {
    var baggageMap = mutableMapOf(
        IntuitBaggageAttribute.InitiationContext.value to initiationContext.value
    )

    if (initiationContext is InitiationContext.App) {
        // Do nothing...
    } else if (initiationContext is InitiationContext.User) {
        // Only a User context adds the intent feature name, and only when both intentFeatureName
        // and its text are non-null. Otherwise the map keeps its single initiation-context entry.
        initiationContext.intentFeatureName?.text?.let { text ->
            baggageMap[IntuitBaggageAttribute.IntentFeatureName.value] = text
        }
    }

    val finalMap = baggageMap.toMap()

    AndroidBase64Coder.encode(JSONObject(finalMap).toString())

    var baggage = JSONObject(finalMap).toString()

    baggage = AndroidBase64Coder.encode(baggage)

    return IntuitBaggage(baggage)
}

internal fun createIntuitInitiationContextBaggage(
    identityProvider: IdentityProvider?,
    initiationContext: InitiationContext
): IntuitBaggage? {
    // Built from the context's value string alone, so the User-only intent feature name is never
    // included on this path.
    val intuitInitiationContextBaggage =
        createIntuitInitiationContextBaggage(initiationContext.value)

    when (initiationContext) {
        InitiationContext.App -> {
            // For App, the result is null when the provider or its name is null. A named provider
            // yields baggage holding both the initiation-context and app-initiated keys. Every
            // other context returns the single-entry baggage unchanged.
            return if (identityProvider?.name != null) {
                val appInitiatedBaggage = createIntuitAppInitiatedBaggage(identityProvider.name)

                createIntuitCompositeBaggage(
                    intuitInitiationContextBaggage,
                    appInitiatedBaggage
                )
            } else null
        }

        else -> {
            return intuitInitiationContextBaggage
        }
    }
}

internal fun createIntuitAppInitiatedBaggage(identityProviderName: String): IntuitBaggage {
    val baggageMap = mapOf(
        IntuitBaggageAttribute.AppInitiated.value to identityProviderName
    )

    var baggage = JSONObject(baggageMap).toString()

    baggage = AndroidBase64Coder.encode(baggage)

    return IntuitBaggage(baggage)
}

internal fun createScopeAreaBaggage(scopeArea: String): IntuitBaggage {
    val baggageMap = mapOf(
        IntuitBaggageAttribute.ScopeArea.value to scopeArea
    )

    var baggage = JSONObject(baggageMap).toString()

    baggage = AndroidBase64Coder.encode(baggage)

    return IntuitBaggage(baggage)
}

internal fun createIntuitCompositeBaggage(vararg intuitBaggages: IntuitBaggage): IntuitBaggage {
    val baggageMap = mutableMapOf<String, String>()

    // Maps are merged in argument order, so a key repeated across inputs keeps the value from the
    // last baggage passed. With no inputs the result encodes an empty JSON object.
    intuitBaggages.forEach {
        baggageMap.putAll(it.values)
    }

    var baggage = JSONObject(baggageMap as Map<String, String>).toString()

    baggage = AndroidBase64Coder.encode(baggage)

    return IntuitBaggage(baggage)
}

internal fun createIntuitInitiationContextBaggage(sessionState: SessionState): IntuitBaggage {
    var ic: InitiationContext
    // NonUserInteractive maps to App and Normal to a User built with default arguments. Both
    // states are covered, so ic is always assigned before use.
    when (sessionState) {
        SessionState.NonUserInteractive -> {
            ic = InitiationContext.App
        }
        SessionState.Normal -> {
            ic = InitiationContext.User()
        }
    }

    return createIntuitInitiationContextBaggage(ic)
}
