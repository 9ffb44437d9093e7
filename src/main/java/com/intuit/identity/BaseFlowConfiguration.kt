package com.intuit.identity

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import java.util.ArrayList
import kotlin.reflect.KProperty

// Common FlowConfiguration items.
// Extend this class with FlowConfiguration parameters that need to be used across all the Authorization UI Flows.
@Suppress("UNCHECKED_CAST")
abstract class BaseFlowConfiguration(
    // The internal bundle that holds all the data this configuration object manages
    open val bundle: Bundle = Bundle()
) {
    enum class FlowType {
        SIGN_IN,
        SIGN_UP,
        RECAPTCHA,
        STEP_UP,
        BIOMETRIC_REGISTRATION
    }

    /**
     * These plain fields are not stored in the bundle, so they are not carried along with it.
     */
    var licenseAgreementUrl: String? = null
    var privacyStatementUrl: String? = null
        
    /**
     * Values live only in the bundle; the getter and setter closures read and write it directly.
     */
    open inner class PropDelegate<T>(
        internal val key: String,
        private val getter: () -> T,
        internal val setter: (T) -> Unit
    ) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): T = getter()
        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            setter(value)
        }
        
        // Same as this delegate, except that assigning null removes the key from the bundle
        fun deletable(): PropDelegate<T> = PropDelegate(key, getter) { value ->
            if (value == null) {
                // Removing the key means later reads fall back to the getter's absent-key result,
                // not a stored null.
                bundle.remove(key)
            } else {
                setter(value)
            }
        }
    }

    /** Lets a nullable property use the delegate of its non-null type: assigning null removes the key. */
    operator fun <T : Any> PropDelegate<T>.setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        if (value == null) bundle.remove(key) else setter(value)
    }

    inner class BooleanPropDelegate(key: String, default: Boolean = false) : PropDelegate<Boolean>(
        key,
        { bundle.getBoolean(key, default) },
        { bundle.putBoolean(key, it) }
    )
    
    /**
     * An absent key reads as 0.
     */
    inner class IntPropDelegate(key: String) : PropDelegate<Int>(
        key,
        { bundle.getInt(key) },
        { bundle.putInt(key, it) }
    )
    
    /**
     * Reading before any assignment throws, because the absent value is cast to non-null String.
     */
    inner class StringPropDelegate(key: String) : PropDelegate<String>(
        key,
        { bundle.getString(key) as String },
        { bundle.putString(key, it) }
    )
    
    /**
     * Reading before any assignment throws, because the absent value is cast to a non-null list.
     */
    inner class StringArrayListPropDelegate(key: String) : PropDelegate<ArrayList<String>>(
        key,
        { bundle.getStringArrayList(key) as ArrayList<String> },
        { bundle.putStringArrayList(key, it) }
    )
    
    inner class ParcelablePropDelegate<T : Parcelable>(key: String) : PropDelegate<T>(
        key,
        { bundle.getParcelable<T>(key) as T },
        { bundle.putParcelable(key, it) }
    )
    
    /**
     * An absent key, or a stored value of another type, reads as default.
     */
    inner class SerializablePropDelegate<T : Serializable>(key: String, default: T) : PropDelegate<T>(
        key,
        { (bundle.getSerializable(key) as? T) ?: default },
        { bundle.putSerializable(key, it) }
    )
    
    protected fun <T : Parcelable> parcelablePropDelegate(key: String) = ParcelablePropDelegate<T>(key)
    protected fun <T : Serializable> serializablePropDelegate(key: String, default: T) =
        SerializablePropDelegate(key, default)

    internal abstract val flowType: FlowType
}
