package com.intuit.iip.common

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import java.io.Serializable

/**
 * Lazy getter for retrieving String values from [Activity.getIntent] extras.
 */
fun Activity.stringExtra(key: String): Lazy<String?> = lazy { intent.extras?.getString(key) }

/**
 * Lazy getter for retrieving required serializable values from [Activity.getIntent] extras.
 *
 * [T] is reified so the extra can be cast to the requested type.
 */
inline fun <reified T : Serializable?> Activity.requireSerializableExtra(key: String): Lazy<T> =
    lazy {
        val intent: Intent = intent

        // A missing extra and one of another type both throw; even a nullable T never yields null.
        intent.getSerializableExtra(key) as? T ?: throw IllegalStateException(
            "Missing serializable extra with key \"$key\""
        )
    }

/**
 * Lazy getter for retrieving required String values from [Activity.getIntent] extras.
 */
fun Activity.requireStringExtra(key: String): Lazy<String> = lazy {
    // Read on first access, not at declaration. A missing bundle and a missing key both throw.
    intent.extras?.getString(key)
        ?: throw IllegalStateException("Missing string extra with key \"$key\"")
}

/**
 * Lazy getter for retrieving Boolean values from [Activity.getIntent] extras.
 */
fun Activity.booleanExtra(
    key: String,
    defaultValue: Boolean
): Lazy<Boolean> = lazy {
    // The default also applies when the intent carries no extras bundle.
    intent.extras?.getBoolean(key, defaultValue) ?: defaultValue
}

/**
 * Lazy getter for retrieving required serializable values from [Fragment.getArguments] bundle.
 *
 * [T] is reified so the argument can be cast to the requested type.
 */
inline fun <reified T : Serializable> Fragment.requireSerializableArg(key: String): Lazy<T> =
    lazy {
        // Throws when the fragment has no arguments bundle, before the key is checked.
        val args = requireArguments()
        args.getSerializable(key) as? T ?: throw IllegalStateException(
            "Missing serializable argument with key \"$key\""
        )
    }

/**
 * Lazy getter for retrieving optional serializable values from [Fragment.getArguments] bundle.
 *
 * [T] is reified so the argument can be cast to the requested type.
 */
inline fun <reified T : Serializable> Fragment.serializableArg(key: String): Lazy<T?> = lazy {
    // A missing key or an argument of another type yields null rather than throwing.
    arguments?.getSerializable(key) as? T
}

/**
 * Lazy getter for retrieving optional parcelable values from [Fragment.getArguments] bundle.
 */
inline fun <reified T : Parcelable> Fragment.parcelableExtra(key: String): Lazy<T?> = lazy {
    // API 33 and up use the typed overload; older versions use the untyped one.
    val parcel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arguments?.getParcelable(key, T::class.java)
    } else arguments?.getParcelable<T>(key)

    parcel
}

/**
 * Lazy getter for retrieving Boolean values from [Fragment.getArguments] bundle.
 */
fun Fragment.booleanArg(key: String, defaultValue: Boolean) = lazy {
    arguments?.getBoolean(key, defaultValue) ?: defaultValue
}

/**
 * Lazy getter for reading a required String extra from [Activity.getIntent] and converting it from JSON
 * to an object of type [T].
 *
 * [T] is reified so its class can be passed to Gson.
 */
inline fun <reified T> Activity.requireJsonExtra(key: String) = lazy {
    // A missing extra and unparseable JSON both end in IllegalStateException; the parse exception
    // is not kept.
    val stringExtra = intent.extras?.getString(key)
        ?: throw IllegalStateException("Missing extra with key \"$key\"")
    try {
        Gson().fromJson(stringExtra, T::class.java)
    } catch (exception: Exception) {
        throw IllegalStateException("Unable to parse extra into type ${T::class.java}")
    }
}

/**
 * Lazy getter for retrieving required parcelable values from [Activity.getIntent] extras.
 *
 * [T] is reified so the extra can be cast to the requested type.
 */
inline fun <reified T : Parcelable?> Activity.requireParcelableExtra(key: String): Lazy<T> =
    lazy {
        // Read as any Parcelable, then cast; a wrong type throws like a missing extra.
        intent.getParcelableExtra<Parcelable>(key) as? T ?: throw IllegalStateException(
            "Missing parcelable extra with key \"$key\""
        )
    }
