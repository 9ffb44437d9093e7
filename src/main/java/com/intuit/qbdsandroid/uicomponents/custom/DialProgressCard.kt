/*
 * A card view that inflates a layout holding a dial progress view, a title, a subtitle and a
 * loading view, and exposes them as properties that read and write the bound views directly. The
 * cardState setter controls visibility. LOADING shows the loading view and hides the data views,
 * while DATA and ERROR hide it and show the data views; ERROR also zeroes the progress and hides
 * its value. Every constructor runs init, which creates the binding before any property is
 * touched. Instance state is kept in one SavedState parcel for the card itself, not per child
 * view.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.AbsSavedState
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.LayoutDialProgressCardBinding
import com.intuit.qbdsandroid.utils.gone
import com.intuit.qbdsandroid.utils.visible
import com.intuit.qbdsandroid.utils.visibleIfOrGone
import com.intuit.qbdsandroid.utils.visibleIfOrInvisible

/**
 *
 * Displays a rectangular shaped card containing the [DialProgressView] view along with a title and a subtitle.
 * Also provides functionalities to show loading and error states.
 */
class DialProgressCard : MaterialCardView {

    /**
     * Assigned only in init, so reading any property before a constructor finishes throws.
     */
    private lateinit var binding: LayoutDialProgressCardBinding

    /**
     * Returns the progress.
     */
    var progress: Int
        get() = binding.dialProgress.progress
        set(value) {
            binding.dialProgress.progress = value
        }

    /**
     * Returns the title of the card.
     */
    var title: CharSequence
        get() = binding.title.text
        set(value) {
            binding.title.text = value
        }

    /**
     * Returns the subtitle of the card. Hidden if inner content is empty/blank.
     */
    var subtitle: CharSequence
        get() = binding.subtitle.text
        set(value) {
            binding.subtitle.text = value
            // In LOADING the subtitle stays hidden here, and dataStateVisibility re-checks its
            // text when the state later becomes DATA or ERROR.
            if (cardState == CardState.DATA || cardState == CardState.ERROR) {
                // A value of only spaces is blank, so the subtitle collapses.
                binding.subtitle.visibleIfOrGone(value.isNotBlank())
            }
        }

    /**
     * Hides the progress value if [hide] is `true`, otherwise displays the value.
     */
    var hideProgressValue: Boolean
        get() = binding.dialProgress.hideProgressValue
        set(hide) {
            binding.dialProgress.hideProgressValue = hide
        }

    /**
     * Sets the card state to either [CardState.LOADING], [CardState.DATA] or [CardState.ERROR]
     */
    var cardState: CardState = CARD_STATE_DEFAULT
        set(value) {
            // The field is stored before the views change, so later subtitle setter calls see the
            // new state.
            field = value
            when (value) {
                CardState.LOADING -> {
                    binding.loadingState.visible()
                    dataStateVisibility(false)
                }
                CardState.DATA -> {
                    binding.loadingState.gone()
                    // Entering DATA always shows the progress value, whatever hideProgressValue
                    // held before.
                    hideProgressValue = false
                    dataStateVisibility(true)
                }
                CardState.ERROR -> {
                    binding.loadingState.gone()
                    // The previous progress is discarded, so returning to DATA later shows 0 until
                    // progress is set again.
                    binding.dialProgress.progress = 0
                    hideProgressValue = true
                    dataStateVisibility(true)
                }
            }
            binding.root.requestLayout()
        }

    /**
     * Title and dial become invisible and keep their layout space, while the subtitle uses gone
     * and collapses, also when its text is blank.
     */
    private fun dataStateVisibility(show: Boolean) {
        binding.apply {
            title.visibleIfOrInvisible(show)
            subtitle.visibleIfOrGone(show && this@DialProgressCard.subtitle.isNotBlank())
            dialProgress.visibleIfOrInvisible(show)
        }
    }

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
     * Initializes the layout
     */
    private fun init(context: Context, attributeSet: AttributeSet? = null) {
        // Passing this as the parent attaches the inflated layout to the card.
        binding = LayoutDialProgressCardBinding.inflate(LayoutInflater.from(context), this)
        (binding.root as MaterialCardView).apply {
            // Corner radius, stroke and elevation come from dimension resources on every
            // construction, before any XML attributes are applied.
            radius = context.resources.getDimension(R.dimen.dashCardCornerRadius)
            setStrokeColor(ContextCompat.getColor(context, CARD_STROKE_COLOR_DEFAULT))
            strokeWidth = context.resources.getDimension(R.dimen.dashCardBorderStrokeWidth).toInt()
            elevation = context.resources.getDimension(R.dimen.dashCardElevation)

            if (attributeSet != null) {
                val att = context.obtainStyledAttributes(
                    attributeSet,
                    R.styleable.DialProgressCard,
                    0,
                    0
                )
                // When the attribute is absent, the dial's current progress is kept.
                this@DialProgressCard.progress =
                    att.getInt(R.styleable.DialProgressCard_android_progress, this@DialProgressCard.progress)
                // A missing title or subtitle attribute becomes an empty string, which hides the
                // subtitle.
                title = att.getString(R.styleable.DialProgressCard_dialProgressCardTitle) ?: ""
                subtitle = att.getString(R.styleable.DialProgressCard_dialProgressCardSubtitle) ?: ""
                hideProgressValue = att.getBoolean(
                    R.styleable.DialProgressCard_dialProgressCardHideProgressValue,
                    hideProgressValue
                )
                // The XML value maps 0 to LOADING, 1 to DATA and any other integer to ERROR.
                // Without the attribute, the state is DATA.
                cardState = if (att.hasValue(R.styleable.DialProgressCard_dialProgressCardState)) {
                    when (att.getInt(R.styleable.DialProgressCard_dialProgressCardState, 0)) {
                        0 -> CardState.LOADING
                        1 -> CardState.DATA
                        else -> CardState.ERROR
                    }
                } else {
                    CARD_STATE_DEFAULT
                }
                // Recycled only after every attribute has been read.
                att.recycle()
            } else {
                // The state is still assigned so that view visibility is applied even without XML
                // attributes.
                cardState = CARD_STATE_DEFAULT
            }
        }
    }

    /**
     * Child views do not save their own state, so the SavedState built below is the only record of
     * progress and text.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        dispatchFreezeSelfOnly(container)
    }

    /**
     * The restore path also skips the children, which matches the save path.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    override fun onSaveInstanceState(): Parcelable {
        // The SavedState constructor needs a non-null parent state, so the empty state is used as
        // a fallback.
        val superState = super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE
        return SavedState(superState).apply {
            progress = this@DialProgressCard.progress
            title = this@DialProgressCard.title
            subtitle = this@DialProgressCard.subtitle
            isProgressValueHidden = this@DialProgressCard.hideProgressValue
            cardState = this@DialProgressCard.cardState
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // State that this card did not create is handed unchanged to the superclass.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        // cardState is restored last so that its setter reapplies visibility after the subtitle
        // text is back. If the state is ERROR, it zeroes the progress again.
        this.progress = state.progress
        this.title = state.title
        this.subtitle = state.subtitle
        this.hideProgressValue = state.isProgressValueHidden
        this.cardState = state.cardState
    }

    private class SavedState : BaseSavedState {
        var progress: Int = 0
        var title: CharSequence = ""
        var subtitle: CharSequence = ""
        var isProgressValueHidden: Boolean = false
        var cardState: CardState = CARD_STATE_DEFAULT

        constructor(superState: Parcelable) : super(superState)

        /**
         * Fields must be read in the exact order writeToParcel writes them: progress, title,
         * subtitle, hidden flag, state name.
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {

            progress = parcelIn.readInt()
            title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcelIn)
            subtitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcelIn)
            // The boolean is stored as 1 or 0, and any value other than 1 reads as false.
            isProgressValueHidden = parcelIn.readInt() == 1
            // A null string falls back to the DATA name. A name with no matching constant makes
            // valueOf throw.
            cardState = CardState.valueOf(parcelIn.readString() ?: CARD_STATE_DEFAULT.name)
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(progress)
            TextUtils.writeToParcel(this.title, out, 0)
            TextUtils.writeToParcel(this.subtitle, out, 0)
            // Written as an int so the reader can compare it with 1.
            if (isProgressValueHidden) {
                out.writeInt(1)
            } else {
                out.writeInt(0)
            }
            // Stored by name rather than ordinal, so reordering the enum constants does not change
            // which state is restored.
            out.writeString(cardState.name)
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which the Parcelable mechanism looks up
             * by that name.
             */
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
     * Indicates the Loading state of the card.
     * [CardState.LOADING]: Loading active
     * [CardState.DATA]: Loading done and progress is rendered
     * [CardState.ERROR]: Loading failed
     */
    enum class CardState {
        LOADING, DATA, ERROR
    }

    companion object {
        /**
         * DATA is the state used when XML gives none, in SavedState defaults and when a parcel
         * holds no name.
         */
        private val CARD_STATE_DEFAULT = CardState.DATA
        private val CARD_STROKE_COLOR_DEFAULT = R.color.color_container_border_tertiary
    }
}
