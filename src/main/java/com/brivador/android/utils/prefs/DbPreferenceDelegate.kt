/*
 * Property delegate backed by PreferenceService, keyed by prefKey or else the property name. Reads
 * go through getBlock and fall back to the default on null. Writes use setBlock if it is given,
 * otherwise they store value.toString().
 */
package com.brivador.android.utils.prefs

import com.brivador.android.rtb.modules.settings.PreferenceService
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class DbPreferenceDelegate<T, V>(
    private val defaultValue: V,
    private val prefKey: String? = null,
    private val getBlock: (String) -> V?,
    private val setBlock: ((String, V?) -> Unit)? = null
) : ReadWriteProperty<T, V> {
    /**
     * Set on every get or set, so reading it before the first access throws.
     */
    lateinit var key: String

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        key = prefKey ?: property.name

        return getBlock(key) ?: defaultValue
    }

    override fun setValue(thisRef: T, property: KProperty<*>, value: V) {
        key = prefKey ?: property.name

        if (setBlock != null) {
            setBlock.invoke(key, value)
        } else {
            PreferenceService.set(key, value.toString())
        }
    }
}
