/*
 * Empty marker interface with no members, marked deprecated.
 */
package com.intuit.qbdsandroid.dashboard

@Deprecated("Please use the new DashboardItem* interfaces")
interface DashboardInteraction
