package com.intuit.coreui.uicomponents

import android.app.Activity
import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import com.intuit.coreui.databinding.FloatingBarSearchViewBinding
import com.intuit.coreui.utils.CommonUIUtils
import com.intuit.coreui.utils.KeyboardUtil
import com.intuit.coreui.utils.invisible
import com.intuit.coreui.utils.visible

/**
 * A custom search bar.
 * Root layout is a [CardView] with a search text field and 2 [android.widget.ImageView]
 */
class FloatingSearchBar : CardView{
    /**
     * lateinit is safe here because every constructor calls initialize() before returning.
     */
    private lateinit var binding:FloatingBarSearchViewBinding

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
        // The two-argument inflate attaches the layout's views directly under this card.
        binding = FloatingBarSearchViewBinding.inflate(LayoutInflater.from(context), this)
    }

    //Needs to be initialized to get callbacks
    var keyboardVisibilityListener: KeyboardVisibilityListener? = null

    /**
     * Adds the keyboard visibility listener to the [FloatingSearchBar] and on focus change listener to the search field
     * This method should be called if the consumer wants to provide the keyboard visibility callbacks
     *
     * @param activity The activity in which to hide the keyboard when the search field loses focus
     * @param contentView the view to attach the keyboard visibility listener
     */
    fun init(
        activity: Activity,
        contentView: View,
        keyboardVisibilityListener: KeyboardVisibilityListener? = null
    ) {
        // Replaces any earlier consumer listener; passing null only stops consumer callbacks, not
        // the icon swapping below.
        this.keyboardVisibilityListener = keyboardVisibilityListener
        // Registers with KeyboardUtil each time init is called.
        addKeyBoardListener(contentView)
        // Replaces any focus listener previously set on the search field.
        binding.cetSearchView.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus)
                // The lambda keeps a reference to the activity for as long as the field holds this
                // listener.
                CommonUIUtils.hideKeyboard(activity)
        }
        // Elevation is applied only here, so it keeps its layout value until init is called.
        cardElevation = 4F
    }

    private fun addKeyBoardListener(contentView: View) {
        KeyboardUtil.addKeyboardVisibilityListener(context, contentView, object: KeyboardUtil.KeyboardVisibilityListener {
            override fun onKeyboardVisibilityChanged(keyboardVisible: Boolean) {
                // The back icon shows only while the keyboard is up; the search icon shows
                // otherwise.
                if (!keyboardVisible) {
                    binding.ivSearchViewBack.invisible()
                    binding.ivSearchView.visible()
                } else {
                    binding.ivSearchViewBack.visible()
                    binding.ivSearchView.invisible()
                }
                // Runs after the icons are swapped. The field is read on each call, so a later
                // assignment takes effect without calling init again.
                keyboardVisibilityListener?.onKeyboardVisibilityChanged(keyboardVisible)
            }
        })
    }

    interface KeyboardVisibilityListener {
        /**
         * @param keyboardVisible true if keyboard is visible false otherwise
         */
        fun onKeyboardVisibilityChanged(keyboardVisible: Boolean)
    }

    fun setSearchBarHint(hint: String) { binding.cetSearchView.hint = hint }

    fun getSearchBarText(): String = binding.cetSearchView.text.toString()

    fun setSearchBarText(text: String) {
        binding.cetSearchView.setText(text)
    }

    /**
     * Pass a position within the current text, e.g. getSearchBarText().length for the end.
     */
    fun setSearchBarSelection(index: Int) {
        binding.cetSearchView.setSelection(index)
    }

    /**
     * Despite the name, this replaces any previous key listener; text watchers below accumulate
     * instead.
     */
    fun addSearchBarOnKeyListener(keyListener: OnKeyListener) {
        binding.cetSearchView.setOnKeyListener(keyListener)
    }

    fun addSearchBarTextChangeListener(watcher: TextWatcher) {
        binding.cetSearchView.addTextChangedListener(watcher)
    }

    fun addSearchViewBackClickedListener(onClickListener: OnClickListener) {
        binding.ivSearchViewBack.setOnClickListener(onClickListener)
    }
}
