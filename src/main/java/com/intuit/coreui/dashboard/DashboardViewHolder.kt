package com.intuit.coreui.dashboard

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Please use the new DashboardItem* interfaces
 */
@Deprecated("Please use the new DashboardItem* interfaces")
open class DashboardViewHolder(v: View) : RecyclerView.ViewHolder(v)
