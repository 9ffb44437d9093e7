package com.intuit.coreui.dashboard

/**
 * Use the Foundational Assets version instead.
 */
@Deprecated("Use the Foundational Assets version instead.")
interface DashboardItemData
