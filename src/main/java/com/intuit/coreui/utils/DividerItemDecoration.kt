package com.intuit.coreui.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a divider drawable between the rows of a vertical (or horizontal) list; the divider after the
 * last row can be hidden.
 */
class DividerItemDecoration(context: Context, private val orientation: Int) : RecyclerView.ItemDecoration() {
    private var divider: Drawable? =
        context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).run {
            getDrawable(0).also { recycle() }
        }
    private var lastItemDividerHidden = false

    fun hideLastItemDivider() {
        lastItemDividerHidden = true
    }

    fun setDivider(context: Context, @DrawableRes drawableRes: Int) {
        divider = ContextCompat.getDrawable(context, drawableRes)
    }

    private fun hasDivider(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        return position != RecyclerView.NO_POSITION && !(lastItemDividerHidden && position == count - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider
        if (d == null || !hasDivider(parent, view)) {
            outRect.set(0, 0, 0, 0)
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, d.intrinsicHeight)
        } else {
            outRect.set(0, 0, d.intrinsicWidth, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent, child)) continue
            if (orientation == RecyclerView.VERTICAL) {
                val top = child.bottom
                d.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + d.intrinsicHeight)
            } else {
                val left = child.right
                d.setBounds(left, parent.paddingTop, left + d.intrinsicWidth, parent.height - parent.paddingBottom)
            }
            d.draw(c)
        }
    }
}
