/*
 * Android factory for Platform that returns a new AndroidPlatform on each call.
 */
package com.intuit.workforcekmm.core

fun getPlatform(): Platform = AndroidPlatform()
