package com.intuit.workforcecommons

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Utility abstract class to handle boiler plate logic for shared preference delegates
 **/
abstract class SharedPreferenceDelegate<in T, V>(
  /**
   * Default value of this preference
   */
  private val defaultValue: V,
  /**
   * The key used to read/write the value to shared preferences
   * If not provided, the field name will be used as the key.
   * It is best practice to enter a key manually so that the field can be renamed without losing the data.
   */
  private val prefKey: String? = null,

  /**
   * How to get the value from shared preferences
   */
  private val getBlock: ((key: String) -> V?),
  /**
   * How to change the SP object to update the value.
   * Do not call apply or commit here. Provide a commit parameter if this is needed
   */
  private val setBlock: ((prefs: SharedPreferences.Editor, key: String, newValue: V) -> Unit),
  private val commit: Boolean = false
) : ReadWriteProperty<T, V> {

  /**
   * Set from prefKey or the property name on each get or set; reading it before the first access
   * throws.
   */
  lateinit var key: String

  override operator fun getValue(thisRef: T, property: KProperty<*>): V {
    key = prefKey ?: property.name
    // A null from getBlock falls back to defaultValue, so a missing value and a stored null read
    // the same.
    return getBlock(key) ?: defaultValue
  }

  override operator fun setValue(thisRef: T, property: KProperty<*>, value: V) {
    val prefs = getDefaultPrefs().edit()
    key = prefKey ?: property.name
    setBlock(prefs, key, value)
    // commit writes synchronously on the calling thread; apply queues the write and returns at
    // once.
    if (commit) {
      prefs.commit()
    } else {
      prefs.apply()
    }
  }
}
