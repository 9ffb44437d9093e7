/*
 * A deprecated Material card that inflates a category-insight layout and forwards each text,
 * color, icon and initials property to the inner content container, while styling itself with
 * either a border or a shadow. Each constructor inflates the binding first and then reads XML
 * attributes into those forwarding properties, so the binding must exist before any property is
 * touched. Only the border style is kept as card state. It is written into a SavedState parcel on
 * save and reapplied through its setter on restore, while the content values are not saved here.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.AbsSavedState
import android.view.LayoutInflater

import androidx.core.content.res.ResourcesCompat

import com.google.android.material.card.MaterialCardView
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.LayoutCategoryInsightCardBinding

import kotlin.DeprecationLevel
import kotlin.ReplaceWith

@Deprecated(
    message = "Use CategoryInsightView within a CardView instead.",
    replaceWith = ReplaceWith("CategoryInsightView"),
    level = DeprecationLevel.WARNING
)
class CategoryInsightCard : MaterialCardView {

    private var _binding: LayoutCategoryInsightCardBinding? = null
    /**
     * Throws if read before init assigns _binding, and every forwarding property goes through it,
     * so none of them may be used before inflation.
     */
    private val binding get() = _binding!!

    /**
     * This is the radius used by SHADOW style, set before any constructor body runs. init replaces
     * it with the inflated root's radius only when attributes are given.
     */
    private var originalCardCornerRadius: Float = resources.getDimension(R.dimen.infoCardCornerRadius)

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
     * Every constructor calls this after super, so the binding is set before attributes are
     * assigned. Without attrs, only the border style is set, to the default.
     */
    private fun init(context: Context, attrs: AttributeSet? = null) {
        // Passing this as parent attaches the layout's children to this card.
        _binding = LayoutCategoryInsightCardBinding.inflate(LayoutInflater.from(context), this)

        attrs?.let {
            val attrIds = R.styleable.CategoryInsightCard
            val a = context.obtainStyledAttributes(it, attrIds, 0, 0)

            // Captured before insightBorderStyle is assigned below, so a SHADOW style from XML
            // applies this radius rather than the dimension default.
            originalCardCornerRadius = (binding.root as MaterialCardView).radius

            // A missing string attribute becomes an empty string, not null.
            insightText = a.getString(R.styleable.CategoryInsightCard_insightText) ?: ""
            insightSubtext = a.getString(R.styleable.CategoryInsightCard_insightSubtext) ?: ""
            insightValueTop = a.getString(R.styleable.CategoryInsightCard_insightValueTop) ?: ""
            insightValueBottom = a.getString(R.styleable.CategoryInsightCard_insightValueBottom) ?: ""
            // Falls back to the value already read from the container, so an absent color leaves
            // the inner view's current color unchanged.
            insightColor = a.getColorStateList(R.styleable.CategoryInsightCard_insightColor)?.defaultColor ?: insightColor
            insightValueBottomColor = a.getColorStateList(R.styleable.CategoryInsightCard_insightValueBottomColor)?.defaultColor ?: insightValueBottomColor
            insightInitials = a.getString(R.styleable.CategoryInsightCard_insightInitials) ?: ""
            insightIcon = a.getDrawable(R.styleable.CategoryInsightCard_insightIcon)

            // Only the value 1 selects SHADOW; 0, 2 or any other number gives BORDER, and an
            // absent attribute gives the default.
            insightBorderStyle =
                if (a.hasValue(R.styleable.CategoryInsightCard_insightBorderStyle)) {
                    val borderStyle = a.getInt(R.styleable.CategoryInsightCard_insightBorderStyle, 0)
                    if (borderStyle == 1) BorderStyle.SHADOW else BorderStyle.BORDER
                } else {
                    kDefaultInsightBorder
                }

            a.recycle()
        } ?: run { insightBorderStyle = kDefaultInsightBorder }
    }

    /**
     * These properties have no backing field, so reads always reflect the content container's
     * current state.
     */
    var insightText: String
        get() = binding.civContentContainer.categoryInsightText
        set(value) {
            binding.civContentContainer.categoryInsightText = value
        }

    var insightSubtext: String
        get() = binding.civContentContainer.categoryInsightSubtext
        set(value) {
            binding.civContentContainer.categoryInsightSubtext = value
        }

    var insightValueTop: String
        get() = binding.civContentContainer.categoryInsightValueTop
        set(value) {
            binding.civContentContainer.categoryInsightValueTop = value
        }

    var insightValueBottom: String
        get() = binding.civContentContainer.categoryInsightValueBottom
        set(value) {
            binding.civContentContainer.categoryInsightValueBottom = value
        }

    var insightIcon: Drawable?
        get() = binding.civContentContainer.categoryInsightIcon
        set(value) {
            binding.civContentContainer.categoryInsightIcon = value
        }

    var insightInitials: String
        get() = binding.civContentContainer.categoryInsightInitials
        set(value) {
            binding.civContentContainer.categoryInsightInitials = value
        }

    var insightValueBottomColor: Int
        get() = binding.civContentContainer.categoryInsightValueBottomColor
        set(value) {
            binding.civContentContainer.categoryInsightValueBottomColor = value
        }

    var insightColor: Int
        get() = binding.civContentContainer.categoryInsightColor
        set(value) {
            binding.civContentContainer.categoryInsightColor = value
        }

    enum class BorderStyle {
        BORDER, SHADOW
    }

    /**
     * The initializer does not run the setter, which is why init assigns this explicitly in both
     * branches to apply the styling.
     */
    var insightBorderStyle: BorderStyle = kDefaultInsightBorder
        set(value) {
            field = value
            when (value) {
                BorderStyle.BORDER -> {
                    // BORDER applies a stroke width from a dimension truncated to Int, a
                    // theme-resolved border color, no elevation and the fixed card corner radius.
                    strokeWidth =
                        context.resources.getDimension(R.dimen.infoCardBorderStrokeWidth).toInt()
                    strokeColor = ResourcesCompat.getColor(
                        this.resources,
                        R.color.color_container_border_tertiary,
                        context.theme
                    )
                    cardElevation = 0f
                    useCompatPadding = false
                    radius = context.resources.getDimension(R.dimen.infoCardCornerRadius)
                }

                // SHADOW hides the stroke by setting its width to 0. It uses elevation for depth
                // and restores the captured radius, and it leaves strokeColor as it was.
                BorderStyle.SHADOW -> {
                    strokeWidth = 0
                    cardElevation = context.resources.getDimension(R.dimen.dashCardElevation)
                    useCompatPadding = false
                    radius = originalCardCornerRadius
                }
            }
        }

    /**
     * Carries only the border style, stored in the parcel as the enum constant's name.
     */
    class SavedState : BaseSavedState {
        var insightBorderStyle: BorderStyle = kDefaultInsightBorder

        private constructor(parcelIn: Parcel) : super(parcelIn) {
            // A null string falls back to the default name, but a string that names no constant
            // makes enumValueOf throw.
            insightBorderStyle = enumValueOf(
                parcelIn.readString() ?: kDefaultInsightBorder.name
            )
        }

        constructor(superState: Parcelable) : super(superState)

        /**
         * The superclass state is written before the name, matching the read order in the parcel
         * constructor.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(insightBorderStyle.name)
        }

        companion object {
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

    override fun onSaveInstanceState(): Parcelable? {
        // EMPTY_STATE is substituted when super returns null, because SavedState needs a non-null
        // Parcelable.
        val superState: Parcelable = super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE
        val savedState = SavedState(superState)
        savedState.insightBorderStyle = insightBorderStyle
        return savedState
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // States not produced by onSaveInstanceState go to super unchanged.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
        } else {
            super.onRestoreInstanceState(state.superState)
            // Assigning through the setter reapplies stroke, elevation and radius, not just the
            // field.
            insightBorderStyle = state.insightBorderStyle
        }
    }

    companion object {
        /**
         * A shared default used by the property, init and SavedState.
         */
        private val kDefaultInsightBorder = BorderStyle.BORDER
    }
}
