/*
 * Builds a card view whose public properties each store a value and immediately push it into a
 * child view of the inflated layout. The layout is inflated into the card first, because every
 * setter writes through `binding`. Initial values come from XML attributes when present, and each
 * is assigned through its setter so the views update. Across state saves, all properties travel
 * together in one `SavedState` parcel, and child views are stopped from saving their own state.
 */
package com.intuit.coreui.uicomponents.custom

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.card.MaterialCardView
import com.intuit.coreui.R
import com.intuit.coreui.databinding.LayoutCarouselCardBinding
import com.intuit.coreui.utils.setExtendedHtmlText
import com.intuit.coreui.utils.visibleIfOrGone
import com.intuit.coreui.utils.visibleIfOrInvisible

/**
 * A card showing a title, description, status badge, timestamp, overflow button and indicator.
 */
class CarouselCard : MaterialCardView {

    /**
     * Assigned only in `initialize`. Any property setter that runs before that throws, since it
     * reads `binding`.
     */
    lateinit var binding: LayoutCarouselCardBinding
        private set

    /**
     * The initializer writes the backing field directly without running the setter. So
     * construction never touches `binding` before it exists, and the view shows the layout's own
     * content until a setter runs.
     */
    var title: String = ""
        set(value) {
            field = value
            binding.carouselCardTitle.setExtendedHtmlText(value)
        }

    var description: String = ""
        set(value) {
            field = value
            binding.carouselCardDescription.apply {
                setExtendedHtmlText(value)
                // A blank value such as "  " hides the description entirely.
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

    var showOverflow: Boolean = false
        set(value) {
            field = value
            // Uses the invisible variant, unlike description and indicator, which use the gone
            // variant.
            binding.carouselCardOverflow.visibleIfOrInvisible(value)
        }

    var showIndicator: Boolean = false
        set(value) {
            field = value
            binding.carouselCardIndicator.visibleIfOrGone(value)
        }

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet? = null) {
        // Must run before any property assignment below. The layout is inflated with this card as
        // its parent.
        binding = LayoutCarouselCardBinding.inflate(LayoutInflater.from(context), this)

        radius = resources.getDimension(R.dimen.dashCardCornerRadius)
        cardElevation = resources.getDimension(R.dimen.dashCardElevation)

        // With no attributes, as in the one-argument constructor, every property keeps its
        // default.
        attrs?.let {
            // `apply` returns the TypedArray, so `recycle` runs only after every read.
            context.obtainStyledAttributes(attrs, R.styleable.CarouselCard, 0, 0).apply {
                // If the attribute is absent, the current value is assigned again through the
                // setter, which still refreshes the view.
                title = getString(R.styleable.CarouselCard_carouselCardTitle) ?: title
                description = getString(R.styleable.CarouselCard_carouselCardDescription) ?: description
                badgeText = getString(R.styleable.CarouselCard_carouselCardBadgeText) ?: badgeText
                // The attribute is an enum ordinal. An out-of-range number makes `getOrNull`
                // return null, so the current type is kept; for example, with three enum values, 5
                // leaves NEUTRAL.
                badgeType = StatusBadge.StatusBadgeType
                    .values()
                    .getOrNull(
                        getInt(
                            R.styleable.CarouselCard_carouselCardBadgeType,
                            badgeType.ordinal
                        )
                    ) ?: badgeType
                showOverflow = getBoolean(
                    R.styleable.CarouselCard_carouselCardShowOverflow,
                    showOverflow
                )
                showIndicator = getBoolean(
                    R.styleable.CarouselCard_carouselCardShowIndicator,
                    showIndicator
                )
                timestampText = getString(R.styleable.CarouselCard_carouselCardTimestampText) ?: timestampText
            }.recycle()
        }
    }

    fun setOverflowClickListener(clickListener: OnClickListener?) {
        binding.carouselCardOverflow.setOnClickListener(clickListener)
    }

    override fun onSaveInstanceState(): Parcelable {
        // `BaseSavedState` needs a non-null parent state, so `EMPTY_STATE` stands in when super
        // returns null.
        return SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE).also {
            it.carouselCardTitle = title
            it.carouselCardDescription = description
            it.carouselCardBadgeText = badgeText
            it.carouselCardBadgeType = badgeType
            it.carouselCardShowOverflow = showOverflow
            it.carouselCardShowIndicator = showIndicator
            it.carouselCardTimestampText = timestampText
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Any state not created by this class goes to super unchanged.
        val savedState = (state as? SavedState)
        if (savedState == null) {
            super.onRestoreInstanceState(state)
            return
        }
        // Super receives the wrapped parent state, not this class's wrapper.
        super.onRestoreInstanceState(savedState.superState)
        // Each assignment runs its setter, so the restored values reach the child views.
        title = savedState.carouselCardTitle
        description = savedState.carouselCardDescription
        badgeText = savedState.carouselCardBadgeText
        badgeType = savedState.carouselCardBadgeType
        showOverflow = savedState.carouselCardShowOverflow
        showIndicator = savedState.carouselCardShowIndicator
        timestampText = savedState.carouselCardTimestampText
    }

    // Child views are not saved individually; this view saves their state itself.
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>?) {
        // Saves only this view's own state, so child views in the inflated layout never store or
        // restore separate state that could override the values restored below.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>?) {
        dispatchThawSelfOnly(container)
    }

    /**
     * Holds one field per card property. Its parcel format is defined by `writeToParcel` and read
     * back by the private constructor.
     */
    private class SavedState : View.BaseSavedState {
        var carouselCardTitle: String = ""
        var carouselCardDescription: String = ""
        var carouselCardBadgeText: String = ""
        var carouselCardBadgeType: StatusBadge.StatusBadgeType = DEFAULT_BADGE_TYPE
        var carouselCardTimestampText: String = ""
        var carouselCardShowOverflow: Boolean = false
        var carouselCardShowIndicator: Boolean = false

        constructor(superState: Parcelable) : super(superState)

        /**
         * Reads must follow the exact write order: title, description, badge text, badge type,
         * overflow, indicator, then timestamp last.
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            carouselCardTitle = parcelIn.readString() ?: ""
            carouselCardDescription = parcelIn.readString() ?: ""
            carouselCardBadgeText = parcelIn.readString() ?: ""
            // The badge type is stored by name rather than ordinal, so reordering the enum does
            // not change what is restored. `valueOf` throws on a name the enum no longer has.
            carouselCardBadgeType = StatusBadge.StatusBadgeType.valueOf(
                parcelIn.readString() ?: DEFAULT_BADGE_TYPE.name
            )
            // Booleans travel as ints, with 1 meaning true and any other value false.
            carouselCardShowOverflow = parcelIn.readInt() == 1
            carouselCardShowIndicator = parcelIn.readInt() == 1
            carouselCardTimestampText = parcelIn.readString() ?: ""
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(carouselCardTitle)
            out.writeString(carouselCardDescription)
            out.writeString(carouselCardBadgeText)
            // Writes `name`, which matches the `valueOf` read.
            out.writeString(carouselCardBadgeType.name)
            out.writeInt(if (carouselCardShowOverflow) 1 else 0)
            out.writeInt(if (carouselCardShowIndicator) 1 else 0)
            out.writeString(carouselCardTimestampText)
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

    /**
     * `DEFAULT_BADGE_TYPE` is shared by the `badgeType` property and `SavedState`, so a fresh card
     * and an empty saved state agree.
     */
    companion object {
        //region Defaults
        private val DEFAULT_BADGE_TYPE = StatusBadge.StatusBadgeType.NEUTRAL
        //endregion
    }
}
