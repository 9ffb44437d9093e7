/*
 * Builds a card view that shows a title, optional subtext, two value lines and a tinted icon, set
 * up from XML attributes or from code through properties. Each constructor inflates the binding
 * first. When attributes exist, it then pushes them through the property setters, and each setter
 * copies its new value into the bound child views. One accent color tints both the icon and its
 * background, and the border style switches the card between a stroked flat look and an elevated
 * shadow look. Text, colors and border style go into a custom saved state and are replayed through
 * the same setters on restore, while child views are kept out of state dispatch.
 */
package com.intuit.coreui.uicomponents.custom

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
import com.intuit.coreui.R
import com.intuit.coreui.databinding.LayoutCustomComponentBluePrintBinding
import com.intuit.coreui.utils.visibleIfOrGone

class CustomComponentBluePrint : MaterialCardView {

    /**
     * Null only until initialize inflates the layout; every setter reads binding, so a property
     * assignment before inflation would throw NullPointerException.
     */
    private var _binding: LayoutCustomComponentBluePrintBinding? = null
    private val binding: LayoutCustomComponentBluePrintBinding
        get() = _binding!!

    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    @JvmOverloads constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context, attrs)
    }

    @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize(context, attrs)
    }

    /**
     * Called from each constructor body, which Kotlin runs after the property initializers, so
     * fields already hold their defaults here and the setters below overwrite them. Without
     * attributes, only the colors and border style go through setters; the text setters do not
     * run, so the text views keep what the inflated layout gives them.
     */
    private fun initialize(context: Context, attrs: AttributeSet?) {
        // Passing this as parent attaches the inflated children to the card.
        _binding = LayoutCustomComponentBluePrintBinding.inflate(LayoutInflater.from(context), this)
        if (attrs != null) {
            val styledAttributes =
                context.obtainStyledAttributes(
                    attrs,
                    R.styleable.CustomComponentBluePrint,
                    0,
                    0
                )

            // A missing attribute yields null and falls back to the current field value, which
            // still goes through the setter, so the view is updated either way.
            this.customCompText =
                styledAttributes.getString(R.styleable.CustomComponentBluePrint_customCompText)
                    ?: customCompText

            this.customCompSubtext =
                styledAttributes.getString(R.styleable.CustomComponentBluePrint_customCompSubtext)
                    ?: customCompSubtext

            this.customCompValueTop =
                styledAttributes.getString(R.styleable.CustomComponentBluePrint_customCompValueTop)
                    ?: customCompValueTop

            this.customCompValueBottom =
                styledAttributes.getString(R.styleable.CustomComponentBluePrint_customCompValueBottom)
                    ?: customCompValueBottom

            // Only the list's default color is kept, so per-state colors from a selector are
            // dropped; a missing attribute keeps the resource color from the property initializer.
            this.customCompColor =
                styledAttributes.getColorStateList(R.styleable.CustomComponentBluePrint_customCompColor)?.defaultColor
                    ?: customCompColor

            this.customCompValueBottomColor =
                styledAttributes.getColorStateList(R.styleable.CustomComponentBluePrint_customCompValueBottomColor)?.defaultColor
                    ?: customCompValueBottomColor

            // No fallback here: a missing icon attribute sets null and clears the image.
            this.customCompIcon =
                styledAttributes.getDrawable(R.styleable.CustomComponentBluePrint_customCompIcon)

            // The enum attribute is read by position, with -1 when absent; getOrNull(-1) gives
            // null and the BORDER default applies, 1 picks SHADOW, and any out-of-range value also
            // falls back.
            this.customCompBorderStyle =
                BorderStyle.values()
                    .getOrNull(styledAttributes.getInt(R.styleable.CustomComponentBluePrint_customCompBorderStyle,-1))
                    ?: kDefaultCustomCompBorder
            // The typed array must be recycled after the last read.
            styledAttributes.recycle()
        } else {
            customCompValueBottomColor =
                ResourcesCompat.getColor(this.resources, kDefaultCustomCompValueBottomColor, null)
            customCompColor = ResourcesCompat.getColor(this.resources, kDefaultCustomCompColor, null)
            customCompBorderStyle = kDefaultCustomCompBorder
        }
    }

    var customCompText: String = ""
        set(value) {
            field = value
            binding.tvCustomCompText.text = value
        }

    var customCompSubtext: String = ""
        set(value) {
            field = value
            binding.tvCustomCompSubtext.text = value
            // Visibility follows isNotBlank, so whitespace-only subtext counts as empty.
            binding.tvCustomCompSubtext.visibleIfOrGone(value.isNotBlank())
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

    /**
     * The initializer resolves the color resource with no theme and sets the field directly
     * without the setter, so the text color reaches the view only once the setter runs.
     */
    var customCompValueBottomColor: Int = ResourcesCompat.getColor(this.resources, kDefaultCustomCompValueBottomColor, null)
        set(value) {
            field = value
            binding.tvCustomCompValueBottom.setTextColor(value)
        }

    var customCompColor: Int = ResourcesCompat.getColor(this.resources, kDefaultCustomCompColor, null)
        set(value) {
            field = value
            // Icon and icon background share this tint, so both are refreshed together.
            updateIconAndBgColors()
        }


    var customCompIcon: Drawable? = null
        set(value) {
            field = value
            binding.imgCustomCompIcon.setImageDrawable(value)
            // Re-tints after swapping the drawable so the new image picks up customCompColor.
            updateIconAndBgColors()
        }

    var customCompBorderStyle: BorderStyle = kDefaultCustomCompBorder
        set(value) {
            field = value
            when (value) {
                BorderStyle.BORDER -> {
                    // getDimension returns pixels as a float; toInt truncates, so 1.5px becomes 1.
                    this.strokeWidth =
                        this.context.resources.getDimension(R.dimen.infoCardBorderStrokeWidth).toInt()

                    this.strokeColor =
                        ResourcesCompat.getColor(this.resources, R.color.borderDivider, null)

                    this.cardElevation = 0f
                    this.useCompatPadding = false
                    this.radius =
                        this.context.resources.getDimension(R.dimen.infoCardCornerRadius)
                }
                BorderStyle.SHADOW -> {
                    this.strokeWidth = 0
                    // Removes the content container's background in this style.
                    binding.vgContentContainer.background =
                        null
                    this.cardElevation = this.context.resources.getDimension(R.dimen.dashCardElevation)
                    this.useCompatPadding = false
                    // Reads the same corner-radius dimension as the BORDER branch, through a
                    // field.
                    this.radius = originalCardCornerRadius
                }
            }
        }


    /**
     * Declared below the border setter but, like every property initializer, assigned before the
     * constructor body calls initialize, so the SHADOW branch never reads it unset.
     */
    private var originalCardCornerRadius = this.resources.getDimension(R.dimen.infoCardCornerRadius)

    /**
     * The card and its touch container both receive the listener; a null listener strips the touch
     * feedback and makes the container neither clickable nor focusable.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)

        binding.vgTouchContainer.apply {
            if (l == null) {
                background = null
                isClickable = false
                isFocusable = false
            } else {
                // Resolves the theme's selectableItemBackground attribute to a resource id, which
                // gives the container the standard touch feedback.
                val typedValue =
                    TypedValue().also {
                        context.theme.resolveAttribute(
                            android.R.attr.selectableItemBackground,
                            it,
                            true
                        )
                    }
                this.setBackgroundResource(typedValue.resourceId)
                isClickable = true
                isFocusable = true
            }
            // Inside apply this resolves to the container's own setOnClickListener, not a
            // recursive call on the card.
            setOnClickListener(l)
        }
    }

    private fun updateIconAndBgColors() {
        binding.imgCustomCompIcon.imageTintList = ColorStateList.valueOf(customCompColor)
        binding.imgCustomCompIconBackground.imageTintList =
            ColorStateList.valueOf(customCompColor)
    }

    override fun onSaveInstanceState(): Parcelable? {
        // Falls back to EMPTY_STATE because the SavedState constructor needs a non-null parent
        // state.
        return SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE).apply {
            customCompText = this@CustomComponentBluePrint.customCompText
            customCompSubtext = this@CustomComponentBluePrint.customCompSubtext
            customCompValueTop = this@CustomComponentBluePrint.customCompValueTop
            customCompValueBottom = this@CustomComponentBluePrint.customCompValueBottom
            customCompValueBottomColor = this@CustomComponentBluePrint.customCompValueBottomColor
            customCompColor = this@CustomComponentBluePrint.customCompColor
            customCompBorderStyle = this@CustomComponentBluePrint.customCompBorderStyle
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // State not made by this view is passed straight to the superclass.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        // Assigning through the setters reapplies each value to the child views.
        customCompText = state.customCompText
        customCompSubtext = state.customCompSubtext
        customCompValueTop = state.customCompValueTop
        customCompValueBottom = state.customCompValueBottom
        customCompValueBottomColor = state.customCompValueBottomColor
        customCompColor = state.customCompColor
        customCompBorderStyle = state.customCompBorderStyle
    }

    // Child views keep no state of their own; this view saves and restores everything itself.
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>?) {
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>?) {
        dispatchThawSelfOnly(container)
    }


    /**
     * Parcelable holder for the saved properties; the parcel constructor must read fields in
     * exactly the order writeToParcel writes them.
     */
    private class SavedState : BaseSavedState {
        var customCompText: String = ""
        var customCompSubtext: String = ""
        var customCompValueTop: String = ""
        var customCompValueBottom: String = ""
        var customCompValueBottomColor: Int = 0
        var customCompColor: Int = 0
        var customCompBorderStyle: BorderStyle = kDefaultCustomCompBorder

        constructor(superState: Parcelable) : super(superState)

        private constructor(parcelIn: Parcel) : super(parcelIn) {
            customCompText = parcelIn.readString() ?: ""
            customCompSubtext = parcelIn.readString() ?: ""
            customCompValueTop = parcelIn.readString() ?: ""
            customCompValueBottom = parcelIn.readString() ?: ""
            customCompValueBottomColor = parcelIn.readInt()
            customCompColor = parcelIn.readInt()
            // Border style travels as its enum name; a null name falls back to BORDER, and an
            // unknown name makes valueOf throw IllegalArgumentException.
            customCompBorderStyle = BorderStyle.valueOf(
                parcelIn.readString() ?: kDefaultCustomCompBorder.name
            )
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Parent state is written first so the parcel constructor's super call reads it back
            // before the custom fields.
            super.writeToParcel(out, flags)
            out.writeString(customCompText)
            out.writeString(customCompSubtext)
            out.writeString(customCompValueTop)
            out.writeString(customCompValueBottom)
            out.writeInt(customCompValueBottomColor)
            out.writeInt(customCompColor)
            out.writeString(customCompBorderStyle.name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcelIn: Parcel): SavedState {
                    return SavedState(parcelIn)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }


    fun setSomeCallback(block: () -> Any) {
        block.invoke()
    }


    /**
     * initialize picks a constant by its position here, so reordering changes what the XML
     * attribute values select.
     */
    enum class BorderStyle {
        BORDER, SHADOW
    }

    /**
     * Defaults are color resource ids, resolved to colors with ResourcesCompat.getColor and no
     * theme wherever they are used.
     */
    companion object {
        @ColorRes
        private val kDefaultCustomCompValueBottomColor = R.color.tertiaryText

        @ColorRes
        private val kDefaultCustomCompColor = R.color.textSecondary

        private val kDefaultCustomCompBorder = BorderStyle.BORDER
    }

}
