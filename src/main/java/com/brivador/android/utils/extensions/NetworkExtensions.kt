/*
 * Returns the value of the first header named by the fixed tid key, or an empty string when none
 * matches.
 */
package com.brivador.android.utils.extensions

import okhttp3.Headers

fun Headers.getTid(): String = this.firstOrNull { it.first == "intuit_tid" }?.second ?: ""
