package com.brivador.android.modules.network.retrofit

/**
 * Used when the API expects and returns ISO8601 formatted date string.
 */
internal annotation class IsoDate
