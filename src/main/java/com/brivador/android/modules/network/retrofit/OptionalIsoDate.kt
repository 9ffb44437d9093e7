package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.JsonQualifier

/**
 * Qualifier to be used on Date trying to go through the OptionalIsoDateAdapter.
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class OptionalIsoDate
