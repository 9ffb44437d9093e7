package com.intuit.coreui.dashboard

/**
 * Please use the new DashboardItem* interfaces
 */
@Deprecated("Please use the new DashboardItem* interfaces")
interface DashboardInteraction
