/*
 * The two backends that can be targeted: production or end-to-end testing.
 */
package com.intuit.workforcecommons.network

enum class DevEnvironment { PROD, E2E }
