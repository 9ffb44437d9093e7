/*
 * Moshi qualifier selecting OptionalIsoDateToLocalDateAdapter for nullable LocalDate fields.
 */
package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class OptionalIsoDateToLocalDate
