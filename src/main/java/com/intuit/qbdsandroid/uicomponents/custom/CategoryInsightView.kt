/*
 * A ConstraintLayout that shows a category insight: a main text, an optional subtext, a top and a
 * bottom value, and a badge that is either an icon or up to three initials, tinted with one
 * category color. Every public property's setter writes straight into the inflated binding, so
 * init inflates the layout before it applies any XML attribute through those same setters. The
 * icon and initials setters clear each other, and both rely on updateIconAndBgColors for tint and
 * visibility. SavedState holds the texts, colors and initials, and restoring goes back through the
 * setters.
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
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.LayoutCategoryInsightViewBinding
import com.intuit.qbdsandroid.utils.gone
import com.intuit.qbdsandroid.utils.setExtendedHtmlText
import com.intuit.qbdsandroid.utils.visible
import com.intuit.qbdsandroid.utils.visibleIfOrGone

class CategoryInsightView : ConstraintLayout {

    private var _binding: LayoutCategoryInsightViewBinding? = null
    /**
     * Throws if read before init inflates the layout; each constructor calls init, so setters are
     * usable once construction ends.
     */
    private val binding get() = _binding!!
    companion object {
        /**
         * Color resource ids, resolved against the context theme when the color properties are
         * initialized.
         */
        private val kDefaultCategoryInsightValueBottomColor = R.color.color_text_tertiary
        private val kDefaultCategoryInsightColor = R.color.color_text_secondary
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    var categoryInsightText: String = ""
        set(value) {
            field = value
            binding.tvInsightText.setExtendedHtmlText(value)
        }

    var categoryInsightSubtext: String = ""
        set(value) {
            field = value
            binding.tvInsightSubtext.setExtendedHtmlText(value)
            // Any blank value hides the subtext, e.g. "  " makes it gone rather than showing empty
            // space.
            binding.tvInsightSubtext.visibleIfOrGone(!value.isBlank())
        }

    var categoryInsightValueTop: String = ""
        set(value) {
            field = value
            binding.tvInsightValueTop.setExtendedHtmlText(value)
        }

    var categoryInsightValueBottom: String = ""
        set(value) {
            field = value
            binding.tvInsightValueBottom.setExtendedHtmlText(value)
        }

    // An icon and initials are mutually exclusive: setting one clears the other.
    var categoryInsightIcon: Drawable? = null
        set(value) {
            // A non-null icon resets the initials through their setter; that setter then sees an
            // empty value, skips clearing the icon, and so the two setters do not recurse.
            if (categoryInsightInitials.isNotEmpty() && value != null) {
                categoryInsightInitials = ""
            }
            field = value
            binding.ivInsightIcon.setImageDrawable(value)
            updateIconAndBgColors()
        }

    var categoryInsightInitials: String = ""
        set(value) {
            // takeIf yields null for an empty value, so clearing the initials never clears the
            // icon; setting the icon to null then skips the initials branch in its own setter.
            categoryInsightIcon?.takeIf { value.isNotEmpty() }?.also {
                categoryInsightIcon = null
            }
            // Keeps at most three characters and then trims them, e.g. " AB C" becomes " AB" and
            // then "AB", so the stored value can be shorter than three.
            field = value.take(3).trim()
            binding.tvInsightInitials.text = field
            updateIconAndBgColors()
        }

    /**
     * Initializers assign backing fields without running the setters, so this default does not
     * reach the bottom text view until a setter applies it.
     */
    var categoryInsightValueBottomColor: Int = ResourcesCompat.getColor(
        resources,
        kDefaultCategoryInsightValueBottomColor,
        context.theme
    )
        set(value) {
            field = value
            binding.tvInsightValueBottom.setTextColor(field)
        }

    var categoryInsightColor: Int = ResourcesCompat.getColor(
        resources,
        kDefaultCategoryInsightColor,
        context.theme
    )
        set(value) {
            field = value
            updateIconAndBgColors()
        }

    private fun init(context: Context, attrs: AttributeSet?) {
        optimizationLevel = 2
        // Must run before any property assignment below, since every setter reads binding.
        _binding = LayoutCategoryInsightViewBinding.inflate(LayoutInflater.from(context), this)
        if (attrs != null) {
            val styleAttributes = context.obtainStyledAttributes(
                attrs,
                R.styleable.CategoryInsightView,
                0,
                0
            )

            categoryInsightText = styleAttributes.getString(R.styleable.CategoryInsightView_categoryInsightText).orEmpty()
            categoryInsightSubtext = styleAttributes.getString(R.styleable.CategoryInsightView_categoryInsightSubtext).orEmpty()
            categoryInsightValueTop = styleAttributes.getString(R.styleable.CategoryInsightView_categoryInsightValueTop).orEmpty()
            categoryInsightValueBottom = styleAttributes.getString(R.styleable.CategoryInsightView_categoryInsightValueBottom).orEmpty()
            // Only the default color of the state list is used; with no attribute, the value from
            // the initializer is written back through the setter so the views get it.
            categoryInsightColor = styleAttributes.getColorStateList(R.styleable.CategoryInsightView_categoryInsightColor)
                ?.defaultColor ?: categoryInsightColor
            categoryInsightValueBottomColor = styleAttributes.getColorStateList(R.styleable.CategoryInsightView_categoryInsightValueBottomColor)
                ?.defaultColor ?: categoryInsightValueBottomColor
            // Initials are applied before the icon, so when XML gives both, the icon setter clears
            // the initials and the icon is shown.
            categoryInsightInitials = styleAttributes.getString(R.styleable.CategoryInsightView_categoryInsightInitials).orEmpty()
            categoryInsightIcon = styleAttributes.getDrawable(R.styleable.CategoryInsightView_categoryInsightIcon)
            // Makes sure styleAttributes resources are available for reuse.
            styleAttributes.recycle()
        } else {
            // Reassigns the defaults through the setters, because the initializers alone never
            // apply them to the text color or tints.
            categoryInsightValueBottomColor = ResourcesCompat.getColor(
                resources,
                kDefaultCategoryInsightValueBottomColor,
                context.theme
            )

            categoryInsightColor = ResourcesCompat.getColor(resources, kDefaultCategoryInsightColor, context.theme)
        }
    }

    /**
     * Applies the category color to the icon, the initials and the badge background on every call.
     * A non-null icon shows the icon and hides the initials. Otherwise the icon is hidden and
     * non-empty initials are shown, while empty initials keep whatever visibility they had.
     */
    private fun updateIconAndBgColors() {
        binding.ivInsightIcon.imageTintList = ColorStateList.valueOf(categoryInsightColor)
        binding.tvInsightInitials.setTextColor(categoryInsightColor)
        binding.ivInsightIconBackground.imageTintList = ColorStateList.valueOf(categoryInsightColor)
        if (categoryInsightIcon != null) {
            binding.ivInsightIcon.visible()
            binding.tvInsightInitials.gone()
        } else {
            binding.ivInsightIcon.gone()
            if (categoryInsightInitials.isNotEmpty()) {
                binding.tvInsightInitials.visible()
            }
        }
    }

    /**
     * Saves only this view's own state; the child views' states are not dispatched
     * separately, since this view persists what it needs in [onSaveInstanceState].
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) =
        super.dispatchFreezeSelfOnly(container)

    /**
     * Restores only this view's own state; the child views' states are not dispatched
     * separately, since this view restores what it needs in [onRestoreInstanceState].
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) =
        super.dispatchThawSelfOnly(container)

    /**
     * Wraps the texts, colors and initials of this view into a [SavedState]
     * so they survive recreation of the view.
     */
    override fun onSaveInstanceState(): Parcelable? {
        // BaseSavedState needs a non-null parent state, so EMPTY_STATE stands in when the
        // superclass returns null.
        return SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE).also {
            it.categoryInsightText = categoryInsightText
            it.categoryInsightSubtext = categoryInsightSubtext.orEmpty()
            it.categoryInsightValueTop = categoryInsightValueTop
            it.categoryInsightValueBottom = categoryInsightValueBottom
            it.categoryInsightValueBottomColor = categoryInsightValueBottomColor
            it.categoryInsightColor = categoryInsightColor
            it.categoryInsightInitials = categoryInsightInitials
        }
    }

    /**
     * Applies the values stored by [onSaveInstanceState] back to this view.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        // States that this view did not produce are passed to the superclass unchanged.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        // Restoring through the setters refreshes the bound views as well as the fields.
        categoryInsightText = state.categoryInsightText
        categoryInsightSubtext = state.categoryInsightSubtext
        categoryInsightValueTop = state.categoryInsightValueTop
        categoryInsightValueBottom = state.categoryInsightValueBottom
        categoryInsightValueBottomColor = state.categoryInsightValueBottomColor
        categoryInsightColor = state.categoryInsightColor
        // Initials come last, and their setter reruns updateIconAndBgColors with the already
        // restored category color.
        categoryInsightInitials = state.categoryInsightInitials
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        // A non-null listener adds the ripple foreground, and a null one removes it.
        setupRippleEffect(l != null)
    }

    override fun setOnLongClickListener(l: OnLongClickListener?) {
        super.setOnLongClickListener(l)
        setupRippleEffect(l != null)
    }

    /**
     * Resolves selectableItemBackground from the theme with references followed, so resourceId
     * points at the drawable used as the foreground.
     */
    private fun setupRippleEffect(shouldAddSelectableItemBackground: Boolean) {
        if(shouldAddSelectableItemBackground){
            val selectedItemBackground = TypedValue()
            context.theme.resolveAttribute(R.attr.selectableItemBackground, selectedItemBackground, true)
            foreground = resources.getDrawable(selectedItemBackground.resourceId, context.theme)
        } else {
            foreground = null
        }
    }

    /**
     * Parcelable holder for the view's texts, initials and colors, layered on the superclass
     * state.
     */
    class SavedState : BaseSavedState {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
                object : Parcelable.Creator<SavedState> {
                    // Parcel uses CREATOR to rebuild the state through the private parcel
                    // constructor.
                    override fun createFromParcel(parcel: Parcel) = SavedState(parcel)

                    override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
                }
        }

        var categoryInsightText: String = ""
        var categoryInsightSubtext: String = ""
        var categoryInsightValueTop: String = ""
        var categoryInsightValueBottom: String = ""

        var categoryInsightInitials: String = ""

        /**
         * Colors are stored as resolved ARGB ints, not resource ids.
         */
        var categoryInsightValueBottomColor: Int = 0
        var categoryInsightColor: Int = 0

        constructor(superState: Parcelable) : super(superState)

        /**
         * Fields must be read in exactly the order writeToParcel writes them: four texts, bottom
         * color, category color, then initials. A missing string reads as empty.
         */
        private constructor(parcel: Parcel) : super(parcel) {
            categoryInsightText = parcel.readString().orEmpty()
            categoryInsightSubtext = parcel.readString().orEmpty()
            categoryInsightValueTop = parcel.readString().orEmpty()
            categoryInsightValueBottom = parcel.readString().orEmpty()
            categoryInsightValueBottomColor = parcel.readInt()
            categoryInsightColor = parcel.readInt()
            categoryInsightInitials = parcel.readString().orEmpty()
        }

        /**
         * Any change to this order or to the fields written must be mirrored in the parcel
         * constructor, or the fields read back would be misaligned.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(categoryInsightText)
            out.writeString(categoryInsightSubtext)
            out.writeString(categoryInsightValueTop)
            out.writeString(categoryInsightValueBottom)
            out.writeInt(categoryInsightValueBottomColor)
            out.writeInt(categoryInsightColor)
            out.writeString(categoryInsightInitials)
        }
    }
}
