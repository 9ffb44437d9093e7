/*
 * Request wrapper that sends a single value as its data.
 */
package com.brivador.android.modules.network.retrofit

data class BrivaDorRequestObject<out T>(val data: T)
