package com.intuit.coreui.uicomponents.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.intuit.coreui.R
import com.intuit.coreui.databinding.LayoutDashGenericContainerBinding
import com.intuit.coreui.utils.CommonUIUtils
import com.intuit.coreui.utils.gone
import com.intuit.coreui.utils.setExtendedHtmlText
import com.intuit.coreui.utils.visible
import com.intuit.coreui.utils.visibleIfOrGone

/**
 * [DashGenericContainer] is a composite component designed to provide a customizable card-like structure
 * with optional headlines, descriptions, CTAs (Call to Actions), and additional visual elements.
 *
 * This component consists of the following elements:
 *
 * - A text view for the headline.
 * - A text view for the description.
 * - A [FrameLayout] as a container to hold any custom view.
 * - A card view displayed when in the loading state.
 * - A [FrameLayout] footer container for an additional custom layout element.
 * - A text view used as the main call to action.
 * - A secondary smaller text view used for linked or additional messages.
 * - An image view used for an icon.
 * - A [StatusNumericBadge] for displaying a numeric badge indicating additional items.
 */
@Suppress("LongMethod", "TooManyFunctions")
class DashGenericContainer : ConstraintLayout {
    /**
     * Represents the state of the card container.
     *
     * - [LOADING]: The container is in a loading state and the loading view is shown.
     * - [DATA]: The container has loaded data and is displaying its main content.
     * - [ERROR]: An error occurred while loading data; the main content container is shown.
     */
    enum class CardState {
        LOADING,
        DATA,
        ERROR
    }

    /**
     * The property initializer does not run the setter. When no attrs are given, the loading and
     * content visibilities come from the layout XML, not from this default.
     */
    companion object {
        /**
         * The default state of the card if none is explicitly set. Defaults to [CardState.DATA].
         */
        private val kDefaultCardState = CardState.DATA
    }

    /**
     * Internal binding object for the layout XML. It allows accessing components directly
     * without needing to call findViewById repeatedly.
     */
    private var _binding: LayoutDashGenericContainerBinding? = null
    /**
     * Non-null only after init() has inflated the layout. Every setter reads it, so none may run
     * before line 93.
     */
    private val binding: LayoutDashGenericContainerBinding get() = _binding!!

    /**
     * No attributes means no setter runs during init, so only CTA and footer visibility is set
     * here.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Initializes the component, reading custom attributes from the attribute set (if provided),
     * inflating the layout, and setting up the initial states for the various
     * optional components.
     *
     * @param context The context of the view.
     * @param attrs The attributes from the XML layout file (or `null` if the view was
     *              programmatically instantiated).
     */
    private fun init(context: Context, attrs: AttributeSet? = null) {
        // Must come before reading attributes, because the property setters write to the bound
        // views.
        _binding = LayoutDashGenericContainerBinding.inflate(LayoutInflater.from(context), this)

        // Disable constraint layout optimizations
        optimizationLevel = 0

        // Setter order matters because a non-blank or non-null extra hides the other three. When
        // several are given in XML, badge wins over message, message over link, and link over
        // icon.
        attrs?.let { attributesSet ->
            val a =
                context.obtainStyledAttributes(
                    attributesSet,
                    R.styleable.DashGenericContainer,
                    0,
                    0
                )

            // Headline text
            dashContainerHeadline = a.getString(R.styleable.DashGenericContainer_dashContainerHeadline) ?: ""

            // Description text
            dashContainerDescription = a.getString(R.styleable.DashGenericContainer_dashContainerDescription) ?: ""

            // CTA text
            dashContainerCtaText = a.getString(R.styleable.DashGenericContainer_dashContainerCtaText) ?: ""

            // Extra icon drawable for the optional ImageView
            dashContainerExtraIcon = a.getDrawable(R.styleable.DashGenericContainer_dashContainerExtraIcon)

            // Extra link text for the optional link TextView
            dashContainerExtraLink = a.getString(R.styleable.DashGenericContainer_dashContainerExtraLink) ?: ""

            // Extra message text for the optional message TextView
            dashContainerExtraMessage = a.getString(R.styleable.DashGenericContainer_dashContainerExtraMessage) ?: ""

            // Badge number for the optional numeric badge
            dashContainerExtraBadge = a.getInteger(R.styleable.DashGenericContainer_dashContainerExtraBadge, 0)

            // initial state of the card
            dashContainerState =
                if (a.hasValue(R.styleable.DashGenericContainer_dashContainerState)) {
                    // The stored value is matched against fixed numbers, not enum ordinals. 0 is
                    // LOADING, 1 is DATA, and any other number becomes ERROR, so reordering
                    // CardState does not change this mapping.
                    when (
                        a.getInt(
                            R.styleable.DashGenericContainer_dashContainerState,
                            kDefaultCardState.ordinal
                        )
                    ) {
                        0 -> CardState.LOADING
                        1 -> CardState.DATA
                        else -> CardState.ERROR
                    }
                } else {
                    kDefaultCardState
                }

            // Recycling the TypedArray to return it back to the system
            a.recycle()
        }

        // A generated id keeps footers of several containers in one hierarchy from sharing the
        // layout's id.
        binding.flFooterComponent.id = generateViewId()

        // Runs after the attributes so the CTA reflects the text that was read. Without attrs the
        // text is "", so the button ends up gone and the footer hidden.
        showContainerCTA()
    }

    /**
     * Sets a click listener for the extra link text view.
     *
     * @param listener The click listener to be invoked when the extra link is clicked.
     */
    fun setExtraLinkClickListener(listener: OnClickListener?) {
        binding.tvExtraLink.setOnClickListener(listener)
    }

    /**
     * Sets a click listener for the extra icon (image view).
     *
     * @param listener The click listener to be invoked when the extra icon is clicked.
     */
    fun setExtraIconClickListener(listener: OnClickListener?) {
        binding.imgExtraIcon.setOnClickListener(listener)
    }

    /**
     * Set the click listener for the main card CTA
     */
    fun setButtonClickListener(listener: OnClickListener?) {
        binding.btnContainerCta.setOnClickListener(listener)
    }

    /**
     * Displays the footer container and hides the CTA.
     */
    fun showFooterComponent() {
        binding.flFooterComponent.visible()
        binding.btnContainerCta.gone()
    }

    /**
     * Displays the CTA and hides the footer container.
     */
    fun showContainerCTA() {
        binding.flFooterComponent.gone()
        // Even here, blank CTA text keeps the button gone, so this can leave both actions hidden.
        binding.btnContainerCta.visibleIfOrGone(dashContainerCtaText.isNotBlank())
    }

    /**
     * Hide all possible actions
     */
    fun hideCtaAndFooter() {
        binding.flFooterComponent.gone()
        binding.btnContainerCta.gone()
    }

    /**
     * Updates the visibility of the optional extra info container (metadata) based on the visibility
     * of its child views (icon, message, link, and badge).
     */
    private fun updateExtraContainerVisibility() {
        // The container is hidden only when all four extras are GONE. An INVISIBLE child still
        // keeps it visible.
        when {
            binding.tvExtraLink.visibility == GONE &&
                binding.tvExtraMessage.visibility == GONE &&
                binding.imgExtraIcon.visibility == GONE &&
                binding.extraBadge.visibility == GONE -> binding.vgExtraInfo.gone()

            else -> binding.vgExtraInfo.visible()
        }
    }

    // Attribute properties
    /**
     * Headline text for the main headline TextView.
     * Setting this property updates the visibility of the TextView based on whether
     * the text is blank.
     */
    var dashContainerHeadline: String = ""
        set(value) {
            field = value
            binding.tvHeadline.setExtendedHtmlText(value)
            // Visibility is decided from the raw string, not from the rendered text.
            binding.tvHeadline.visibleIfOrGone(value.isNotBlank())
        }

    /**
     * Description text for the main description TextView.
     * Setting this property updates the visibility of the TextView based on whether
     * the text is blank.
     */
    var dashContainerDescription: String = ""
        set(value) {
            field = value
            binding.tvDescription.setExtendedHtmlText(value)
            binding.tvDescription.visibleIfOrGone(value.isNotBlank())
        }

    /**
     * CTA text for the primary button in the component.
     * Setting this property updates both the button text and its visibility
     * based on the provided value.
     */
    var dashContainerCtaText: String = ""
        set(value) {
            field = value
            binding.btnContainerCta.setExtendedHtmlText(value)
            // This also hides the footer, so setting the text after showFooterComponent() switches
            // the card back to the CTA.
            showContainerCTA()
        }

    /**
     * Drawable resource for the extra icon displayed in the `imgExtraIcon` ImageView.
     * Setting this property updates the icon and adjusts the visibility of
     * the icon and the extra info container.
     */
    var dashContainerExtraIcon: Drawable? = null
        set(value) {
            field = value
            binding.run {
                // At most one extra element is shown at a time. Setting null only hides the icon
                // and does not bring back a sibling hidden earlier.
                value?.let {
                    imgExtraIcon.setImageDrawable(it)
                    imgExtraIcon.visible()
                    tvExtraLink.gone()
                    tvExtraMessage.gone()
                    extraBadge.gone()
                } ?: run {
                    imgExtraIcon.gone()
                }
            }
            updateExtraContainerVisibility()
        }

    /**
     * Link text for the optional link TextView.
     * Setting this property updates the visibility of the link TextView based on whether
     * the text is blank.
     */
    var dashContainerExtraLink: String = ""
        set(value) {
            field = value
            binding.run {
                when {
                    // A blank value only hides the link. Siblings hidden by an earlier setter stay
                    // hidden.
                    value.isBlank() -> tvExtraLink.gone()
                    else -> {
                        tvExtraLink.setExtendedHtmlText(value)
                        tvExtraLink.visible()
                        tvExtraMessage.gone()
                        imgExtraIcon.gone()
                        extraBadge.gone()
                    }
                }
            }

            updateExtraContainerVisibility()
        }

    /**
     * Message text for the optional message TextView.
     * Setting this property updates the visibility of the message TextView based on whether
     * the text is blank.
     */
    var dashContainerExtraMessage: String = ""
        set(value) {
            field = value
            binding.run {
                when {
                    // A blank value only hides the message and leaves the other extras as they
                    // are.
                    value.isBlank() -> tvExtraMessage.gone()
                    else -> {
                        tvExtraMessage.setExtendedHtmlText(value)
                        tvExtraMessage.visible()
                        tvExtraLink.gone()
                        imgExtraIcon.gone()
                        extraBadge.gone()
                    }
                }
            }
            updateExtraContainerVisibility()
        }

    /**
     * The badge number to display in the optional numeric badge.
     * Setting this property updates the badge's visibility and content. If the value is 0,
     * the badge is hidden.
     */
    var dashContainerExtraBadge: Int = 0
        set(value) {
            field = value

            binding.run {
                when {
                    // Only 0 hides the badge, so negative numbers are still shown.
                    value == 0 -> extraBadge.gone()
                    else -> {
                        extraBadge.statusNumericBadgeNumber = value
                        extraBadge.visible()
                        tvExtraLink.gone()
                        imgExtraIcon.gone()
                        tvExtraMessage.gone()
                    }
                }
            }
            updateExtraContainerVisibility()
        }

    /**
     * Sets the content view to be displayed in the first container [vgContainer].
     *
     * This property allows programmatically setting a custom view to be added to the
     * `vgContainer` [FrameLayout]. Passing `null` will remove all child views from the container.
     * When a view is provided, it is added to `vgContainer` with margins applied.
     *
     *
     * @param value The [View] to be displayed in `vgContainer`. Pass `null` to remove all
     * child views.
     */
    var dashContainerView: View? = null
        set(value) {
            // Clearing first keeps at most one child and lets the same view be set again without
            // it already having a parent.
            binding.vgContainer.removeAllViews()
            field = value
            value?.let {
                val layoutParams =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                // 16dp per side, for example 32px on each side at density 2.0.
                val marginInPx = CommonUIUtils.dpToPx(it.context, 16F).toInt()
                layoutParams.setMargins(marginInPx, marginInPx, marginInPx, marginInPx)
                binding.vgContainer.addView(it, layoutParams)
                field = it
            }
        }

    /**
     * Sets the state of the card container, controlling which container is visible:
     * [vgLoadingState] or [vgContainer].
     *
     * - If [value] is [CardState.LOADING], the [vgLoadingState] container is shown,
     *   and [vgContainer] is hidden.
     * - If [value] is [CardState.DATA], the [vgContainer] is shown,
     *   and [vgLoadingState] is hidden.
     * - If [value] is [CardState.ERROR], the [vgContainer] is shown,
     *   and [vgLoadingState] is hidden.
     *
     * @param value The new state of the card container.
     */
    var dashContainerState: CardState = kDefaultCardState
        set(value) {
            field = value
            when (value) {
                CardState.LOADING -> {
                    binding.vgLoadingState.visible()
                    binding.vgContainer.gone()
                }

                // DATA and ERROR produce the same visibilities. They differ only in the stored
                // state.
                CardState.DATA -> {
                    binding.vgLoadingState.gone()
                    binding.vgContainer.visible()
                }

                CardState.ERROR -> {
                    binding.vgLoadingState.gone()
                    binding.vgContainer.visible()
                }
            }
            // Re-measures the card after switching between the loading and content views.
            binding.root.requestLayout()
        }

    /**
     * Exposes the internal [FrameLayout] container meant to hold custom footer content.
     *
     * This property allows developers to add additional views to the footer section of the card.
     *
     * ```kotlin
     * // Example usage:
     * val customView = TextView(context).apply {
     *     text = "Footer Content"
     * }
     * dashGenericContainer.dashContainerFooterContent.addView(customView)
     * ```
     *
     * @return The [FrameLayout] associated with the footer container.
     */
    val dashContainerFooterContent: FrameLayout
        get() = binding.flFooterComponent

    /**
     * Custom SavedState class for preserving the state of [DashGenericContainer].
     */
    class SavedState : View.BaseSavedState {
        /**
         * These defaults stay in place for any field never assigned before writing.
         */
        var dashContainerHeadline: String = ""
        var dashContainerDescription: String = ""
        var dashContainerCtaText: String = ""
        var dashContainerExtraLink: String = ""
        var dashContainerExtraMessage: String = ""
        var dashContainerExtraIconVisibility: Int = View.GONE
        var dashContainerExtraLinkVisibility: Int = View.GONE
        var dashContainerExtraMessageVisibility: Int = View.GONE

        /**
         * Constructor to initialize the SavedState with a previously saved state.
         *
         * @param superState The state returned from the superclass.
         */
        constructor(superState: Parcelable) : super(superState)

        /**
         * Constructor to restore the SavedState from a Parcel.
         *
         * @param parcelIn The Parcel to read from.
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            // The read order must match the write order in writeToParcel exactly, and it comes
            // after the superclass data read by super(parcelIn).
            dashContainerHeadline = parcelIn.readString() ?: ""
            dashContainerDescription = parcelIn.readString() ?: ""
            dashContainerCtaText = parcelIn.readString() ?: ""
            dashContainerExtraLink = parcelIn.readString() ?: ""
            dashContainerExtraMessage = parcelIn.readString() ?: ""
            dashContainerExtraIconVisibility = parcelIn.readInt()
            dashContainerExtraLinkVisibility = parcelIn.readInt()
            dashContainerExtraMessageVisibility = parcelIn.readInt()
        }

        /**
         * Saves the state of the data members into the passed in Parcel.
         *
         * @param out The Parcel to write state data into.
         * @param flags Flags about how the object should be written (generally no flags are
         * needed).
         */
        override fun writeToParcel(
            out: Parcel,
            flags: Int
        ) {
            // The superclass data is written first because the Parcel constructor reads it first.
            super.writeToParcel(out, flags)
            out.writeString(dashContainerHeadline)
            out.writeString(dashContainerDescription)
            out.writeString(dashContainerCtaText)
            out.writeString(dashContainerExtraLink)
            out.writeString(dashContainerExtraMessage)
            out.writeInt(dashContainerExtraIconVisibility)
            out.writeInt(dashContainerExtraLinkVisibility)
            out.writeInt(dashContainerExtraMessageVisibility)
        }

        /**
         * Nested [Parcelable.Creator] object used for creating instances of [DashGenericContainer.SavedState].
         *
         * This is required so that the framework can restore the state when needed, as part of
         * the `Parcelable` implementation for the custom save state.
         */
        companion object {
            /**
             * Exposes CREATOR as a static field, which is where the Parcelable framework looks it
             * up.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
                object : Parcelable.Creator<SavedState> {
                    /**
                     * Creates a new instance of the [SavedState] from a [Parcel].
                     *
                     * @param parcelIn The parcel to read data from.
                     * @return A new instance of [SavedState], populated with data from the parcel.
                     */
                    override fun createFromParcel(parcelIn: Parcel): SavedState = SavedState(parcelIn)

                    /**
                     * Creates a new array of [SavedState].
                     *
                     * @param size The size of the array to create.
                     * @return A new array of [SavedState] objects with the specified size.
                     */
                    override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
                }
        }
    }

    /**
     * Overrides [onSaveInstanceState] to save the component's current state.
     * The state is saved using the custom [SavedState] class.
     *
     * @return A [Parcelable] object representing the saved state.
     */
    override fun onSaveInstanceState(): Parcelable {
        // The superclass may return null, and SavedState needs a non-null parent state.
        val superState = super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE
        val savedState = SavedState(superState)

        savedState.dashContainerHeadline = dashContainerHeadline
        savedState.dashContainerDescription = dashContainerDescription
        savedState.dashContainerCtaText = dashContainerCtaText
        savedState.dashContainerExtraMessage = dashContainerExtraMessage
        savedState.dashContainerExtraLink = dashContainerExtraLink
        // Only the icon, message and link visibilities are saved. The badge, card state, content
        // view and footer are not part of SavedState.
        savedState.dashContainerExtraIconVisibility = binding.imgExtraIcon.visibility
        savedState.dashContainerExtraMessageVisibility = binding.tvExtraMessage.visibility
        savedState.dashContainerExtraLinkVisibility = binding.tvExtraLink.visibility

        return savedState
    }

    /**
     * Overrides [onRestoreInstanceState] to restore the component's previously saved state.
     * The saved state is restored from the custom [SavedState] class.
     *
     * @param state The [Parcelable] state that was previously saved.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        // Any state that is not a SavedState goes to the superclass unchanged.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        // The superclass gets its own nested state, not the wrapper.
        super.onRestoreInstanceState(state.superState)

        // The setters run first, and each non-blank extra value hides its siblings. The raw
        // visibility writes below then put back the saved visibilities. The link is set before the
        // message, so a non-blank message hides the link until line 557 restores it.
        val extraBadgeVisibility = binding.extraBadge.visibility
        dashContainerHeadline = state.dashContainerHeadline
        dashContainerDescription = state.dashContainerDescription
        if (dashContainerCtaText != state.dashContainerCtaText) {
            dashContainerCtaText = state.dashContainerCtaText
        }
        dashContainerExtraLink = state.dashContainerExtraLink
        dashContainerExtraMessage = state.dashContainerExtraMessage
        // These raw writes bypass the setters. The icon drawable is not saved, so a restored
        // VISIBLE icon shows whatever drawable the ImageView still holds.
        binding.imgExtraIcon.visibility = state.dashContainerExtraIconVisibility
        binding.tvExtraMessage.visibility = state.dashContainerExtraMessageVisibility
        binding.tvExtraLink.visibility = state.dashContainerExtraLinkVisibility
        binding.extraBadge.visibility = extraBadgeVisibility

        // Needed because the raw visibility writes above skip the setters that normally recompute
        // the container.
        updateExtraContainerVisibility()
    }
}
