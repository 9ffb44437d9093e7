package com.brivador.android.modules.network.retrofit

/**
 * Qualifier to be used on Date trying to go through the OptionalIsoDateAdapter.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class OptionalIsoDate
