/*
 * Open RecyclerView view holder wrapping a view, used by the deprecated adapter delegate contract.
 */
package com.intuit.qbdsandroid.dashboard

import android.view.View
import androidx.recyclerview.widget.RecyclerView

@Deprecated("Please use the new DashboardItem* interfaces")
@Suppress("DEPRECATION")
open class DashboardViewHolder(v: View) : RecyclerView.ViewHolder(v)
