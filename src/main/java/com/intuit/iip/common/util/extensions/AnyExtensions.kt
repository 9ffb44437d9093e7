package com.intuit.iip.common.util.extensions

/** Whether this value is null. */
internal fun Any?.isNull(): Boolean = this == null
