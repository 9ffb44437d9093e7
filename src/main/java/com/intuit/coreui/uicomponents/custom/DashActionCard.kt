/*
 * Shows a bordered card with a title, a message, a call-to-action button and a touchable
 * container, and the message can be collapsed and expanded. Each constructor inflates the layout
 * into the card and applies its styling. When XML attributes are present, they also set the texts,
 * the enabled flag and the initial state without animation. The state setter hides or shows the
 * message, turning the container's layout transition on or off per call. Texts, enabled flag and
 * state persist through SavedState, and the card saves only its own state so child views don't
 * restore theirs separately.
 */
package com.intuit.coreui.uicomponents.custom

import android.animation.LayoutTransition
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.AbsSavedState
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.card.MaterialCardView
import com.intuit.coreui.R
import com.intuit.coreui.databinding.LayoutDashActionCardBinding
import com.intuit.coreui.utils.gone
import com.intuit.coreui.utils.setExtendedHtmlText
import com.intuit.coreui.utils.visible

class DashActionCard : MaterialCardView {

    companion object {
        /**
         * State used when XML gives none, when a parcel carries no name, and as the initial value
         * of dashActionCardState.
         */
        private val kDefaultCardState = CardState.EXPANDED
    }

    /**
     * Set once in initialize during construction. binding throws if it is read before then, so the
     * text setters below must not run earlier.
     */
    private var _binding: LayoutDashActionCardBinding? = null
    private val binding get() = _binding!!
    /**
     * The container's transition as inflated, kept so it can be put back after a non-animated
     * state change sets it to null.
     */
    private var originalLayoutTransition: LayoutTransition? = null

    /**
     * Setters store the raw string and render it through setExtendedHtmlText. The "" initial
     * values don't go through the setters, so the views keep their layout text until a value is
     * assigned.
     */
    var dashActionCardTitle: String = ""
        set(value) {
            field = value
            binding.tvDashActionTitle.setExtendedHtmlText(value)
        }

    var dashActionCardMessage: String = ""
        set(value) {
            field = value
            binding.tvDashActionMessage.setExtendedHtmlText(value)
        }

    var dashActionCardButton: String = ""
        set(value) {
            field = value
            binding.btnDashActionCta.setExtendedHtmlText(value)
        }

    /**
     * Changed only through setDashActionCardState, which also updates the views.
     */
    var dashActionCardState: CardState = kDefaultCardState
        private set

    enum class CardState {
        EXPANDED,
        COLLAPSED
    }

    /**
     * No attributes are read here, so no state is applied. The message keeps its layout visibility
     * while the state reads EXPANDED.
     */
    constructor(context: Context) : super(context) {
        initialize(context)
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

    /**
     * Order matters: binding must exist before any property setter runs, and
     * originalLayoutTransition must be captured before setDashActionCardState can null the
     * transition.
     */
    private fun initialize(context: Context, attrs: AttributeSet? = null) {
        // Passing this as the parent adds the inflated views to the card itself.
        _binding = LayoutDashActionCardBinding.inflate(LayoutInflater.from(context), this)
        cardElevation = 0f
        useCompatPadding = false
        strokeWidth = context.resources.getDimension(R.dimen.dashCardBorderStrokeWidth).toInt()
        strokeColor = ResourcesCompat.getColor(resources, R.color.borderDivider, null)
        radius = context.resources.getDimension(R.dimen.dashCardCornerRadius)
        originalLayoutTransition = binding.vgContentContainer.layoutTransition

        if (attrs != null) {
            val cardAttrs =
                context.obtainStyledAttributes(attrs, R.styleable.DashActionCard, 0, 0)
            dashActionCardTitle =
                cardAttrs.getString(R.styleable.DashActionCard_dashActionCardTitle) ?: ""
            dashActionCardMessage =
                cardAttrs.getString(R.styleable.DashActionCard_dashActionCardMessage) ?: ""
            dashActionCardButton =
                cardAttrs.getString(R.styleable.DashActionCard_dashActionCardButton) ?: ""
            isEnabled = cardAttrs.getBoolean(R.styleable.DashActionCard_android_enabled, true)
            // An int value of 1 means COLLAPSED and any other value means EXPANDED. The initial
            // state is applied without animation, so the card doesn't animate on inflation.
            setDashActionCardState(
                if (cardAttrs.hasValue(R.styleable.DashActionCard_dashActionCardState)) {
                    when (
                        cardAttrs.getInt(
                            R.styleable.DashActionCard_dashActionCardState,
                            0
                        )
                    ) {
                        1 -> CardState.COLLAPSED
                        else -> CardState.EXPANDED
                    }
                } else {
                    kDefaultCardState
                },
                false
            )
            // The values have already been copied out, so the TypedArray can be recycled.
            cardAttrs.recycle()

            // Standard CardView attributes are read separately and applied to the binding root.
            // Elevation defaults to dashCardElevation and compat padding to false.
            val attrCardViewAttrs = context.obtainStyledAttributes(
                attrs,
                androidx.cardview.R.styleable.CardView,
                0,
                0
            )
            with(attrCardViewAttrs) {
                (binding.root as CardView).cardElevation = getDimension(
                    androidx.cardview.R.styleable.CardView_cardElevation,
                    context.resources.getDimension(R.dimen.dashCardElevation)
                )
                (binding.root as CardView).useCompatPadding =
                    getBoolean(androidx.cardview.R.styleable.CardView_cardUseCompatPadding, false)
            }
            attrCardViewAttrs.recycle()
        }
    }

    /**
     * Records the state first, then shows or hides the message. withAnimation defaults to true,
     * which puts back the inflated layout transition so the change animates.
     */
    fun setDashActionCardState(actionCardState: CardState, withAnimation: Boolean = true) {
        dashActionCardState = actionCardState
        when (actionCardState) {
            CardState.EXPANDED -> expand(withAnimation)
            CardState.COLLAPSED -> collapse(withAnimation)
        }
    }

    /**
     * Listeners set on the card go only to the CTA button, not to the card surface.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        binding.btnDashActionCta.setOnClickListener(listener)
    }

    /**
     * A null listener also makes the touch container non-clickable and non-focusable, so the card
     * stops reacting to taps and focus.
     */
    fun setCardClickableWithClickListener(listener: OnClickListener?) {
        binding.vgTouchContainer.setOnClickListener(listener)
        if (null == listener) {
            binding.vgTouchContainer.isFocusable = false
            binding.vgTouchContainer.isClickable = false
        } else {
            binding.vgTouchContainer.isClickable = true
            binding.vgTouchContainer.isFocusable = true
        }
    }

    /**
     * Replaces any listener on the touch container with one that toggles between EXPANDED and
     * COLLAPSED with animation. A later setCardClickableWithClickListener call replaces this
     * toggle.
     */
    fun setCardCollapsible() {
        // Set clickable for full card
        binding.vgTouchContainer.isClickable = true
        binding.vgTouchContainer.isFocusable = true
        binding.vgTouchContainer.setOnClickListener {
            when (dashActionCardState) {
                CardState.EXPANDED -> setDashActionCardState(CardState.COLLAPSED)
                CardState.COLLAPSED -> setDashActionCardState(CardState.EXPANDED)
            }
        }
    }

    /**
     * Clears only the touch container; the CTA button keeps its listener.
     */
    fun removeCardInteractions() {
        setCardClickableWithClickListener(null)
    }

    /**
     * Keeps the CTA button's enabled flag in step with the card's.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.btnDashActionCta.isEnabled = enabled
    }

    /**
     * A null transition makes the message's visibility change immediate.
     */
    private fun setupLayoutTransition(withAnimation: Boolean) {
        if (withAnimation) {
            binding.vgContentContainer.layoutTransition = originalLayoutTransition
        } else {
            binding.vgContentContainer.layoutTransition = null
        }
    }

    private fun collapse(withAnimation: Boolean) {
        setupLayoutTransition(withAnimation)
        binding.tvDashActionMessage.gone()
    }

    private fun expand(withAnimation: Boolean) {
        setupLayoutTransition(withAnimation)
        binding.tvDashActionMessage.visible()
    }

    // Save and restore only this view's own state, not that of its children
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>?) {
        super.dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>?) {
        super.dispatchThawSelfOnly(container)
    }

    /**
     * Falls back to EMPTY_STATE when the parent returns null, because this SavedState constructor
     * takes a non-null superState.
     */
    override fun onSaveInstanceState(): Parcelable {
        return SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE).apply {
            title = dashActionCardTitle
            message = dashActionCardMessage
            button = dashActionCardButton
            isEnabled = this@DashActionCard.isEnabled
            cardState = dashActionCardState
        }
    }

    /**
     * States of another type go to super unchanged. Otherwise the parent's state is restored
     * first, then the properties. The saved card state is reapplied with animation, because
     * withAnimation takes its default.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        dashActionCardTitle = state.title
        dashActionCardMessage = state.message
        dashActionCardButton = state.button
        isEnabled = state.isEnabled
        setDashActionCardState(state.cardState)
    }

    /**
     * Parcelable holder for the card's values. Fields are written and read in the same order:
     * three strings, the enabled int, then the state name. Changing one side without the other
     * misreads the parcel.
     */
    class SavedState : BaseSavedState {
        var title: String = ""
        var message: String = ""
        var button: String = ""
        var cardState: CardState = kDefaultCardState
        var isEnabled = false

        private constructor(parcelIn: Parcel) : super(parcelIn) {
            // Null strings read back as empty, and enabled is stored as 1 or 0.
            title = parcelIn.readString() ?: ""
            message = parcelIn.readString() ?: ""
            button = parcelIn.readString() ?: ""
            isEnabled = parcelIn.readInt() == 1
            // The state travels as its enum name. A missing name falls back to the default, and
            // valueOf throws on a name that isn't a constant.
            cardState =
                CardState.valueOf(parcelIn.readString() ?: kDefaultCardState.name)
        }

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeString(title)
            dest.writeString(message)
            dest.writeString(button)
            dest.writeInt(if (isEnabled) 1 else 0)
            dest.writeString(cardState.name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
                object : Parcelable.Creator<SavedState> {
                    override fun createFromParcel(parcelIn: Parcel) = SavedState(parcelIn)
                    override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
                }
        }
    }
}
