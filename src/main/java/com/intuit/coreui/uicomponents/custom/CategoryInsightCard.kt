/*
 * A deprecated card view that inflates its layout into itself and forwards its text, icon and
 * color properties to an inner content view reached through the binding. Each constructor calls
 * init, which inflates the layout and then applies any XML attributes through the property
 * setters, so the binding must exist before any property is read or written. The border style
 * setter switches the card between a stroked flat look and an elevated look. The border style is
 * the one value this class adds to saved state, and it is reapplied on restore through the same
 * setter.
 */
package com.intuit.coreui.uicomponents.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.AbsSavedState
import android.view.LayoutInflater
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.card.MaterialCardView
import com.intuit.coreui.R
import com.intuit.coreui.databinding.LayoutCategoryInsightCardBinding

/**
 * A [MaterialCardView] for presenting one "category insight" to the user.
 */
@Deprecated("Use CategoryInsightView within a CardView instead.")
class CategoryInsightCard : MaterialCardView {

    /**
     * Kotlin runs property initializers after the super call and before this body, so _binding and
     * originalCardCornerRadius are set before init replaces them.
     */
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Stays null until init inflates the layout; any property getter or setter used before that
     * throws through the non-null assertion in binding.
     */
    private var _binding: LayoutCategoryInsightCardBinding? = null

    // Only valid after init() has inflated the layout.
    private val binding get() = _binding!!

    /**
     * Corner radius that SHADOW returns to. It starts as the card dimension, and init overwrites
     * it with the inflated root card's radius when attributes are given.
     */
    private var originalCardCornerRadius: Float =
        resources.getDimension(R.dimen.infoCardCornerRadius)


    /**
     * You can enable the default Insight card [BorderStyle]. See [BorderStyle] for more information.
     */
    enum class BorderStyle {
        BORDER,
        SHADOW
    }

    /**
     * Determines which border style should be show on the Insight card.
     */
    var insightBorderStyle: BorderStyle = kDefaultInsightBorder
        set(value) {
            field = value
            // BORDER gives a stroke with no elevation, and SHADOW gives elevation with no stroke;
            // both turn off compat padding.
            when (value) {
                BorderStyle.BORDER -> {
                    strokeWidth =
                        context.resources.getDimension(R.dimen.infoCardBorderStrokeWidth).toInt()
                    strokeColor =
                        ResourcesCompat.getColor(resources, R.color.borderDivider, context.theme)
                    cardElevation = 0.0f
                    useCompatPadding = false
                    // BORDER always resets to the dimension radius, while SHADOW below uses
                    // originalCardCornerRadius, which can differ after init.
                    radius = context.resources.getDimension(R.dimen.infoCardCornerRadius)
                }
                BorderStyle.SHADOW -> {
                    strokeWidth = 0
                    cardElevation = context.resources.getDimension(R.dimen.dashCardElevation)
                    useCompatPadding = false
                    radius = originalCardCornerRadius
                }
                else -> {
                    // No Action
                }
            }
        }

    /**
     * The top level title text for [CategoryInsightCard]
     */
    var insightText: String
        get() = binding.civContentContainer.categoryInsightText
        set(value) {
            // Each content property just delegates to the inner view; this class keeps no copy of
            // these values.
            binding.civContentContainer.categoryInsightText = value
        }

    /**
     * Subtext included below [insightText]
     */
    var insightSubtext: String
        get() = binding.civContentContainer.categoryInsightSubtext
        set(value) {
            binding.civContentContainer.categoryInsightSubtext = value
        }

    /**
     * Text included at top left of [CategoryInsightCard]
     */
    var insightValueTop: String
        get() = binding.civContentContainer.categoryInsightValueTop
        set(value) {
            binding.civContentContainer.categoryInsightValueTop = value
        }

    /**
     * Text included at bottom left of [CategoryInsightCard]
     */
    var insightValueBottom: String
        get() = binding.civContentContainer.categoryInsightValueBottom
        set(value) {
            binding.civContentContainer.categoryInsightValueBottom = value
        }

    /**
     * Icon shown in the [CategoryInsightCard].
     */
    var insightIcon: Drawable?
        get() = binding.civContentContainer.categoryInsightIcon
        set(value) {
            binding.civContentContainer.categoryInsightIcon = value
        }

    /**
     * Initials text shown in the [CategoryInsightCard].
     */
    var insightInitials: String
        get() = binding.civContentContainer.categoryInsightInitials
        set(value) {
            binding.civContentContainer.categoryInsightInitials = value
        }

    /**
     * Color of [insightValueBottom]
     */
    @get:ColorInt
    var insightValueBottomColor: Int
        get() = binding.civContentContainer.categoryInsightValueBottomColor
        set(value) {
            binding.civContentContainer.categoryInsightValueBottomColor = value
        }

    /**
     * The color applied to [insightIcon] or [insightInitials]
     */
    @get:ColorInt
    var insightColor: Int
        get() = binding.civContentContainer.categoryInsightColor
        set(value) {
            binding.civContentContainer.categoryInsightColor = value
        }

    override fun onSaveInstanceState(): Parcelable? {
        // The superclass may return null; EMPTY_STATE stands in so the SavedState constructor
        // always gets a non-null parent state.
        return SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE).apply {
            this.insightBorderStyle = this@CategoryInsightCard.insightBorderStyle
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // A state not created by this class goes to the superclass unchanged, and the border style
        // keeps its current value.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        // Goes through the setter, so stroke, elevation and radius are recomputed, not just the
        // field.
        insightBorderStyle = state.insightBorderStyle
    }

    private fun init(context: Context, attrs: AttributeSet? = null) {

        // Inflating with this as the parent adds the layout's views to the card itself.
        _binding = LayoutCategoryInsightCardBinding.inflate(LayoutInflater.from(context), this)

        // The property's initial value does not run its setter, so both branches assign
        // insightBorderStyle to apply stroke and elevation at least once.
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs, R.styleable.CategoryInsightCard, 0, 0
            )
            // Captured before the border style is set below, so a later SHADOW style restores this
            // radius rather than the BORDER one.
            originalCardCornerRadius = (binding.root as MaterialCardView).radius

            insightText = a.getString(R.styleable.CategoryInsightCard_insightText) ?: ""
            insightSubtext = a.getString(R.styleable.CategoryInsightCard_insightSubtext) ?: ""
            insightValueTop = a.getString(R.styleable.CategoryInsightCard_insightValueTop) ?: ""
            insightValueBottom =
                a.getString(R.styleable.CategoryInsightCard_insightValueBottom) ?: ""
            // When the attribute is absent, the fallback reads the inner view's current color, so
            // the property keeps its value.
            insightColor =
                a.getColorStateList(R.styleable.CategoryInsightCard_insightColor)?.defaultColor
                    ?: insightColor
            insightValueBottomColor =
                a.getColorStateList(R.styleable.CategoryInsightCard_insightValueBottomColor)?.defaultColor
                    ?: insightValueBottomColor
            insightInitials = a.getString(R.styleable.CategoryInsightCard_insightInitials) ?: ""
            insightIcon = a.getDrawable(R.styleable.CategoryInsightCard_insightIcon)
            // An enum value of 1 maps to SHADOW and any other value maps to BORDER; for example, 0
            // gives BORDER, and a missing attribute gives the default.
            insightBorderStyle =
                if (a.hasValue(R.styleable.CategoryInsightCard_insightBorderStyle)) {
                    val selectedStyle = a.getInt(R.styleable.CategoryInsightCard_insightBorderStyle, 0)
                    if (selectedStyle == 1) {
                        BorderStyle.SHADOW
                    } else {
                        BorderStyle.BORDER
                    }
                } else {
                    kDefaultInsightBorder
                }

            // Recycled only after every attribute has been read.
            a.recycle()
        } else {
            // If attrs is null
            insightBorderStyle = kDefaultInsightBorder
        }


    }

    /**
     * Parcelable SavedState for [CategoryInsightCard]
     */
    class SavedState : BaseSavedState {
        var insightBorderStyle: BorderStyle = kDefaultInsightBorder

        /**
         * Reads the name written by writeToParcel after the parent's fields. A null string falls
         * back to the default, and an unknown name makes valueOf throw IllegalArgumentException.
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            insightBorderStyle = BorderStyle.valueOf(
                parcelIn.readString() ?: kDefaultInsightBorder.name
            )
        }

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            // Must come after the parent's data and match the read order in the Parcel
            // constructor.
            out.writeString(insightBorderStyle.name)
        }

        companion object {
            /**
             * Parcelable Creator
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
                object : Parcelable.Creator<SavedState> {
                    override fun createFromParcel(parcelIn: Parcel): SavedState {
                        return SavedState(parcelIn)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    companion object {
        /**
         * BORDER is the starting value for the property, for SavedState, and for init when the
         * attribute or all attributes are absent.
         */
        private val kDefaultInsightBorder = BorderStyle.BORDER
    }

}
