/*
 * Empty marker interface that bounds the item data types used by the dashboard delegates.
 */
package com.intuit.qbdsandroid.dashboard

@Deprecated("Use the Foundational Assets version instead.")
interface DashboardItemData
