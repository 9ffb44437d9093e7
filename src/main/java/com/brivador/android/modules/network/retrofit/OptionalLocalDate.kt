package com.brivador.android.modules.network.retrofit

/**
 * Qualifier to be used on LocalDate trying to go through the OptionalLocalDateAdapter.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class OptionalLocalDate
