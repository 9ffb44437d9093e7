/*
 * Receives, on the worker thread, whether any connected wearable was found.
 */
package com.brivador.android.utils.helpers

interface WearableConnectedCallback {
    fun completion(wearablePaired: Boolean)
}
