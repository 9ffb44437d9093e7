/*
 * Marker annotation with no members, stored in binaries, hidden from reflection.
 */
package com.brivador.android.rtb.modules.database

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.BINARY)
annotation class PrivateApi
