/*
 * Names the two provider kinds the shell distinguishes: logging and performance.
 */
package com.intuit.uxfabric.utils

enum class Provider
{
    LOGGING,
    PERFORMANCE
}
