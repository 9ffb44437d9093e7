package com.intuit.workforcecommons.moshi

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The shared Moshi of the workforce commons (instants as epoch milliseconds, Kotlin classes by
 * reflection unless a generated adapter exists).
 */
object IntuitMoshiMoshiConverterFactory {
    @JvmStatic
    val moshi: Moshi = Moshi.Builder()
        .add(InstantAdapter())
        .addLast(KotlinJsonAdapterFactory())
        .build()
}
