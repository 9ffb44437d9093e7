/*
 * Persists a Map preference as a JSON string, deserialized with the given key and value classes;
 * the reified factory supplies those classes.
 */
package com.intuit.workforcecommons

import com.intuit.workforcecommons.moshi.IntuitMoshiMoshiConverterFactory
import com.intuit.workforcecommons.moshi.MoshiUtil
import kotlin.reflect.KClass

class MapSharedPreferenceDelegate<T, K : Any, V : Any>(
    defaultValue: Map<K, V> = emptyMap(),
    prefKey: String? = null,
    keyType: KClass<K>,
    valueType: KClass<V>)
    : SharedPreferenceDelegate<T, Map<K, V>>(
        defaultValue,
        prefKey,
        /* getter = */
        getter@{ key ->
            val defaultPrefs = getDefaultPrefs()
            /**
             * A missing key reads as defaultValue.
             */
            val jsonString = defaultPrefs.getString(key, null) ?: return@getter defaultValue
            /**
             * Only the value class is swapped; an Int key class passes through unchanged, and the
             * result cast is unchecked.
             */
            if(valueType == Int::class) {
                // Deserialize with the boxed Integer class instead of the primitive int class
                MoshiUtil.deserializeJsonMap(jsonString, keyType, java.lang.Integer::class) as Map<K, V>
            }
            else MoshiUtil.deserializeJsonMap<K, V>(jsonString, keyType, valueType)




        },
        /* setter = */
        { prefs, key, value ->
            val jsonString = IntuitMoshiMoshiConverterFactory.moshi.adapter(Map::class.java).toJson(value)
            // Writing uses the raw Map adapter, so keyType and valueType play no part in
            // serialization.
            prefs.putString(key, jsonString)
        }

)

/**
 * Reified K and V let callers omit the KClass arguments; the owner type is fixed to Any?.
 */
inline fun <reified K : Any, reified V : Any> MapSharedPreferenceDelegate(defaultValue: Map<K, V> = emptyMap(), prefKey: String? = null) =
    MapSharedPreferenceDelegate<Any?, K, V>(defaultValue, prefKey, K::class, V::class)
