/*
 * Wraps a search text field in an elevated card, with a back icon and a search icon that swap
 * places as the keyboard shows and hides. Every constructor inflates the layout, but keyboard
 * tracking, hiding the keyboard on focus loss and the elevation are only applied once
 * init(activity, contentView, listener) is called. The keyboard callback first swaps the icons and
 * then forwards the change to the optional outer listener. The remaining methods pass text, hint,
 * selection and listeners straight to cetSearchView.
 */
package com.intuit.qbdsandroid.uicomponents

import android.app.Activity
import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import com.intuit.qbdsandroid.databinding.FloatingBarSearchViewBinding
import com.intuit.qbdsandroid.utils.CommonUIUtils
import com.intuit.qbdsandroid.utils.KeyboardUtil
import com.intuit.qbdsandroid.utils.invisible
import com.intuit.qbdsandroid.utils.visible

class FloatingSearchBar : CardView {

    /**
     * Assigned in initialize, which every constructor calls, so it is set before any public method
     * can run.
     */
    private lateinit var binding: FloatingBarSearchViewBinding

    var keyboardVisibilityListener: KeyboardVisibilityListener? = null

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context)
    }

    private fun initialize(context: Context) {
        // The two-argument inflate attaches the layout's views directly to this card.
        binding = FloatingBarSearchViewBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Calling this again replaces the outer and focus listeners and also calls
     * addKeyboardVisibilityListener once more.
     */
    fun init(activity: Activity, contentView: View, keyboardVisibilityListener: KeyboardVisibilityListener? = null) {
        // The callback reads this property each time it fires, so reassigning it later changes who
        // gets notified.
        this.keyboardVisibilityListener = keyboardVisibilityListener
        addKeyBoardListener(contentView)
        binding.cetSearchView.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                CommonUIUtils.hideKeyboard(activity)
            }
        }
        // CardView elevation is in pixels, so the value 4 is used as raw px here.
        this.cardElevation = 4f
    }

    private fun addKeyBoardListener(contentView: View) {
        KeyboardUtil.addKeyboardVisibilityListener(context, contentView,
            object : KeyboardUtil.KeyboardVisibilityListener {
                override fun onKeyboardVisibilityChanged(keyboardVisible: Boolean) {
                    // When the keyboard is hidden the search icon shows; when it is visible the
                    // back icon takes its place.
                    if (!keyboardVisible) {
                        binding.ivSearchViewBack.invisible()
                        binding.ivSearchView.visible()
                    } else {
                        binding.ivSearchViewBack.visible()
                        binding.ivSearchView.invisible()
                    }

                    // The outer listener is notified only after the icons have been swapped.
                    keyboardVisibilityListener?.onKeyboardVisibilityChanged(keyboardVisible)
                }
            })
    }

    fun setSearchBarHint(hint: String) {
        binding.cetSearchView.hint = hint
    }

    fun getSearchBarText(): String {
        // Returns an empty string when the field's text is null.
        return binding.cetSearchView.text?.toString() ?: ""
    }

    fun setSearchBarText(text: String) {
        binding.cetSearchView.setText(text)
    }

    /**
     * EditText throws if the index is past the text length. For example, after
     * setSearchBarText("abc"), an index of 3 puts the caret at the end and 4 throws.
     */
    fun setSearchBarSelection(index: Int) {
        binding.cetSearchView.setSelection(index)
    }

    fun addSearchBarOnKeyListener(keyListener: View.OnKeyListener) {
        // setOnKeyListener replaces any earlier key listener, whereas text watchers added below
        // build up.
        binding.cetSearchView.setOnKeyListener(keyListener)
    }

    fun addSearchBarTextChangeListener(watcher: TextWatcher) {
        binding.cetSearchView.addTextChangedListener(watcher)
    }

    fun addSearchViewBackClickedListener(onClickListener: View.OnClickListener) {
        binding.ivSearchViewBack.setOnClickListener(onClickListener)
    }

    interface KeyboardVisibilityListener {
        fun onKeyboardVisibilityChanged(keyboardVisible: Boolean)
    }
}
