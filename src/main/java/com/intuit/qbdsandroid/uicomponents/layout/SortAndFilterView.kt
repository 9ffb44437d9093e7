package com.intuit.qbdsandroid.uicomponents.layout

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.LayoutFilteringBinding

/**
 * A custom view that combines a dropdown with recyclerview scroll listener integration
 *
 * Should typically be used with [AppBarLayout] and [CollapsingToolbarLayout] to get expand collapse behaviour.
 *
 */
class SortAndFilterView : LinearLayout {

    /**
     * All property initializers run before the secondary constructor bodies, so this null is
     * assigned before init inflates the binding.
     */
    private var _binding: LayoutFilteringBinding? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    /**
     * Throws if used before init has inflated the binding.
     */
    private val binding get() = _binding!!

    /**
     * get/set filteredSelectionText
     */
    var filterSelectionText: CharSequence
        get() = binding.tvFilterSelection.text
        set(value) {
            binding.tvFilterSelection.text = value
        }

    /**
     * get/set FilterByLabel
     */
    var filterByLabel: CharSequence
        get() = binding.tvLabelFilterBy.text
        set(value) {
            binding.tvLabelFilterBy.text = value
        }

    private fun init(context: Context, attrs: AttributeSet? = null) {
        _binding = LayoutFilteringBinding.inflate(LayoutInflater.from(context), this, true)
        // Accessibility services read the inner control's label for the whole view.
        contentDescription = binding.collapseExpandFilter.contentDescription

        // View.getAccessibilityDelegate exists only from API 29, so older versions keep the
        // default delegate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            accessibilityDelegate = binding.collapseExpandFilter.accessibilityDelegate
        }

        // attrs is null for code construction. Both texts then fall back to the default string
        // resources.
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.SortAndFilterView, 0, 0)
        // The try/finally recycles the TypedArray even if a lookup throws.
        try {
            binding.tvLabelFilterBy.text =
                typedArray.getString(R.styleable.SortAndFilterView_filterByLabel) ?: context.getString(
                    R.string.txnFilterBy
                )
            binding.tvFilterSelection.text =
                typedArray.getString(R.styleable.SortAndFilterView_filterSelectionLabel)
                    ?: context.getString(R.string.txnFilter)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Click listeners go to the inner collapseExpandFilter, never to this layout itself.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.collapseExpandFilter.onClickListener = l
    }

    /**
     * Expand the filter row if has a collapsible ancestor along with the [AppBarLayout.LayoutParams] set as SCROLL/SNAP
     */
    fun expand() {
        binding.collapseExpandFilter.expand()
    }

    /**
     * Collapse the filter row if has a collapsible ancestor
     */
    fun collapse() {
        binding.collapseExpandFilter.collapse()
    }

    /**
     * Attaches a [RecyclerView.OnScrollListener] and un-subscribes from the [AppBarLayout.LayoutParams] set as SNAP
     *
     * This will allow the filter to collapse/expand if has a collapsible ancestor.
     *
     */
    fun enableExpandCollapseBehaviour(appBarLayout: AppBarLayout, vararg recyclerViews: RecyclerView) {
        binding.collapseExpandFilter
            .enableExpandCollapseBehaviour(appBarLayout, *recyclerViews)
    }
}
