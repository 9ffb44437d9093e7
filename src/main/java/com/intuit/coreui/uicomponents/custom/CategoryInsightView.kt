/*
 * A compound ConstraintLayout that shows a category insight: a title, an optional subtext, a top
 * and a bottom value, and a tinted badge holding either an icon or up to three initials. The
 * layout binding is inflated into this view, and every public property pushes its value into the
 * bound views from its setter, so the XML attributes, defaults and restored state all flow through
 * those same setters. The icon and the initials exclude each other: setting one clears the other,
 * and updateIconAndBgColors picks which view shows. Instance state skips the child views and is
 * kept in SavedState instead.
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.intuit.coreui.R
import com.intuit.coreui.databinding.LayoutCategoryInsightViewBinding
import com.intuit.coreui.utils.gone
import com.intuit.coreui.utils.setExtendedHtmlText
import com.intuit.coreui.utils.visible
import com.intuit.coreui.utils.visibleIfOrGone

class CategoryInsightView : ConstraintLayout {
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
     * Null until init runs, and the binding getter throws if it is read earlier. Property
     * initializers assign their fields directly and don't read it.
     */
    private var _binding: LayoutCategoryInsightViewBinding? = null
    private val binding
        get() = _binding!!

    /**
     * Called from the constructor bodies, which run after all property initializers. So the
     * binding exists before any setter below touches the views.
     */
    private fun init(context: Context, attrs: AttributeSet? = null) {
        optimizationLevel = 2
        val inflater = LayoutInflater.from(context)

        // Inflates the layout with this view as its parent.
        _binding = LayoutCategoryInsightViewBinding.inflate(inflater, this)
        if (attrs != null) {
            val styledAttrs = context.obtainStyledAttributes(
                attrs,
                R.styleable.CategoryInsightView,
                0, 0
            )
            // Missing string attributes become "" but still pass through the setters. This way a
            // blank subtext gets hidden even when it was never declared.
            categoryInsightText =
                styledAttrs.getString(R.styleable.CategoryInsightView_categoryInsightText) ?: ""
            categoryInsightSubtext =
                styledAttrs.getString(R.styleable.CategoryInsightView_categoryInsightSubtext) ?: ""
            categoryInsightValueTop =
                styledAttrs.getString(R.styleable.CategoryInsightView_categoryInsightValueTop) ?: ""
            categoryInsightValueBottom =
                styledAttrs.getString(R.styleable.CategoryInsightView_categoryInsightValueBottom)
                    ?: ""

            // When the attribute is absent, the value from the property initializer is reassigned.
            // That still runs the setter, so the tint is applied.
            categoryInsightColor =
                styledAttrs.getColorStateList(R.styleable.CategoryInsightView_categoryInsightColor)
                    ?.defaultColor ?: categoryInsightColor

            categoryInsightValueBottomColor =
                styledAttrs.getColorStateList(R.styleable.CategoryInsightView_categoryInsightValueBottomColor)
                    ?.defaultColor ?: categoryInsightValueBottomColor

            categoryInsightInitials =
                styledAttrs.getString(R.styleable.CategoryInsightView_categoryInsightInitials)
                    ?: ""

            // Read after the initials, so an XML icon wins. For example, initials "AB" plus an
            // icon leaves the initials as "" and shows the icon.
            categoryInsightIcon =
                styledAttrs.getDrawable(R.styleable.CategoryInsightView_categoryInsightIcon)
            // The TypedArray must not be used after recycling.
            styledAttrs.recycle()
        } else {
            // Set default values
            categoryInsightValueBottomColor = ResourcesCompat.getColor(
                resources,
                kDefaultCategoryInsightValueBottomColor,
                context.theme
            )
            // Reassigns the defaults that the initializers already stored, because initializers
            // don't call setters. These calls apply the text color and tint to the views.
            categoryInsightColor =
                ResourcesCompat.getColor(resources, kDefaultCategoryInsightColor, context.theme)
        }
    }

    /**
     * All three badge views take categoryInsightColor as tint or text color. A non-null icon shows
     * the icon view and hides the initials; otherwise the icon is hidden and the initials are
     * shown only when not empty.
     */
    private fun updateIconAndBgColors() {
        binding.ivInsightIcon.imageTintList = ColorStateList.valueOf(categoryInsightColor)
        binding.tvInsightInitials.setTextColor(categoryInsightColor)
        binding.ivInsightIconBackground.imageTintList =
            ColorStateList.valueOf(categoryInsightColor)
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
     * Saves only this view's own state, so the child views inside the layout don't save or restore
     * on their own. The setters repopulate them on restore.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    /**
     * BaseSavedState needs a non-null parent state, hence the EMPTY_STATE fallback. The icon
     * drawable is not among the saved values.
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE
        return SavedState(superState).apply {
            categoryInsightText = this@CategoryInsightView.categoryInsightText
            categoryInsightSubtext = this@CategoryInsightView.categoryInsightSubtext
            categoryInsightValueTop = this@CategoryInsightView.categoryInsightValueTop
            categoryInsightValueBottom = this@CategoryInsightView.categoryInsightValueBottom
            categoryInsightValueBottomColor =
                this@CategoryInsightView.categoryInsightValueBottomColor
            categoryInsightColor = this@CategoryInsightView.categoryInsightColor
            categoryInsightInitials = this@CategoryInsightView.categoryInsightInitials
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // State that isn't ours is passed to the superclass untouched.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        // Each assignment goes through the matching setter, so the views refresh as well as the
        // fields.
        super.onRestoreInstanceState(state.superState)
        categoryInsightText = state.categoryInsightText
        categoryInsightSubtext = state.categoryInsightSubtext
        categoryInsightValueTop = state.categoryInsightValueTop
        categoryInsightValueBottom = state.categoryInsightValueBottom
        categoryInsightValueBottomColor = state.categoryInsightValueBottomColor
        categoryInsightColor = state.categoryInsightColor
        categoryInsightInitials = state.categoryInsightInitials
    }

    /**
     * Each text setter stores the raw string and renders it with setExtendedHtmlText.
     */
    var categoryInsightText: String = ""
        set(value) {
            field = value
            binding.tvInsightText.setExtendedHtmlText(value)
        }

    var categoryInsightSubtext: String = ""
        set(value) {
            field = value
            binding.tvInsightSubtext.setExtendedHtmlText(value)
            // Blank means empty or whitespace only; either case hides the subtext.
            binding.tvInsightSubtext.visibleIfOrGone(value.isNotBlank())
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

    /**
     * Clearing the initials passes "", which fails the initials setter's own guard, so the two
     * setters don't recurse into each other.
     */
    var categoryInsightIcon: Drawable? = null
        set(value) {
            if (categoryInsightInitials.isNotEmpty() && value != null) {
                // Setting an icon overrides the initials, so clear initials
                categoryInsightInitials = ""
            }
            field = value
            binding.ivInsightIcon.setImageDrawable(value)
            updateIconAndBgColors()
        }

    /**
     * Only the bottom value text uses this color.
     */
    var categoryInsightValueBottomColor: Int =
        ResourcesCompat.getColor(resources, kDefaultCategoryInsightValueBottomColor, context.theme)
        set(value) {
            field = value
            binding.tvInsightValueBottom.setTextColor(field)
        }

    var categoryInsightColor: Int =
        ResourcesCompat.getColor(resources, kDefaultCategoryInsightColor, context.theme)
        set(value) {
            field = value
            updateIconAndBgColors()
        }

    var categoryInsightInitials: String = ""
        set(value) {
            // Clearing the icon passes null, which fails the icon setter's guard, so the recursion
            // stops after one level.
            if (categoryInsightIcon != null && value.isNotEmpty()) {
                // Setting initials overrides the icon, so clear the icon
                categoryInsightIcon = null
            }
            // Truncation happens before trimming, so leading spaces count toward the three
            // characters. For example, " AB C" becomes " AB" and then "AB".
            field = value.take(3).trim()
            binding.tvInsightInitials.setText(field)
            updateIconAndBgColors()
        }

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        // A non-null listener adds the theme's ripple as the foreground; null removes the
        // foreground.
        setupRippleEffect(shouldAddSelectableItemBackground = listener != null)
    }

    override fun setOnLongClickListener(listener: OnLongClickListener?) {
        super.setOnLongClickListener(listener)
        setupRippleEffect(shouldAddSelectableItemBackground = listener != null)
    }

    /**
     * Uses the foreground rather than the background, so any background set on this view is kept.
     */
    private fun setupRippleEffect(shouldAddSelectableItemBackground: Boolean) {
        if (shouldAddSelectableItemBackground) {
            val selectableItemBackground = TypedValue()
            // Passing true resolves references, which makes resourceId the drawable's id.
            context.theme.resolveAttribute(
                R.attr.selectableItemBackground,
                selectableItemBackground,
                true
            )
            foreground =
                resources.getDrawable(selectableItemBackground.resourceId, context.theme)
        } else {
            foreground = null
        }
    }

    class SavedState : BaseSavedState {
        constructor(superState: Parcelable) : super(superState)
        /**
         * Reads the fields in exactly the order writeToParcel writes them: four strings, two ints,
         * then the initials. Changing one order without the other would shift every later value.
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            categoryInsightText = parcelIn.readString() ?: ""
            categoryInsightSubtext = parcelIn.readString() ?: ""
            categoryInsightValueTop = parcelIn.readString() ?: ""
            categoryInsightValueBottom = parcelIn.readString() ?: ""
            categoryInsightValueBottomColor = parcelIn.readInt()
            categoryInsightColor = parcelIn.readInt()
            categoryInsightInitials = parcelIn.readString() ?: ""
        }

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

        /**
         * These defaults remain until onSaveInstanceState or the parcel constructor fills them in.
         * The two colors start at 0.
         */
        var categoryInsightText: String = ""
        var categoryInsightSubtext: String = ""
        var categoryInsightValueTop: String = ""
        var categoryInsightValueBottom: String = ""
        var categoryInsightInitials: String = ""
        var categoryInsightValueBottomColor: Int = 0
        var categoryInsightColor: Int = 0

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

    companion object {
        /**
         * Color resource ids, not color values. The constructor and the property initializers
         * resolve them against the current theme.
         */
        private val kDefaultCategoryInsightValueBottomColor = R.color.tertiaryText
        private val kDefaultCategoryInsightColor = R.color.textSecondary

    }
}
