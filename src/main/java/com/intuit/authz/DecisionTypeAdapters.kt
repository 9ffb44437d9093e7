package com.intuit.authz

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/** Stores an [Authorization.Action] as its name and reads it back with [Authorization.Action.fromString]. */
internal val actionRuntimeTypeAdapterFactory: TypeAdapterFactory = object : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        if (!Authorization.Action::class.java.isAssignableFrom(type.rawType)) return null
        @Suppress("UNCHECKED_CAST")
        return object : TypeAdapter<Authorization.Action>() {
            override fun write(out: JsonWriter, value: Authorization.Action?) {
                if (value == null) out.nullValue() else out.value(value.name)
            }

            override fun read(reader: JsonReader): Authorization.Action? =
                gson.getAdapter(JsonElement::class.java).read(reader)
                    .takeUnless { it.isJsonNull }?.let { Authorization.Action.fromString(it.asString) }
        }.nullSafe() as TypeAdapter<T>
    }
}

/** Stores an [AuthorizationDecision] with a "type" member naming its kind, and reads it back by that member. */
internal val decisionRuntimeTypeAdapterFactory: TypeAdapterFactory = DecisionTypeAdapterFactory()

private class DecisionTypeAdapterFactory : TypeAdapterFactory {
    private val kinds = mapOf(
        "Permit" to AuthorizationDecision.Permit::class.java,
        "Indeterminate" to AuthorizationDecision.Indeterminate::class.java,
        "Deny" to AuthorizationDecision.Deny::class.java,
    )

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        if (type.rawType != AuthorizationDecision::class.java) return null
        val elementAdapter = gson.getAdapter(JsonElement::class.java)
        @Suppress("UNCHECKED_CAST")
        return object : TypeAdapter<AuthorizationDecision>() {
            override fun write(out: JsonWriter, value: AuthorizationDecision?) {
                if (value == null) {
                    out.nullValue()
                    return
                }
                val kind = kinds.entries.first { it.value == value.javaClass }
                val json = (gson.getDelegateAdapter(this@DecisionTypeAdapterFactory, TypeToken.get(kind.value)) as TypeAdapter<AuthorizationDecision>).toJsonTree(value).asJsonObject
                val tagged = JsonObject().apply {
                    add("type", JsonPrimitive(kind.key))
                    json.entrySet().forEach { (name, member) -> add(name, member) }
                }
                elementAdapter.write(out, tagged)
            }

            override fun read(reader: JsonReader): AuthorizationDecision? {
                val json = elementAdapter.read(reader)
                if (json.isJsonNull) return null
                val kind = kinds[json.asJsonObject.get("type")?.asString]
                    ?: throw IllegalArgumentException("Unknown authorization decision: $json")
                return gson.getDelegateAdapter(this@DecisionTypeAdapterFactory, TypeToken.get(kind)).fromJsonTree(json)
            }
        } as TypeAdapter<T>
    }
}
