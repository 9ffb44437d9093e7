/*
 * Declares a marker annotation kept at runtime, visible to reflection.
 */
package com.intuit.coreui.compose

@Retention(AnnotationRetention.RUNTIME)
annotation class QbdsExperimentalApi()
