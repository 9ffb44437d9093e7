/*
 * Android's getPlatform, which builds a new AndroidPlatform on every call.
 */
package com.intuit.workforce.mobile.pay.kmm.core

fun getPlatform(): Platform = AndroidPlatform()
