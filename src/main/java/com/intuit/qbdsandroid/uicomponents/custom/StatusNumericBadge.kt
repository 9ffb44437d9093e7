/*
 * Shows a number inside a tinted circular background, capped at a configurable maximum so that
 * larger values appear as the maximum followed by a plus sign. Each public property pushes its
 * change straight into the inflated text view through its setter. The number and the maximum both
 * re-render the text, and the thin flag swaps the text's margins between two lazily computed pixel
 * pairs. Values are read from XML attributes during construction and are carried across recreation
 * in a SavedState parcel, with child views kept out of the framework's own state dispatch.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.content.res.ColorStateList
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.LayoutStatusNumericBadgeBinding
import com.intuit.qbdsandroid.utils.CommonUIUtils

/**
 * Custom view used to display a circle (badge) containing numbers. Generally, this manages most of
 * its logic/view behaviour itself by basing off specific attrs.
 */
class StatusNumericBadge : FrameLayout {

    companion object {
        // Customization attrs
        private const val kDefaultNumericBadgeNumber = 0
        /**
         * Badge values above this cap are shown as "99+".
         */
        private const val kDefaultNumericBadgeMaxNumber = 99
        private const val kDefaultNumericBadgeThin = false
        /**
         * This is a color resource id, not a color value; initialize resolves it before tinting
         * the background.
         */
        private val kDefaultBadgeBgColor = R.color.color_ui_new

        // Margins the number has within the badge
        private const val kDefaultHorizontalMarginThinDp = 4
        private const val kDefaultHorizontalMarginStandardDp = 6
        private const val kDefaultVerticalMarginThinDp = 0
        private const val kDefaultVerticalMarginStandardDp = 2
    }

    // --- Layout vars ---
    private var _binding: LayoutStatusNumericBadgeBinding? = null
    /**
     * This is non-null only after initialize has inflated the layout, so any setter that touches
     * the text view must not run earlier.
     */
    private val binding get() = _binding!!

    /**
     * With no attributes, initialize still applies the default thin flag so the text view gets its
     * standard margins.
     */
    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    // --- Customization attrs ---
    var statusNumericBadgeNumber: Int = kDefaultNumericBadgeNumber
        set(value) {
            field = value
            // The text is re-rendered against the current maximum, so changing either the number
            // or the maximum keeps the text consistent.
            updateNumberInBadge()
        }

    var statusNumericBadgeThin: Boolean = kDefaultNumericBadgeThin
        set(value) {
            field = value

            binding.tvStatusBadgeNumber.apply {
                // The cast requires the text view's layout params to support margins; the modified
                // params are reassigned so the view lays out again.
                layoutParams = (layoutParams as MarginLayoutParams).apply {
                    // Thin uses 4dp horizontal and 0dp vertical, and standard uses 6dp and 2dp,
                    // each converted to pixels once on first use.
                    val (horizontalMargin, verticalMargin) = if (value) thinMargins else standardMargins
                    setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
                }
            }
        }

    var statusNumericBadgeMaxNumber: Int = kDefaultNumericBadgeMaxNumber
        set(value) {
            field = value
            // Lowering the maximum below the current number switches the text to the capped form
            // right away.
            updateNumberInBadge()
        }

    // ------------------------------------

    // Margins computed on first use
    // This pair consists of horizontal and vertical margins
    private val thinMargins: Pair<Int, Int> by lazy { Pair(
        CommonUIUtils.dpToPx(context, kDefaultHorizontalMarginThinDp),
        CommonUIUtils.dpToPx(context, kDefaultVerticalMarginThinDp)) }

    private val standardMargins: Pair<Int, Int> by lazy { Pair(
        CommonUIUtils.dpToPx(context, kDefaultHorizontalMarginStandardDp),
        CommonUIUtils.dpToPx(context, kDefaultVerticalMarginStandardDp)) }

    // Formatting views
    private fun initialize(context: Context, attrs: AttributeSet? = null) {
        // Passing this as the parent attaches the inflated views directly under this FrameLayout.
        _binding = LayoutStatusNumericBadgeBinding.inflate(LayoutInflater.from(context), this)

        // Initialize the "badge color"
        background = ResourcesCompat.getDrawable(resources, R.drawable.shape_insight_card_icon_bg, null)
        // The shape drawable supplies the circle outline, and the tint list colors it with the
        // default badge color.
        backgroundTintList =
            ColorStateList.valueOf(ResourcesCompat.getColor(resources, kDefaultBadgeBgColor, null))

        // Initialize attributes if view initialized from XML
        attrs?.let { attributeSet ->
            val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.StatusNumericBadge, 0, 0).apply {
                // The current property values act as fallbacks, so missing attributes keep the
                // defaults. Each assignment goes through its setter, so the number is first
                // rendered against the default maximum and then rendered again once the XML
                // maximum is set.
                statusNumericBadgeNumber = getInteger(R.styleable.StatusNumericBadge_statusNumericBadgeNumber, statusNumericBadgeNumber)
                statusNumericBadgeMaxNumber = getInteger(R.styleable.StatusNumericBadge_statusNumericBadgeMaxNumber, statusNumericBadgeMaxNumber)
                statusNumericBadgeThin = getBoolean(R.styleable.StatusNumericBadge_statusNumericBadgeThin, statusNumericBadgeThin)
            }
            // The TypedArray is returned to the pool once all three values have been copied out.
            typedArray.recycle()
        } ?: run { statusNumericBadgeThin = kDefaultNumericBadgeThin }
    }

    // --- Internal utils ---
    private fun updateNumberInBadge() {
        binding.tvStatusBadgeNumber.apply {
            // For example, a number of 120 with a maximum of 99 shows "99+", while 99 itself shows
            // "99" because only strictly greater values are capped.
            text = if (statusNumericBadgeNumber > statusNumericBadgeMaxNumber) { "$statusNumericBadgeMaxNumber+" } else { "$statusNumericBadgeNumber" }
        }
    }

    // --- Overrides ---
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        // Only this view's own state is saved, so the inner text view does not write entries of
        // its own; its content is rebuilt from the three restored properties.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    override fun onSaveInstanceState(): Parcelable? {
        // BaseSavedState needs a non-null parent state, so EMPTY_STATE stands in when the
        // superclass returns null.
        return SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE).apply {
            statusNumericBadgeNumber = this@StatusNumericBadge.statusNumericBadgeNumber
            statusNumericBadgeMaxNumber = this@StatusNumericBadge.statusNumericBadgeMaxNumber
            isStatusNumericBadgeThin = this@StatusNumericBadge.statusNumericBadgeThin
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        when (state) {
            is SavedState -> {
                // The parent state is restored first, and then each property is set through its
                // setter so the text and margins are refreshed.
                super.onRestoreInstanceState(state.superState)
                statusNumericBadgeNumber = state.statusNumericBadgeNumber
                statusNumericBadgeMaxNumber = state.statusNumericBadgeMaxNumber
                statusNumericBadgeThin = state.isStatusNumericBadgeThin
            }
            else -> super.onRestoreInstanceState(state)
        }
    }

    /**
     * This Parcelable holds the number, the maximum and the thin flag. The field order in the
     * parcel constructor must match writeToParcel exactly.
     */
    class SavedState : BaseSavedState {
        var statusNumericBadgeNumber: Int = kDefaultNumericBadgeNumber
        var statusNumericBadgeMaxNumber: Int = kDefaultNumericBadgeMaxNumber
        var isStatusNumericBadgeThin = kDefaultNumericBadgeThin

        constructor(superState: Parcelable) : super(superState) {}

        private constructor(parcelIn: Parcel) : super(parcelIn) {
            statusNumericBadgeNumber = parcelIn.readInt()
            statusNumericBadgeMaxNumber = parcelIn.readInt()
            // The boolean is stored as an int, with 1 for thin and 0 otherwise, and is decoded by
            // comparing with 1.
            isStatusNumericBadgeThin = parcelIn.readInt() == 1
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(statusNumericBadgeNumber)
            out.writeInt(statusNumericBadgeMaxNumber)
            out.writeInt(if (isStatusNumericBadgeThin) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcelIn: Parcel): SavedState {
                    return SavedState(parcelIn)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
