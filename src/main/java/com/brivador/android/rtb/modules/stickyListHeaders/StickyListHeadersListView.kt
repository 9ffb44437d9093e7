package com.brivador.android.rtb.modules.stickyListHeaders

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView

/**
 * A list whose rows are grouped under section headers ([StickyListHeadersAdapter.getHeaderId]):
 * each section's header is shown above its first row, and the header of the section at the top
 * stays pinned while that section scrolls. Positions passed to listeners are adapter positions.
 */
class StickyListHeadersListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val list = ListView(context)
    private val stickyHeaderHolder = FrameLayout(context)
    private var adapter: StickyListHeadersAdapter? = null
    private var stickyHeaderId: Long? = null
    private var stickyHeaderView: View? = null
    private var onScrollListener: AbsListView.OnScrollListener? = null

    init {
        list.isVerticalScrollBarEnabled = true
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(stickyHeaderHolder, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        list.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                onScrollListener?.onScrollStateChanged(view, scrollState)
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                updateStickyHeader(firstVisibleItem)
                onScrollListener?.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
            }
        })
    }

    fun setAdapter(adapter: StickyListHeadersAdapter?) {
        this.adapter = adapter
        stickyHeaderId = null
        stickyHeaderHolder.removeAllViews()
        (list.adapter as? SectionedAdapter)?.release()
        list.adapter = adapter?.let { SectionedAdapter(it) }
    }

    fun getCount(): Int = adapter?.count ?: 0

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        list.onItemClickListener = listener
    }

    fun setOnScrollListener(listener: AbsListView.OnScrollListener?) {
        onScrollListener = listener
    }

    private fun updateStickyHeader(firstVisibleItem: Int) {
        val adapter = adapter ?: return
        if (firstVisibleItem < 0 || firstVisibleItem >= adapter.count) {
            stickyHeaderHolder.removeAllViews()
            stickyHeaderId = null
            return
        }
        val headerId = adapter.getHeaderId(firstVisibleItem)
        if (headerId == stickyHeaderId) return
        stickyHeaderId = headerId
        val header = adapter.getHeaderView(firstVisibleItem, stickyHeaderView, stickyHeaderHolder)
        stickyHeaderView = header
        stickyHeaderHolder.removeAllViews()
        (header.parent as? ViewGroup)?.removeView(header)
        stickyHeaderHolder.addView(header)
    }

    /** Wraps each row with its section header when it is the first row of the section. */
    private inner class SectionedAdapter(private val wrapped: StickyListHeadersAdapter) : BaseAdapter() {

        private val observer = object : DataSetObserver() {
                override fun onChanged() {
                    stickyHeaderId = null
                    notifyDataSetChanged()
                }

                override fun onInvalidated() {
                    stickyHeaderId = null
                    notifyDataSetInvalidated()
                }
            }

        init {
            wrapped.registerDataSetObserver(observer)
        }

        fun release() {
            wrapped.unregisterDataSetObserver(observer)
        }

        override fun getCount(): Int = wrapped.count

        override fun getItem(position: Int): Any? = wrapped.getItem(position)

        override fun getItemId(position: Int): Long = wrapped.getItemId(position)

        override fun hasStableIds(): Boolean = wrapped.hasStableIds()

        override fun isEnabled(position: Int): Boolean = wrapped.isEnabled(position)

        override fun getViewTypeCount(): Int = wrapped.viewTypeCount

        override fun getItemViewType(position: Int): Int = wrapped.getItemViewType(position)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = (convertView as? LinearLayout) ?: LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
            }
            val oldHeader = if (row.childCount == 2) row.getChildAt(0) else null
            val oldItem = if (row.childCount > 0) row.getChildAt(row.childCount - 1) else null
            row.removeAllViews()

            val startsSection = position == 0 || wrapped.getHeaderId(position) != wrapped.getHeaderId(position - 1)
            if (startsSection) {
                row.addView(wrapped.getHeaderView(position, oldHeader, row))
            }
            row.addView(wrapped.getView(position, oldItem, row))
            return row
        }
    }
}
