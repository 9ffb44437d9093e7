package com.intuit.o11yrumandroid.performance.network

/**
 * The RUM service each environment reports to.
 */
enum class RumEnvironment(val rumEnvironmentUrl: String) {
    E2E("https://rum-e2e.api.vendor.example/"),
    PROD("https://rum.api.vendor.example/")
}
