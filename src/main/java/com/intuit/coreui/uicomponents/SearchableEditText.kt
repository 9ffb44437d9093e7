/*
 * Adds a trailing icon to an edit text. The icon shows a search glyph while the field is empty and
 * a close glyph once it holds text, and tapping the close glyph clears the field. A text watcher
 * swaps the icon after every edit, and a touch listener handles the tap. Because clearing goes
 * through setText, the watcher then restores the search icon.
 */
package com.intuit.coreui.uicomponents

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import com.intuit.coreui.R

/**
 * Custom Searchable Edittext
 * Show search icon at the end while empty
 * Show close icon at the end when string is entered
 */
class SearchableEditText : AppCompatEditText {
    constructor(context: Context) : super(context) {
        // Each constructor sets the icon before attaching listeners, so the end drawable exists
        // when the touch listener reads its bounds.
        showSearchIcon(text)
        setSearchableTextListener()
        setClearSearchIconListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        showSearchIcon(text)
        setSearchableTextListener()
        setClearSearchIconListener()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        showSearchIcon(text)
        setSearchableTextListener()
        setClearSearchIconListener()
    }

    private fun setSearchableTextListener() {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                showSearchIcon(editable.toString())
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    private fun setClearSearchIconListener() {
        setOnTouchListener(OnTouchListener { v, event ->
            var hasConsumed = false
            if (event.action == MotionEvent.ACTION_UP) {
                // A release counts as a tap on the close icon only when its x lies within the
                // icon's width from the right edge. Only then is the event consumed; other touches
                // fall through to normal cursor and focus handling.
                if (!text.isNullOrBlank() && event.x >= (this.width - this.compoundDrawables[2].bounds.width())) {
                    setText("")
                    hasConsumed = true
                }
            }
            hasConsumed
        })
    }

    /**
     * Show search icon if no string is entered
     * Show close icon if string is entered
     */
    private fun showSearchIcon(searchString: CharSequence?) {
        setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (searchString.isNullOrEmpty()) R.drawable.ic_search_24dp else R.drawable.ic_close_24dp,
            0
        )
    }
}
