/*
 * A flat, rounded card that shows a title with a leading status icon placed by an alignment
 * gravity. Construction inflates the layout, applies fixed card styling, then reads title, type
 * and alignment from XML attributes through the same public setters callers use, so the stored
 * fields and the views stay in step. Saving state copies those three values into the nested
 * SavedState, which writes the enums by name, and restoring replays them through the setters.
 * Child views are left out of the framework's per-view state pass, so only the card's own state is
 * kept.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.content.res.TypedArray
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat

import com.google.android.material.card.MaterialCardView
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.LayoutDashCompletionCardBinding

/**
 * A custom card View to serve as completion card.
 */
class DashCompletionCard : MaterialCardView {
    /**
     * Every setter dereferences this, so initialize must inflate it before any setter runs.
     */
    private lateinit var binding: LayoutDashCompletionCardBinding

    /** Keeps the title of the card */
    private var title: CharSequence = ""

    /** Keeps the cardType of the card */
    private var cardType: CompletionCardType = DEFAULT_COMPL_CARD_TYPE

    /** Keeps the cardAlignment of the card */
    private var cardAlignment: CompletionAlignment = DEFAULT_COMPL_CARD_ALIGNMENT

    /**
     * Basic constructor
     * @param context the context
     */
    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    /**
     * Constructor with attrs
     * @param context the context
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context, attrs)
    }

    /**
     * Constructor with attrs and defStyleAttr
     * @param context the context
     */
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    /**
     * Initializes component.
     * @param context : Context
     * @param attrs : AttributeSet
     */
    private fun initialize(context: Context, attrs: AttributeSet?) {
        binding = LayoutDashCompletionCardBinding.inflate(LayoutInflater.from(context), this)
        // These run after the superclass constructor has applied the style, so they replace any
        // elevation, padding, stroke or radius supplied through XML.
        cardElevation = 0f
        useCompatPadding = false
        strokeWidth = 0
        radius = context.resources.getDimension(R.dimen.infoCardCornerRadius)
        setCardBackgroundColor(
            ResourcesCompat.getColor(
                resources,
                R.color.color_container_background_secondary,
                context.theme
            )
        )

        attrs?.let {
            var array: TypedArray = context.obtainStyledAttributes(
                it,
                R.styleable.DashCompletionCard,
                0, 0
            )

            val titleValue: String =
                array.getString(R.styleable.DashCompletionCard_dashCompletionCardTitle).orEmpty()
            setTitle(titleValue)

            // Any integer other than 0 or 1 maps to ERROR, so a value of 7 gives ERROR. When the
            // attribute is absent, the default INFORMATION is used.
            val cardTypeValue: CompletionCardType = if (
                array.hasValue(R.styleable.DashCompletionCard_dashCompletionCardType)
            ) {
                when (array.getInt(R.styleable.DashCompletionCard_dashCompletionCardType, 0)) {
                    0 -> CompletionCardType.INFORMATION
                    1 -> CompletionCardType.WARNING
                    else -> CompletionCardType.ERROR
                }
            } else {
                DEFAULT_COMPL_CARD_TYPE
            }
            setCardType(cardTypeValue)

            // The XML value indexes the enum by declaration order, so 1 gives CENTER. A missing
            // attribute reads as -1 and an out-of-range value such as 5 gives null; both fall back
            // to LEFT. Reordering the enum constants changes what existing XML values mean.
            setCardAlignment(
                CompletionAlignment.values()
                    .getOrNull(
                        array.getInt(
                            R.styleable.DashCompletionCard_dashCompletionCardAlignment,
                            -1
                        )
                    ) ?: DEFAULT_COMPL_CARD_ALIGNMENT
            )

            array.recycle()
        } ?: run {
            setCardType(DEFAULT_COMPL_CARD_TYPE)
        }
    }

    /**
     * Setter function for dashCompletionCardTitle.
     * @param value : CharSequence
     */
    fun setTitle(value: CharSequence) {
        this.title = value
        binding.tvDashCompletionCardTitle.text = value
    }

    /**
     * Setter function for dashCompletionCardType.
     * @param value : CompletionCardType
     */
    fun setCardType(value: CompletionCardType) {
        this.cardType = value
        // The icon is set as the left drawable with no top, right or bottom drawables, so changing
        // the type replaces the previous icon.
        binding.tvDashCompletionCardTitle.setCompoundDrawablesWithIntrinsicBounds(
            value.icon,
            0,
            0,
            0
        )
    }

    /**
     * Setter function for dashCompletionCardAlignment.
     * @param value : CompletionAlignment
     */
    fun setCardAlignment(value: CompletionAlignment) {
        this.cardAlignment = value
        val layoutParams = binding.tvDashCompletionCardTitle.layoutParams

        (layoutParams as? FrameLayout.LayoutParams)?.let {
            it.gravity = value.gravity
            binding.tvDashCompletionCardTitle.layoutParams = it
        }
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        // Clickability follows the listener, so passing null makes the card non-clickable and
        // non-focusable again.
        if (listener == null) {
            isClickable = false
            isFocusable = false
        } else {
            isClickable = true
            isFocusable = true
        }
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        // Only this card's own state is saved. The title view's state is not stored separately,
        // because onRestoreInstanceState rebuilds it through the setters.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    // region SAVES THE COMPONENT'S STATE
    override fun onSaveInstanceState(): Parcelable =
        SavedState(super.onSaveInstanceState() ?: BaseSavedState.EMPTY_STATE).also {
            it.title = title
            it.cardType = cardType
            it.cardAlignment = cardAlignment
        }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        // The superclass state must be unwrapped and handed back first, before the card's own
        // values are replayed.
        super.onRestoreInstanceState(state.superState)
        setTitle(state.title)
        setCardType(state.cardType)
        setCardAlignment(state.cardAlignment)
    }

    class SavedState : BaseSavedState {

        /**
         * Kept as a CharSequence so that spans survive the parcel round trip through TextUtils.
         */
        var title: CharSequence = ""
        var cardType: CompletionCardType = DEFAULT_COMPL_CARD_TYPE
        var cardAlignment: CompletionAlignment = DEFAULT_COMPL_CARD_ALIGNMENT

        /**
         * Constructor
         * @param superState : Parcelable
         */
        constructor(superState: Parcelable) : super(superState)

        /**
         * Constructor with parcelIn param
         * @param parcelIn : Parcel
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            // The read order must match writeToParcel exactly: title, type name, then alignment
            // name.
            this.title =
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcelIn)
            // A null string falls back to the default name. A name that matches no constant makes
            // valueOf throw IllegalArgumentException, so renaming a constant breaks state saved
            // under the old name.
            this.cardType =
                CompletionCardType.valueOf(
                    parcelIn.readString() ?: DEFAULT_COMPL_CARD_TYPE.name
                )
            this.cardAlignment =
                CompletionAlignment.valueOf(
                    parcelIn.readString() ?: DEFAULT_COMPL_CARD_ALIGNMENT.name
                )
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            // This writes the CharSequence together with its parcelable spans, to match
            // TextUtils.CHAR_SEQUENCE_CREATOR on the read side.
            TextUtils.writeToParcel(title, out, 0)
            out.writeString(cardType.name)
            out.writeString(cardAlignment.name)
        }

        companion object {
            /**
             * This exposes CREATOR as a static field, which the Parcelable contract looks up when
             * recreating the state.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcelIn: Parcel): SavedState = SavedState(parcelIn)
                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }
    // endregion

    /**
     * Getter function for cardType.
     * @return CompletionCardType
     */
    fun getCardType() = this.cardType

    /**
     * Getter function for title.
     * @return : CharSequence
     */
    fun getTitle(): CharSequence {
        return this.title
    }

    /**
     * Getter function for cardAlignment.
     * @return : CompletionAlignment
     */
    fun getCardAlignment(): CompletionAlignment {
        return this.cardAlignment
    }

    /**
     * These defaults are shared by the card's fields, by SavedState's initial values and by the
     * parcel and attribute fallbacks.
     */
    companion object {
        private val DEFAULT_COMPL_CARD_TYPE = CompletionCardType.INFORMATION
        private val DEFAULT_COMPL_CARD_ALIGNMENT = CompletionAlignment.LEFT
    }

    /**
     * enum for the icon
     */
    enum class CompletionCardType(internal val icon: Int) {
        /**
         * Each constant carries the drawable resource id that setCardType draws before the title.
         */
        INFORMATION(R.drawable.ca_badge_info_20),
        WARNING(R.drawable.ca_badge_warning_20),
        ERROR(R.drawable.ca_badge_critical_20),
    }

    /**
     * enum for the title alignment
     */
    enum class CompletionAlignment(internal val gravity: Int) {
        /**
         * START and END follow the layout direction, so LEFT and RIGHT swap sides in right-to-left
         * layouts, and both keep the title vertically centred.
         */
        LEFT(Gravity.START or Gravity.CENTER_VERTICAL),
        CENTER(Gravity.CENTER),
        RIGHT(Gravity.END or Gravity.CENTER_VERTICAL),
    }
}
