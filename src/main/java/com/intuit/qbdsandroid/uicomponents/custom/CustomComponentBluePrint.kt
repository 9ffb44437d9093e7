/*
 * A card that shows a title, an optional subtext, a tinted icon and two value texts, framed either
 * by a stroke or by an elevation shadow. The layout is inflated into the card before any property
 * is set, because every property setter writes its value straight into the bound views. XML
 * attributes are applied by calling those same setters. On save and restore, one SavedState
 * carries all the values, and child views are kept out of the state dispatch. A click listener set
 * on the card is also set on an inner touch container, which gets the ripple.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.AbsSavedState
import android.view.LayoutInflater
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.card.MaterialCardView
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.LayoutCustomComponentBluePrintBinding
import com.intuit.qbdsandroid.utils.visibleIfOrGone

class CustomComponentBluePrint : MaterialCardView {

    enum class BorderStyle {
        BORDER, SHADOW
    }

    companion object {
        @ColorRes
        private val kDefaultCustomCompValueBottomColor = R.color.color_text_tertiary

        @ColorRes
        private val kDefaultCustomCompColor = R.color.color_text_secondary

        private val kDefaultCustomCompBorder = BorderStyle.BORDER
    }

    /**
     * Read once at construction. SHADOW restores the radius from this value, while BORDER reads
     * the same dimension again.
     */
    private val originalCardCornerRadius: Float = resources.getDimension(R.dimen.infoCardCornerRadius)
    var customCompText: String = ""
        set(value) {
            field = value
            binding.tvCustomCompText.text = value
        }
    var customCompSubtext: String = ""
        set(value) {
            field = value
            binding.tvCustomCompSubtext.text = value
            // A blank or whitespace-only subtext is hidden, not shown empty.
            binding.tvCustomCompSubtext.visibleIfOrGone(value.isNotBlank())
        }
    var customCompIcon: Drawable? = null
        set(value) {
            field = value
            binding.imgCustomCompIcon.setImageDrawable(value)
            // Puts the current customCompColor tint on both the icon and its background image.
            updateIconAndBgColors()
        }

    // Resolved color value, not a resource id
    var customCompColor: Int = ResourcesCompat.getColor(resources, kDefaultCustomCompColor, null)
        set(value) {
            field = value
            updateIconAndBgColors()
        }
    var customCompValueTop: String = ""
        set(value) {
            field = value
            binding.tvCustomCompValueTop.text = value
        }
    var customCompValueBottom: String = ""
        set(value) {
            field = value
            binding.tvCustomCompValueBottom.text = value
        }

    // Resolved color value, not a resource id
    var customCompValueBottomColor: Int =
        ResourcesCompat.getColor(resources, kDefaultCustomCompValueBottomColor, null)
        set(value) {
            field = value
            binding.tvCustomCompValueBottom.setTextColor(field)
        }
    var customCompBorderStyle: BorderStyle = kDefaultCustomCompBorder
        set(value) {
            field = value
            // Both styles turn off compat padding and set the radius. BORDER draws a stroke with
            // no elevation. SHADOW drops the stroke, clears the content container's background and
            // raises the card.
            when (value) {
                BorderStyle.BORDER -> {
                    this.strokeWidth =
                        this.context.resources.getDimension(R.dimen.infoCardBorderStrokeWidth).toInt()
                    this.strokeColor = ResourcesCompat.getColor(
                        resources,
                        R.color.color_container_border_tertiary,
                        null,
                    )
                    cardElevation = 0f
                    this.useCompatPadding = false
                    this.radius = this.context.resources.getDimension(R.dimen.infoCardCornerRadius)
                }
                BorderStyle.SHADOW -> {
                    this.strokeWidth = 0
                    binding.vgContentContainer.background = null
                    cardElevation =
                        this.context.resources.getDimension(R.dimen.dashCardElevation)
                    this.useCompatPadding = false
                    this.radius = originalCardCornerRadius
                }
            }
        }

    /**
     * Null until initialize inflates the layout. Any property setter that runs earlier fails on
     * the non-null assertion in binding.
     */
    private var _binding: LayoutCustomComponentBluePrintBinding? = null
    private val binding: LayoutCustomComponentBluePrintBinding
        get() = _binding!!

    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attributesSet: AttributeSet?) {
        // Passing this as the parent attaches the inflated layout to the card. This must come
        // before the setters below, which all go through binding.
        _binding = LayoutCustomComponentBluePrintBinding.inflate(LayoutInflater.from(context), this)
        if (attributesSet != null) {
            val typedArray = context.obtainStyledAttributes(
                attributesSet,
                R.styleable.CustomComponentBluePrint,
                0,
                0,
            )
            // An attribute missing from XML returns null, so the ?: keeps the current value. The
            // setter still runs, which pushes that value into the view.
            customCompText = typedArray
                .getString(R.styleable.CustomComponentBluePrint_customCompText)
                ?: customCompText
            customCompSubtext = typedArray
                .getString(R.styleable.CustomComponentBluePrint_customCompSubtext)
                ?: customCompSubtext
            customCompValueTop = typedArray
                .getString(R.styleable.CustomComponentBluePrint_customCompValueTop)
                ?: customCompValueTop
            customCompValueBottom = typedArray
                .getString(R.styleable.CustomComponentBluePrint_customCompValueBottom)
                ?: customCompValueBottom
            // Only the default color of a color state list is kept. A selector whose default is
            // red stores plain red, and its other state colors are dropped.
            customCompColor = typedArray
                .getColorStateList(R.styleable.CustomComponentBluePrint_customCompColor)?.defaultColor
                ?: customCompColor
            customCompValueBottomColor = typedArray
                .getColorStateList(R.styleable.CustomComponentBluePrint_customCompValueBottomColor)?.defaultColor
                ?: customCompValueBottomColor
            // No fallback here. A missing attribute gives a null drawable, which clears the icon
            // and re-tints it.
            customCompIcon =
                typedArray.getDrawable(R.styleable.CustomComponentBluePrint_customCompIcon)
            // The XML integer is used as an index into BorderStyle.values(): 0 gives BORDER and 1
            // gives SHADOW. A missing attribute reads as -1, and getOrNull returns null for it and
            // for any other out-of-range index, so the style falls back to BORDER.
            customCompBorderStyle = BorderStyle.values().getOrNull(
                typedArray.getInt(
                    R.styleable.CustomComponentBluePrint_customCompBorderStyle,
                    -1,
                ),
            ) ?: kDefaultCustomCompBorder
            // The typed array is recycled only after every attribute above has been read.
            typedArray.recycle()
        } else {
            // Without attributes, the defaults are assigned again through the setters. Only then
            // do the text color, tint and stroke actually reach the views.
            customCompValueBottomColor =
                ResourcesCompat.getColor(resources, kDefaultCustomCompValueBottomColor, null)
            customCompColor = ResourcesCompat.getColor(resources, kDefaultCustomCompColor, null)
            customCompBorderStyle = kDefaultCustomCompBorder
        }
    }

    /**
     * Runs block at once, on the calling thread and only once. Its result is discarded and nothing
     * is stored.
     */
    fun setSomeCallback(block: () -> Any) {
        block()
    }

    /**
     * With a listener, the inner container gets the theme's selectableItemBackground ripple and
     * becomes clickable and focusable. With null, the ripple is removed and it stops taking
     * touches.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        with(binding.vgTouchContainer) {
            if (l == null) {
                background = null
                isClickable = false
                isFocusable = false
            } else {
                val outValue = TypedValue()
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                setBackgroundResource(outValue.resourceId)
                isClickable = true
                isFocusable = true
            }
            // Inside with, this call goes to vgTouchContainer, not the card, so both views hold
            // the same listener.
            setOnClickListener(l)
        }
    }

    /**
     * The icon and its background image get the same color, so changing customCompColor recolors
     * both together.
     */
    private fun updateIconAndBgColors() {
        binding.imgCustomCompIcon.imageTintList =
            ColorStateList.valueOf(customCompColor)
        binding.imgCustomCompIconBackground.imageTintList =
            ColorStateList.valueOf(customCompColor)
    }

    // Save state

    override fun onSaveInstanceState(): Parcelable {
        // BaseSavedState needs a non-null parent state. EMPTY_STATE stands in when the superclass
        // returns none.
        val superState = super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE
        val savedState = SavedState(superState).apply {
            this.customCompText = this@CustomComponentBluePrint.customCompText
            this.customCompSubtext = this@CustomComponentBluePrint.customCompSubtext
            this.customCompValueTop = this@CustomComponentBluePrint.customCompValueTop
            this.customCompValueBottom = this@CustomComponentBluePrint.customCompValueBottom
            this.customCompBorderStyle = this@CustomComponentBluePrint.customCompBorderStyle
            this.customCompValueBottomColor =
                this@CustomComponentBluePrint.customCompValueBottomColor
            this.customCompColor = this@CustomComponentBluePrint.customCompColor
        }
        return savedState
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // State that is not ours is passed through to the superclass untouched.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        this.customCompText = state.customCompText
        this.customCompSubtext = state.customCompSubtext
        this.customCompValueTop = state.customCompValueTop
        this.customCompValueBottom = state.customCompValueBottom
        this.customCompValueBottomColor = state.customCompValueBottomColor
        this.customCompColor = state.customCompColor
        // Setting the border style reapplies stroke, elevation and radius from the restored value.
        this.customCompBorderStyle = state.customCompBorderStyle
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        // Only this view saves state, and the inflated child views do not. With several cards in
        // one hierarchy, children with the same ids would otherwise overwrite each other's saved
        // state.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        // Must mirror dispatchSaveInstanceState, so children are not sent entries that were never
        // saved for them.
        dispatchThawSelfOnly(container)
    }

    /**
     * Holds a plain copy of each restorable property. The colors stay 0 until onSaveInstanceState
     * fills them in.
     */
    private class SavedState : BaseSavedState, Parcelable {
        var customCompText: String = ""
        var customCompSubtext: String = ""
        var customCompValueTop: String = ""
        var customCompValueBottom: String = ""
        var customCompValueBottomColor: Int = 0
        var customCompColor: Int = 0
        var customCompBorderStyle: BorderStyle = kDefaultCustomCompBorder

        constructor(superState: Parcelable) : super(superState)

        /**
         * The write order must match the read order in the parcel constructor exactly. A mismatch
         * would put values into the wrong fields.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(this.customCompText)
            out.writeString(this.customCompSubtext)
            out.writeString(this.customCompValueTop)
            out.writeString(this.customCompValueBottom)
            out.writeInt(this.customCompValueBottomColor)
            out.writeInt(this.customCompColor)
            // The style is written by name, not by ordinal, and read back with valueOf.
            out.writeString(this.customCompBorderStyle.name)
        }

        private constructor(parcelIn: Parcel) : super(parcelIn) {
            this.customCompText = parcelIn.readString() ?: ""
            this.customCompSubtext = parcelIn.readString() ?: ""
            this.customCompValueTop = parcelIn.readString() ?: ""
            this.customCompValueBottom = parcelIn.readString() ?: ""
            this.customCompValueBottomColor = parcelIn.readInt()
            this.customCompColor = parcelIn.readInt()
            this.customCompBorderStyle =
                BorderStyle.valueOf(parcelIn.readString() ?: kDefaultCustomCompBorder.name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {

                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    // Returns an array of nulls, sized as the framework requests.
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
