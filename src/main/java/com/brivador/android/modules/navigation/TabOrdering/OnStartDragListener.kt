/*
 * Receives a list's drag start, with its view holder, and item moves.
 */
package com.brivador.android.modules.navigation.TabOrdering

import androidx.recyclerview.widget.RecyclerView

interface OnStartDragListener {

    fun onStartDrag(viewHolder: RecyclerView.ViewHolder?)

    fun onItemMove()
}
