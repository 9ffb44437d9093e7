package com.intuit.qbdsandroid.uicomponents.layout

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

/**
 * The filter row of the sort-and-filter bar. It collapses and expands with its [AppBarLayout]:
 * on request, or with the scrolling of the lists given to [enableExpandCollapseBehaviour].
 */
class CollapseExpandFilterContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var appBarLayout: AppBarLayout? = null

    @set:JvmName("setFilterOnClickListener")
    var onClickListener: OnClickListener? = null
        set(value) {
            field = value
            setOnClickListener(value)
        }

    /** Expands the filter row when it sits in an [AppBarLayout] (the given one, or an ancestor). */
    fun expand() {
        (appBarLayout ?: findAppBarLayout())?.setExpanded(true, true)
    }

    /** Collapses the filter row when it sits in an [AppBarLayout] (the given one, or an ancestor). */
    fun collapse() {
        (appBarLayout ?: findAppBarLayout())?.setExpanded(false, true)
    }

    /**
     * Drops SNAP from this row's scroll flags and collapses the row while a list scrolls down,
     * expanding it again when the list scrolls up.
     */
    fun enableExpandCollapseBehaviour(appBarLayout: AppBarLayout, vararg recyclerViews: RecyclerView) {
        this.appBarLayout = appBarLayout
        (layoutParams as? AppBarLayout.LayoutParams)?.let {
            it.scrollFlags = it.scrollFlags and AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP.inv()
            layoutParams = it
        }
        recyclerViews.forEach { recyclerView ->
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dy > 0) collapse() else if (dy < 0) expand()
                }
            })
        }
    }

    private fun findAppBarLayout(): AppBarLayout? {
        var parent = parent
        while (parent != null) {
            if (parent is AppBarLayout) return parent
            parent = parent.parent
        }
        return null
    }
}
