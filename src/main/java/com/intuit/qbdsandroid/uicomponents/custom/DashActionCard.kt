/*
 * A Material card that shows a title, a message and a call-to-action button from an inflated
 * binding, with the message shown or hidden according to an expanded or collapsed state. Each
 * public setter stores its value in a read-only property and pushes it to the matching view, and
 * the XML constructor path feeds styled attributes through those same setters. Collapsing and
 * expanding only toggle the message's visibility, animated by the layout transition captured at
 * inflation or, when animation is off, by none. Saving freezes only the card itself and packs the
 * texts, enabled flag and state into SavedState, which restore replays through the setters.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.animation.LayoutTransition
import android.content.Context
import android.os.Parcel
import android.os.Parcelable.Creator
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.card.MaterialCardView
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.LayoutDashActionCardBinding
import com.intuit.qbdsandroid.utils.gone
import com.intuit.qbdsandroid.utils.setExtendedHtmlText
import com.intuit.qbdsandroid.utils.visible

class DashActionCard : MaterialCardView {
    /**
     * Set once in initialize, which every constructor calls; binding throws if read before that.
     */
    private var _binding: LayoutDashActionCardBinding? = null
    /**
     * The transition from the inflated layout, kept so it can be put back after an unanimated
     * change has cleared it.
     */
    private var originalLayoutTransition: LayoutTransition? = null

    private val binding get() = _binding!!

    /**
     * Changed only through the setters below, so the stored value and the views stay in step.
     */
    var dashActionCardState: CardState = kDefaultCardState
        private set
    var dashActionCardTitle: String = ""
        private set
    var dashActionCardMessage: String = ""
        private set
    var dashActionCardButton: String = ""
        private set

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
        // Inflates the layout with this card as its parent.
        _binding = LayoutDashActionCardBinding.inflate(LayoutInflater.from(context), this)

        // Defaults for every card. For cards inflated from XML, the attribute block below then
        // sets elevation and compat padding on the binding root from the CardView attributes.
        cardElevation = 0f
        useCompatPadding = false
        strokeWidth =
            context.resources.getDimension(R.dimen.dashCardBorderStrokeWidth).toInt()
        strokeColor = ResourcesCompat.getColor(resources, R.color.color_container_border_tertiary, null)

        radius = context.resources.getDimension(
            R.dimen.dashCardCornerRadius
        )

        originalLayoutTransition = binding.vgContentContainer.layoutTransition

        // Attributes initialization
        attrs?.let {
            // Skipped for cards built in code. There the texts stay empty and the state stays
            // EXPANDED without expand being called, so the message's visibility is whatever the
            // layout sets.
            val customAttrs = context.obtainStyledAttributes(
                attrs,
                R.styleable.DashActionCard, 0, 0
            )

            dashActionCardTitle =
                customAttrs.getString(R.styleable.DashActionCard_dashActionCardTitle) ?: ""
            setDashActionCardTitle(dashActionCardTitle)
            dashActionCardMessage =
                customAttrs.getString(R.styleable.DashActionCard_dashActionCardMessage) ?: ""
            setDashActionCardMessage(dashActionCardMessage)
            dashActionCardButton =
                customAttrs.getString(R.styleable.DashActionCard_dashActionCardButton) ?: ""
            setDashActionCardButton(dashActionCardButton)

            isEnabled = customAttrs.getBoolean(
                R.styleable.DashActionCard_android_enabled, true
            )

            // The enum attribute maps 1 to COLLAPSED and any other value to EXPANDED, and a
            // missing attribute also means EXPANDED. The state is applied without animation
            // because the card is still being built.
            dashActionCardState = if (customAttrs.hasValue(R.styleable.DashActionCard_dashActionCardState)) {
                val state: Int =
                    customAttrs.getInt(R.styleable.DashActionCard_dashActionCardState, 0)
                if (state == 1) CardState.COLLAPSED else CardState.EXPANDED
            } else {
                kDefaultCardState
            }
            setDashActionCardState(dashActionCardState, false)

            customAttrs.recycle()

            // Parent attributes
            val customAttrsParent = context.obtainStyledAttributes(
                attrs,
                androidx.cardview.R.styleable.CardView, 0, 0
            )

            (binding.root as CardView).cardElevation = customAttrsParent.getDimension(
                androidx.cardview.R.styleable.CardView_cardElevation,
                context.resources.getDimension(R.dimen.dashCardElevation)
            )
            (binding.root as CardView).useCompatPadding = customAttrsParent.getBoolean(
                androidx.cardview.R.styleable.CardView_cardUseCompatPadding, false
            )

            customAttrsParent.recycle()
        }
    }

    /**
     * withAnimation defaults to true, so the collapse toggle and state restore animate; only
     * initialize passes false.
     */
    fun setDashActionCardState(actionCardState: CardState, withAnimation: Boolean = true) {
        dashActionCardState = actionCardState
        when (dashActionCardState) {
            CardState.EXPANDED -> expand(withAnimation)
            CardState.COLLAPSED -> collapse(withAnimation)
        }
    }

    fun setDashActionCardTitle(value: String) {
        dashActionCardTitle = value
        binding.tvDashActionTitle.setExtendedHtmlText(value)
    }

    fun setDashActionCardMessage(value: String) {
        dashActionCardMessage = value
        binding.tvDashActionMessage.setExtendedHtmlText(value)
    }

    fun setDashActionCardButton(value: String) {
        dashActionCardButton = value
        binding.btnDashActionCta.setExtendedHtmlText(value)
    }

    /**
     * Clicks go to the CTA button, not the card; setCardClickableWithClickListener or
     * setCardCollapsible handle the card surface.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        binding.btnDashActionCta.setOnClickListener(listener)
    }

    /**
     * @param listener : Add or remove from card.
     */
    fun setCardClickableWithClickListener(listener: View.OnClickListener?) {
        // A null listener also turns off clicking and focus on the touch area, so it stops
        // reacting and taking focus.
        binding.vgTouchContainer.setOnClickListener(listener)

        if (listener == null) {
            binding.vgTouchContainer.isFocusable = false
            binding.vgTouchContainer.isClickable = false
        } else {
            binding.vgTouchContainer.isClickable = true
            binding.vgTouchContainer.isFocusable = true
        }
    }

    /**
     * Both this method and setCardClickableWithClickListener use the same touch container, so this
     * replaces any listener set there. Each tap flips the state with animation.
     */
    fun setCardCollapsible() {
        binding.vgTouchContainer.isClickable = true
        binding.vgTouchContainer.isFocusable = true

        binding.vgTouchContainer.setOnClickListener {
            when (dashActionCardState) {
                CardState.EXPANDED -> setDashActionCardState(
                    CardState.COLLAPSED
                )
                CardState.COLLAPSED -> setDashActionCardState(
                    CardState.EXPANDED
                )
            }
        }
    }

    /**
     * This also removes the collapse toggle from setCardCollapsible, which lives on the same
     * container.
     */
    fun removeCardInteractions() {
        setCardClickableWithClickListener(null)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Keeps the button's enabled flag in step with the card.
        binding.btnDashActionCta.isEnabled = enabled
    }

    /********************** Animations **********************/

    private fun setupLayoutTransition(withAnimation: Boolean) {
        // The chosen transition stays on the container until the next state change sets it again.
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

    /********************** Save/Restore State **********************/

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        // Freezing only this view stops the inner text views and button from saving their own
        // state; the card's SavedState restores them through the setters instead.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    override fun onSaveInstanceState(): Parcelable? {
        // Falls back to the empty state so that SavedState always gets a non-null parent.
        val superState: Parcelable = super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE

        val ss = SavedState(superState)
        ss.title = dashActionCardTitle
        ss.message = dashActionCardMessage
        ss.button = dashActionCardButton
        ss.isEnabled = isEnabled
        ss.cardState = dashActionCardState

        return ss
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // States not created by this card go to the superclass untouched.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        super.onRestoreInstanceState(state.superState)

        setDashActionCardTitle(state.title)
        setDashActionCardMessage(state.message)
        setDashActionCardButton(state.button)
        isEnabled = state.isEnabled
        // Restore calls the setter with its default, so the state is applied with animation.
        setDashActionCardState(state.cardState)
    }

    internal class SavedState : BaseSavedState {
        var title: String = ""
        var message: String = ""
        var button: String = ""
        var isEnabled: Boolean = false
        var cardState: CardState = kDefaultCardState

        /**
         * Constructor called from [DashActionCard.onSaveInstanceState]
         */
        constructor(superState: Parcelable) : super(superState)

        /**
         * Constructor called from [CREATOR]
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            // The read order must match writeToParcel: title, message, button, enabled flag, then
            // state name.
            title = parcelIn.readString().orEmpty()
            message = parcelIn.readString().orEmpty()
            button = parcelIn.readString().orEmpty()
            // Stored as 1 or 0; any other int reads as false.
            isEnabled = parcelIn.readInt() == 1
            // A null name falls back to EXPANDED, while a name that is not a constant of CardState
            // makes valueOf throw.
            cardState = CardState.valueOf(parcelIn.readString() ?: kDefaultCardState.name)

        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(title)
            out.writeString(message)
            out.writeString(button)
            out.writeInt(if (isEnabled) 1 else 0)
            out.writeString(cardState.name)
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which the Parcelable mechanism looks up
             * by name.
             */
            @JvmField
            val CREATOR: Creator<SavedState?> = object : Creator<SavedState?> {
                override fun createFromParcel(parcelIn: Parcel): SavedState? {
                    return SavedState(parcelIn)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /********************** Enums **********************/

    enum class CardState {
        EXPANDED, COLLAPSED
    }

    companion object {
        /**
         * EXPANDED is used for new cards, for missing or absent state attributes, and for null
         * state names read from a parcel.
         */
        private val kDefaultCardState = CardState.EXPANDED
    }
}
