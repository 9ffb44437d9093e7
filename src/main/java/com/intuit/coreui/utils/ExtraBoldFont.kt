/*
 * Wraps one font resource id; equality and hashing come from it.
 */
package com.intuit.coreui.utils

import androidx.annotation.FontRes

internal data class ExtraBoldFont(@FontRes val fontId: Int)
