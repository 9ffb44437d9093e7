/*
 * Shorthand for using AutoClearedValue as a delegate on the receiving fragment.
 */
package com.intuit.coreui.utils

import androidx.fragment.app.Fragment

fun <T: Any> Fragment.autoCleared() = AutoClearedValue<T>(this)
