package com.intuit.o11yrumandroid.performance.background

/**
 * How the app was started when an activity came up; UNDEFINED when it could not be told.
 */
enum class StartupState(val value: String) {
    COLD("cold"),
    WARM("warm"),
    HOT("hot"),
    UNDEFINED("undefined")
}
