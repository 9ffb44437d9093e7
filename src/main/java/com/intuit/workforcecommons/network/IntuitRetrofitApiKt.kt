@file:JvmName("IntuitRetrofitApiKt")

package com.intuit.workforcecommons.network

import kotlin.reflect.KClass
import okhttp3.Request
import retrofit2.Invocation

/**
    Finds if the [Request] has the annotation represented by the [annotationClass] before performing an API request
 */
inline fun <reified T : Annotation> Request.hasAnnotation(annotationClass: KClass<T>): Boolean {
    // Retrofit tags its requests with an Invocation; any other request has none, so this returns
    // false.
    val invocation = this.tag(Invocation::class.java)
    val method = invocation?.method()

    return method?.getAnnotation(annotationClass.java) != null
}

/**
    Gets the annotation represented by the [annotationClass] before performing an API request
 */
inline fun <reified T : Annotation> Request.getAnnotation(annotationClass: KClass<T>): T? {
    // Returns null for requests without a Retrofit Invocation tag.
    val invocation = this.tag(Invocation::class.java)
    val method = invocation?.method()

    return method?.getAnnotation(annotationClass.java)
}
