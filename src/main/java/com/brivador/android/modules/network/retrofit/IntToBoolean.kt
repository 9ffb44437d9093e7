/*
 * Moshi qualifier that marks Boolean values carried in JSON as integers.
 */
package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.JsonQualifier

@JsonQualifier
internal annotation class IntToBoolean
