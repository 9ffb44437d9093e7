package com.intuit.coreui.uicomponents.custom

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CheckResult
import androidx.annotation.IntRange
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import com.intuit.coreui.R
import com.intuit.coreui.databinding.LayoutDialProgressCardBinding
import com.intuit.coreui.uicomponents.custom.DialProgressCard.CardState.DATA
import com.intuit.coreui.uicomponents.custom.DialProgressCard.CardState.ERROR
import com.intuit.coreui.uicomponents.custom.DialProgressCard.CardState.LOADING
import com.intuit.coreui.utils.gone
import com.intuit.coreui.utils.visible
import com.intuit.coreui.utils.visibleIfOrGone
import com.intuit.coreui.utils.visibleIfOrInvisible

/**
 * Card component that contains a DialProgress indicator.
 */
class DialProgressCard : MaterialCardView {

    /**
     * Three display modes. LOADING shows only the loading view, DATA shows title, subtitle and
     * dial with the value, and ERROR shows them with progress forced to 0 and the value hidden.
     */
    enum class CardState {
        LOADING,
        DATA,
        ERROR
    }

    private lateinit var binding: LayoutDialProgressCardBinding

    /**
     * The setter reads binding, so it must not run before init has inflated the layout. Every call
     * also rewrites hideProgressValue in DATA and ERROR, overriding any earlier explicit value.
     */
    var cardState: CardState = CARD_STATE_DEFAULT
        set(value) {
            field = value
            when (value) {
                LOADING -> {
                    binding.loadingState.visible()
                    dataStateVisibility(false)
                }
                DATA -> {
                    binding.loadingState.gone()
                    hideProgressValue = false
                    dataStateVisibility(true)
                }
                ERROR -> {
                    binding.loadingState.gone()
                    // Progress is not restored when leaving ERROR. Going back to DATA shows 0
                    // until progress is set again.
                    binding.dialProgress.progress = 0
                    hideProgressValue = true
                    dataStateVisibility(true)
                }
            }
            // Child visibilities changed above, so the card is asked to re-measure.
            binding.root.requestLayout()
        }

    /**
     * Updates the progress of the indicator.
     */
    var progress: Int
        @IntRange(from = 0, to = 100)
        get() = binding.dialProgress.progress
        set(@IntRange(from = 0, to = 100) value) {
            binding.dialProgress.progress = value
        }

    /**
     * Updates the title of the card.
     */
    @get:CheckResult
    var title: CharSequence
        get() = binding.title.text
        set(value) {
            binding.title.text = value
        }

    @get:CheckResult
    var subtitle: CharSequence
        get() = binding.subtitle.text
        set(value) {
            binding.subtitle.text = value
            // In LOADING the subtitle stays hidden by dataStateVisibility. Its blankness is
            // checked again the next time the state becomes DATA or ERROR. For example, a subtitle
            // of "  " in DATA becomes gone.
            if (cardState == DATA || cardState == ERROR) {
                binding.subtitle.visibleIfOrGone(!value.isBlank())
            }
        }

    /**
     * Updates the visibility of the progress value.
     */
    var hideProgressValue: Boolean
        get() = binding.dialProgress.hideProgressValue
        set(value) {
            binding.dialProgress.hideProgressValue = value
        }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init(context, attrs)
    }

    /**
     * Inflates the binding into this view and then styles binding.root as a card. Every
     * constructor path ends by assigning cardState, so visibilities are always applied once here.
     */
    private fun init(context: Context, attrs: AttributeSet? = null) {
        binding = LayoutDialProgressCardBinding.inflate(LayoutInflater.from(context), this)
        (binding.root as MaterialCardView).apply {
            radius = context.resources.getDimension(R.dimen.dashCardCornerRadius)
            strokeColor = ContextCompat.getColor(context, R.color.borderDivider)
            strokeWidth = context.resources.getDimension(R.dimen.dashCardBorderStrokeWidth).toInt()
            elevation = context.resources.getDimension(R.dimen.dashCardElevation)
        }
        attrs?.let {
            context.obtainStyledAttributes(attrs, R.styleable.DialProgressCard, 0, 0).apply {
                // The current dial progress is the fallback when the attribute is absent.
                progress = getInt(R.styleable.DialProgressCard_android_progress, progress)
                title = getString(R.styleable.DialProgressCard_dialProgressCardTitle) ?: ""
                subtitle = getString(R.styleable.DialProgressCard_dialProgressCardSubtitle) ?: ""
                hideProgressValue = getBoolean(
                    R.styleable.DialProgressCard_dialProgressCardHideProgressValue,
                    hideProgressValue
                )
                // Maps the stored int: 0 gives LOADING, 1 gives DATA, and any other value (for
                // example 2 or -1) gives ERROR. With no value, the default state is used.
                cardState = if (hasValue(R.styleable.DialProgressCard_dialProgressCardState)) {
                    when (getInt(R.styleable.DialProgressCard_dialProgressCardState, 0)) {
                        0 -> LOADING
                        1 -> DATA
                        else -> ERROR
                    }
                } else {
                    CARD_STATE_DEFAULT
                }
                // The TypedArray is released only after every attribute has been read.
                recycle()
            }
        } ?: run { cardState = CARD_STATE_DEFAULT }
    }

    /**
     * Title and dial use invisible, so they keep their space. The subtitle collapses and shows
     * only when the data views are shown and its text is not blank.
     */
    private fun dataStateVisibility(show: Boolean) {
        binding.title.visibleIfOrInvisible(show)
        binding.subtitle.visibleIfOrGone(show && !subtitle.isBlank())
        binding.dialProgress.visibleIfOrInvisible(show)
    }

    // Children are not saved separately; their values are kept in this view's SavedState.
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        // Child views are not saved or restored on their own, so their ids cannot clash. All child
        // values go through SavedState instead.
        super.dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        super.dispatchThawSelfOnly(container)
    }

    override fun onSaveInstanceState(): Parcelable {
        // The superclass may return null, but SavedState needs a non-null parent state.
        val parcelable = super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE
        val ss = SavedState(parcelable)
        ss.progress = progress
        ss.title = title
        ss.subtitle = subtitle
        ss.hideProgressValue = hideProgressValue
        ss.cardState = cardState
        return ss
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // A state this class did not write is passed to the superclass unchanged.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        progress = state.progress
        title = state.title
        subtitle = state.subtitle
        hideProgressValue = state.hideProgressValue
        // cardState is assigned last, so its setter decides final visibility from the restored
        // subtitle. In DATA or ERROR it also overrides the restored hideProgressValue, and ERROR
        // also zeroes the restored progress.
        cardState = state.cardState
    }

    private class SavedState : BaseSavedState {

        var title: CharSequence = ""
        var subtitle: CharSequence = ""
        var cardState: CardState = CARD_STATE_DEFAULT
        var progress: Int = 0
        var hideProgressValue: Boolean = false

        /**
         * Fields must be read in exactly the order writeToParcel writes them: progress, title,
         * subtitle, flag, then state name.
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            progress = parcelIn.readInt()
            title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcelIn)
            subtitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcelIn)
            hideProgressValue = parcelIn.readInt() == 1
            // A missing name falls back to the default state. A name that matches no constant
            // makes valueOf throw IllegalArgumentException.
            cardState = CardState.valueOf(parcelIn.readString() ?: CARD_STATE_DEFAULT.name)
        }

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(progress)
            TextUtils.writeToParcel(title, out, 0)
            TextUtils.writeToParcel(subtitle, out, 0)
            // The boolean is stored as 1 or 0, and the reader treats only 1 as true.
            out.writeInt(if (hideProgressValue) 1 else 0)
            out.writeString(cardState.name)
        }

        companion object {
            /**
             * The field is exposed as a static Java field named CREATOR, which is where the
             * Parcelable machinery looks for it.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcelIn: Parcel): SavedState = SavedState(parcelIn)

                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        /**
         * The default state is DATA. It is used for the initial field value, when there are no
         * attributes or no state attribute, and as the parcel fallback.
         */
        private val CARD_STATE_DEFAULT = DATA
    }
}
