/*
 * Marker annotation whose BINARY retention keeps it in compiled classes but hidden from
 * reflection.
 */
package com.intuit.qbdsandroid.compose

@Retention(AnnotationRetention.BINARY)
public annotation class QbdsExperimentalApi
