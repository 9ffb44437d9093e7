package com.intuit.qbdsandroid.uicomponents

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import com.intuit.qbdsandroid.R

/**
 * [[AppCompatEditText]] implementation that searchable customised EditText and provide additional functionality to clear the typed text.
 * [[SearchableEditText]]. It shows a search icon on text change callback and a clear icon when text is typed.
 * Clear search icon click remove the search input text and search icon get set.
 */
class SearchableEditText : AppCompatEditText {

    constructor(context: Context) : super(context) {
        // Sets the end icon to match the initial text: search when empty, close otherwise.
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

    /**
     * After every edit the end icon is swapped to match the new text.
     */
    private fun setSearchableTextListener() = addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(searchString: Editable) {
            showSearchIcon(searchString.toString())
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) = Unit
    })

    @SuppressLint("ClickableViewAccessibility")
    private fun setClearSearchIconListener() = setOnTouchListener { _, event ->
        if (event.action == MotionEvent.ACTION_UP) {
            text?.let {
                // A release counts as a clear tap only when the text is not blank and the touch X falls
                // within the end drawable's width of the view's right edge. Slot 2 is the end
                // drawable, which showSearchIcon always sets.
                if (it.isNotBlank() && event.x >= (width - compoundDrawables[2].bounds.width())) {
                    // Clearing fires afterTextChanged, which restores the search icon.
                    setText("")
                    return@setOnTouchListener true
                }
            }
        }
        // Returning false leaves all other touches to the EditText, such as focus and cursor
        // placement.
        return@setOnTouchListener false
    }

    /**
     * Only the end slot gets a drawable. 0 leaves the start, top and bottom slots empty.
     */
    private fun showSearchIcon(searchString: CharSequence?) = setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (searchString.isNullOrEmpty()) R.drawable.ic_search_24dp else R.drawable.ic_close_24dp,
            0
    )
}
