/*
 * Shows a count in a badge, replacing it with "max+" once it goes past a cap, and lets the badge
 * switch between thin and standard padding around the text. Initialization inflates the layout,
 * applies a tinted background, then reads the XML attributes through the property setters. Each
 * setter re-renders right away: the number and max setters rewrite the text, and the thin setter
 * swaps the text's margins. State is written to a SavedState parcel and restored through the same
 * setters, while child views are left out of save and restore.
 */
package com.intuit.coreui.uicomponents.custom

import android.content.Context
import android.content.res.ColorStateList
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.intuit.coreui.R
import com.intuit.coreui.databinding.LayoutStatusNumericBadgeBinding
import com.intuit.coreui.utils.CommonUIUtils

/**
 * Badge showing a number, capped at a maximum ("max+"), in a standard or thin layout.
 **/
class StatusNumericBadge : FrameLayout {
    private var _binding: LayoutStatusNumericBadgeBinding? = null

    /**
     * Throws if read before initialize assigns _binding, and every property setter reads it.
     */
    private val binding get() = _binding!!

    private companion object {
        const val kDefaultNumericBadgeNumber: Int = 0
        const val kDefaultNumericBadgeMaxNumber: Int = 99
        const val kDefaultNumericBadgeThin: Boolean = false

        val kDefaultBadgeBgColor = R.color.statusNew
        // margins around the number text, in dp
        const val kDefaultHorizontalMarginThinDp = 4
        const val kDefaultHorizontalMarginStandardDp = 6
        const val kDefaultVerticalMarginThinDp: Int = 0
        const val kDefaultVerticalMarginStandardDp: Int = 2
    }
    /**
     * In initialize the number is assigned before the max, so the text is rendered twice. The
     * second render uses the final pair of values.
     */
    var statusNumericBadgeNumber: Int = kDefaultNumericBadgeNumber
        set(value) {
            field = value
            updateNumberInBadge()
        }
    var statusNumericBadgeMaxNumber: Int = kDefaultNumericBadgeMaxNumber
        set(value) {
            field = value
            updateNumberInBadge()
        }

    var statusNumericBadgeThin: Boolean = kDefaultNumericBadgeThin
        set(value) {
            field = value
            // The cast needs the text view's parent to supply MarginLayoutParams. Assigning the
            // params back afterwards makes the view apply the new margins.
            val param = binding.tvStatusBadgeNumber.layoutParams as ViewGroup.MarginLayoutParams
            val margins = if (value) thinMargins else standardMargins
            // First is horizontal and second is vertical. Each is used on both opposite sides, so
            // the text stays centered.
            val (horizontalOffset, verticalOffset) = margins
            param.setMargins(horizontalOffset, verticalOffset, horizontalOffset, verticalOffset)
            binding.tvStatusBadgeNumber.layoutParams = param
        }

    // (horizontal, vertical) margins in pixels
    private val thinMargins: Pair<Int, Int> by lazy {
        // Lazy, so the dp-to-pixel conversion runs on the first use of the thin setter and then
        // reuses the result.
        val horizontal = CommonUIUtils.dpToPx(context, kDefaultHorizontalMarginThinDp)
        val vertical = CommonUIUtils.dpToPx(context, kDefaultVerticalMarginThinDp)
        Pair(horizontal, vertical)
    }
    /**
     * Built from 6 dp horizontal and 2 dp vertical, against 4 dp and 0 dp for thin.
     */
    private val standardMargins: Pair<Int, Int> by lazy {
        val horizontal = CommonUIUtils.dpToPx(context, kDefaultHorizontalMarginStandardDp)
        val vertical = CommonUIUtils.dpToPx(context, kDefaultVerticalMarginStandardDp)
        Pair(horizontal, vertical)
    }

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initialize(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defAttr: Int) :
        super(context, attributeSet, defAttr) {
        initialize(context, attributeSet)
    }

    private fun initialize(context: Context, attributeSet: AttributeSet? = null) {
        // Inflates with this view as the parent, so the layout's views become children of the
        // badge.
        _binding = LayoutStatusNumericBadgeBinding.inflate(LayoutInflater.from(context), this)

        background = ResourcesCompat.getDrawable(resources, R.drawable.shape_insight_card_icon_bg, null)
        // The tint colors whatever shape the background drawable draws.
        backgroundTintList = ColorStateList.valueOf(ResourcesCompat.getColor(resources, kDefaultBadgeBgColor, null))

        if (attributeSet != null) {
            val a = context.obtainStyledAttributes(attributeSet, R.styleable.StatusNumericBadge, 0, 0)
            statusNumericBadgeNumber =
                a.getInteger(R.styleable.StatusNumericBadge_statusNumericBadgeNumber, kDefaultNumericBadgeNumber)
            statusNumericBadgeMaxNumber =
                a.getInteger(
                    R.styleable.StatusNumericBadge_statusNumericBadgeMaxNumber,
                    kDefaultNumericBadgeMaxNumber
                )
            statusNumericBadgeThin =
                a.getBoolean(R.styleable.StatusNumericBadge_statusNumericBadgeThin, kDefaultNumericBadgeThin)
            // The TypedArray must not be read after recycle, so all three values are read first.
            a.recycle()
        } else {
            // Sets the standard margins explicitly. The number text keeps the layout's initial
            // content until the number or max is assigned.
            statusNumericBadgeThin = false
        }
    }

    private fun updateNumberInBadge() {
        // update our view here based on state.
        binding.tvStatusBadgeNumber.apply {
            // Only a strictly greater number is capped. With max 99, 150 shows "99+", 99 shows
            // "99", and a negative number shows as is.
            text = if (statusNumericBadgeNumber > statusNumericBadgeMaxNumber) {
                "$statusNumericBadgeMaxNumber+"
            } else {
                statusNumericBadgeNumber.toString()
            }
        }
    }
    /** Save and restore the view state of this badge only, not of its children **/
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) =
        dispatchFreezeSelfOnly(container)
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) =
        dispatchThawSelfOnly(container)
    override fun onSaveInstanceState(): Parcelable {
        // Falls back to EMPTY_STATE because BaseSavedState needs a non-null parent state.
        val savedState = SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE)
        savedState.statusNumericBadgeNumber = statusNumericBadgeNumber
        savedState.statusNumericBadgeMaxNumber = statusNumericBadgeMaxNumber
        savedState.statusNumericBadgeThin = statusNumericBadgeThin
        return savedState
    }
    override fun onRestoreInstanceState(state: Parcelable) {
        // Any other state type goes straight to the superclass, and the badge keeps its current
        // values.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        // The parent state is restored first. The setters then re-render the text and margins from
        // the saved values.
        super.onRestoreInstanceState(state.superState)
        statusNumericBadgeNumber = state.statusNumericBadgeNumber
        statusNumericBadgeMaxNumber = state.statusNumericBadgeMaxNumber
        statusNumericBadgeThin = state.statusNumericBadgeThin
    }

    /**
     * Custom SavedState class holding the badge number, max number and thin flag.
    */
    class SavedState : View.BaseSavedState {
        /**
         * The parcel constructor overwrites all three fields, so these defaults only apply to a
         * state built from a parent state.
         */
        var statusNumericBadgeNumber: Int = 0
        var statusNumericBadgeMaxNumber: Int = kDefaultNumericBadgeMaxNumber
        var statusNumericBadgeThin: Boolean = false

        constructor(superState: Parcelable) : super(superState)

        /**
         * Reads must follow the same order as writeToParcel: number, max, then the thin flag.
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            statusNumericBadgeNumber = parcelIn.readInt()
            statusNumericBadgeMaxNumber = parcelIn.readInt()
            // The flag is stored as 1 or 0, and any value other than 1 reads as false.
            statusNumericBadgeThin = parcelIn.readInt() == 1
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(statusNumericBadgeNumber)
            out.writeInt(statusNumericBadgeMaxNumber)
            out.writeInt(if (statusNumericBadgeThin) 1 else 0)
        }

        companion object {
            @JvmField
            @Suppress("unused") // OK to suppress: used by view system
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                // Delegates to the private parcel constructor, which reads the fields back in
                // order.
                override fun createFromParcel(parcelIn: Parcel) = SavedState(parcelIn)

                override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
            }
        }
    }
}
