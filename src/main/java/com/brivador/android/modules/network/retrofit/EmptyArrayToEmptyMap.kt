package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.JsonQualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

// This qualifier lets us express to Moshi when we want to use this adapter for
// a map field
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class EmptyArrayToEmptyMap
