@file:JvmName("ResultWrapperKt")

package com.intuit.workforcekmm.core.util

/**
 * Extension function to check if this result is successful and has data.
 * 
 * @return true if both isSuccess is true and data is not null
 */
fun <T> ResultWrapper<T>.isSuccessAndHasData(): Boolean = isSuccess && data != null
