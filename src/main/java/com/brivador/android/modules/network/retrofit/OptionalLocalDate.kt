package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.JsonQualifier

/**
 * Qualifier to be used on LocalDate trying to go through the OptionalLocalDateAdapter.
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class OptionalLocalDate
