/*
 * A card view that shows a title, a description, a status badge, a timestamp, an overflow button
 * and an indicator. Each item is held in a property whose setter writes the value straight into
 * the inflated layout. Every constructor calls initialize, which inflates the layout, sets the
 * corner radius and elevation, and then feeds any XML attributes through those same setters. On
 * save, the seven property values are packed into a SavedState parcel, and on restore they are run
 * back through the setters. The child views never keep state of their own.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.card.MaterialCardView
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.LayoutCarouselCardBinding
import com.intuit.qbdsandroid.utils.setExtendedHtmlText
import com.intuit.qbdsandroid.utils.visibleIfOrGone
import com.intuit.qbdsandroid.utils.visibleIfOrInvisible

/**
 * @class CarouselCard
 * Card for Carousel component
 */
class CarouselCard : MaterialCardView {
    /**
     * Assigned first thing in initialize, and every setter below reads it. The inline defaults
     * such as "" write the backing field directly, so they never touch the binding before
     * inflation.
     */
    lateinit var binding: LayoutCarouselCardBinding
        private set

    var title: String = ""
        set(value) {
            field = value

            binding.carouselCardTitle.setExtendedHtmlText(value)
        }

    var description: String = ""
        set(value) {
            field = value

            with(binding.carouselCardDescription) {
                setExtendedHtmlText(value)

                // A blank description such as "  " removes the description view from the layout
                // entirely.
                visibleIfOrGone(value.isNotBlank())
            }
        }

    var badgeText: String = ""
        set(value) {
            field = value

            binding.carouselCardBadge.setStatusBadgeTitle(value)
        }

    var badgeType: StatusBadge.StatusBadgeType = DEFAULT_BADGE_TYPE
        set(value) {
            field = value

            binding.carouselCardBadge.setStatusBadgeType(value)
        }

    var timestampText: String = ""
        set(value) {
            field = value

            binding.carouselCardTimestamp.text = value
        }

    var showOverflow = false
        set(value) {
            field = value

            // The overflow button uses the invisible helper, while the indicator below uses the
            // gone helper.
            binding.carouselCardOverflow.visibleIfOrInvisible(value)
        }

    var showIndicator = false
        set(value) {
            field = value

            binding.carouselCardIndicator.visibleIfOrGone(value)
        }

    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        // Passing this as the root attaches the inflated children directly to the card.
        binding = LayoutCarouselCardBinding.inflate(LayoutInflater.from(context), this)

        radius = resources.getDimension(R.dimen.dashCardCornerRadius)
        cardElevation = resources.getDimension(R.dimen.dashCardElevation)

        // Views built from code pass null attrs, so all properties keep their declared defaults.
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.CarouselCard, 0, 0).apply {
                // The elvis fallback keeps the current value when the attribute is absent.
                title = getString(R.styleable.CarouselCard_carouselCardTitle) ?: title

                description =
                    getString(R.styleable.CarouselCard_carouselCardDescription) ?: description

                badgeText = getString(R.styleable.CarouselCard_carouselCardBadgeText) ?: badgeText

                // The attribute is read as an ordinal, defaulting to the current ordinal. An
                // out-of-range int, such as 9 with fewer constants, gives null from getOrNull and
                // keeps the current type. The attribute's integer values must follow the enum's
                // declaration order.
                badgeType = StatusBadge.StatusBadgeType.values().getOrNull(
                    getInt(
                        R.styleable.CarouselCard_carouselCardBadgeType,
                        badgeType.ordinal
                    )
                ) ?: badgeType

                showOverflow =
                    getBoolean(R.styleable.CarouselCard_carouselCardShowOverflow, showOverflow)

                showIndicator =
                    getBoolean(R.styleable.CarouselCard_carouselCardShowIndicator, showIndicator)

                timestampText = getString(R.styleable.CarouselCard_carouselCardTimestampText)
                    ?: timestampText

                // Recycled only after every attribute has been read.
                recycle()
            }
        }
    }

    fun setOverflowClickListener(clickListener: OnClickListener?) {
        binding.carouselCardOverflow.setOnClickListener(clickListener)
    }

    override fun onSaveInstanceState(): Parcelable {
        // BaseSavedState needs a non-null parent state, so EMPTY_STATE stands in when super
        // returns null.
        return SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE).also {
            it.carouselCardTitle = title
            it.carouselCardDescription = description
            it.carouselCardBadgeText = badgeText
            it.carouselCardBadgeType = badgeType
            it.shouldShowCarouselCardOverflow = showOverflow
            it.shouldShowCarouselCardIndicator = showIndicator
            it.carouselCardTimestampText = timestampText
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // State that this class did not produce goes to super unchanged.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        // The parent state is restored first, and then the setters re-apply each value to the
        // views.
        super.onRestoreInstanceState(state.superState)

        title = state.carouselCardTitle
        description = state.carouselCardDescription
        badgeText = state.carouselCardBadgeText
        badgeType = state.carouselCardBadgeType
        showOverflow = state.shouldShowCarouselCardOverflow
        showIndicator = state.shouldShowCarouselCardIndicator
        timestampText = state.carouselCardTimestampText
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>?) {
        // Only this view's own state is frozen. Children are skipped because their content is
        // rebuilt from the restored properties.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>?) {
        dispatchThawSelfOnly(container)
    }

    private class SavedState : View.BaseSavedState {
        var carouselCardTitle = ""
        var carouselCardDescription = ""
        var carouselCardBadgeText = ""
        var carouselCardBadgeType = DEFAULT_BADGE_TYPE
        var carouselCardTimestampText = ""
        var shouldShowCarouselCardOverflow = false
        var shouldShowCarouselCardIndicator = false

        constructor(superState: Parcelable) : super(superState)

        /**
         * The fields must be read in exactly the order writeToParcel writes them: three strings,
         * the badge name, two ints, then the timestamp.
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            carouselCardTitle = parcelIn.readString() ?: ""
            carouselCardDescription = parcelIn.readString() ?: ""
            carouselCardBadgeText = parcelIn.readString() ?: ""
            // A null name falls back to NEUTRAL, but an unknown name makes valueOf throw
            // IllegalArgumentException.
            carouselCardBadgeType = StatusBadge.StatusBadgeType.valueOf(
                parcelIn.readString() ?: DEFAULT_BADGE_TYPE.name
            )

            // Booleans are stored as ints, where 1 means true and anything else means false.
            shouldShowCarouselCardOverflow = parcelIn.readInt() == 1
            shouldShowCarouselCardIndicator = parcelIn.readInt() == 1

            carouselCardTimestampText = parcelIn.readString() ?: ""
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)

            out.writeString(carouselCardTitle)
            out.writeString(carouselCardDescription)
            out.writeString(carouselCardBadgeText)
            // The badge type is stored by name rather than ordinal, so reordering the enum
            // constants does not change how parcels decode.
            out.writeString(carouselCardBadgeType.name)
            out.writeInt(if (shouldShowCarouselCardOverflow) 1 else 0)
            out.writeInt(if (shouldShowCarouselCardIndicator) 1 else 0)
            out.writeString(carouselCardTimestampText)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcelIn: Parcel): SavedState = SavedState(parcelIn)

                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        /**
         * Shared default used by both the badgeType property and SavedState.
         */
        private val DEFAULT_BADGE_TYPE = StatusBadge.StatusBadgeType.NEUTRAL
    }
}
