/*
 * Builds a card-style ConstraintLayout from an inflated binding. The card has a headline, a
 * description, a single extra-info slot, a content area, a CTA button and a footer container, with
 * at most one of the button and footer shown. Each public property setter writes its value
 * straight into the bound views and toggles their visibility, so assigning a property is enough to
 * update the UI. Every constructor runs init, which inflates the binding before any setter touches
 * it and then applies XML attributes through those same setters. Text values and extra-info
 * visibilities survive state saving through SavedState; the icon drawable, badge number, card
 * state and content view are not written into it.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.LayoutDashGenericContainerBinding
import com.intuit.qbdsandroid.utils.CommonUIUtils
import com.intuit.qbdsandroid.utils.gone
import com.intuit.qbdsandroid.utils.setExtendedHtmlText
import com.intuit.qbdsandroid.utils.visible
import com.intuit.qbdsandroid.utils.visibleIfOrGone

class DashGenericContainer : ConstraintLayout {
    /**
     * LOADING shows the loading group and hides the content group; DATA and ERROR are handled
     * identically, both showing the content group.
     */
    enum class CardState {
        LOADING, DATA, ERROR
    }

    private var _binding: LayoutDashGenericContainerBinding? = null
    /**
     * Non-null view of _binding; every constructor sets it through init, so any access before that
     * throws.
     */
    private val binding get() = _binding!!

    var dashContainerHeadline: String = ""
        set(value) {
            field = value
            binding.tvHeadline.setExtendedHtmlText(value)
            // Blank text, empty or whitespace only, hides the headline view entirely rather than
            // leaving an empty line.
            binding.tvHeadline.visibleIfOrGone(value.isNotBlank())
        }

    var dashContainerDescription: String = ""
        set(value) {
            field = value
            binding.tvDescription.setExtendedHtmlText(value)
            binding.tvDescription.visibleIfOrGone(value.isNotBlank())
        }

    var dashContainerCtaText: String = ""
        set(value) {
            field = value
            binding.btnContainerCta.setExtendedHtmlText(value)
            // Because this runs showContainerCTA, setting CTA text also hides the footer,
            // switching back to CTA mode even after showFooterComponent.
            showContainerCTA()
        }

    /**
     * Link, message, icon and badge share one slot: a non-blank value shows its own view and hides
     * the other three, so the last non-empty assignment wins. A blank value only hides this view
     * and does not bring another one back.
     */
    var dashContainerExtraLink: String = ""
        set(value) {
            field = value
            if (value.isBlank()) {
                binding.tvExtraLink.gone()
            } else {
                binding.tvExtraLink.setExtendedHtmlText(value)
                binding.tvExtraLink.visible()
                binding.tvExtraMessage.gone()
                binding.imgExtraIcon.gone()
                binding.extraBadge.gone()
            }
            updateExtraContainerVisibility()
        }

    /**
     * Same exclusive-slot rule as the link: a non-blank message hides the link, icon and badge.
     */
    var dashContainerExtraMessage: String = ""
        set(value) {
            field = value
            if (value.isBlank()) {
                binding.tvExtraMessage.gone()
            } else {
                binding.tvExtraMessage.setExtendedHtmlText(value)
                binding.tvExtraMessage.visible()
                binding.tvExtraLink.gone()
                binding.imgExtraIcon.gone()
                binding.extraBadge.gone()
            }
            updateExtraContainerVisibility()
        }

    /**
     * A null drawable counts as empty; a non-null one takes over the extra slot.
     */
    var dashContainerExtraIcon: Drawable? = null
        set(value) {
            field = value
            if (value == null) {
                binding.imgExtraIcon.gone()
            } else {
                binding.imgExtraIcon.setImageDrawable(value)
                binding.imgExtraIcon.visible()
                binding.tvExtraLink.gone()
                binding.tvExtraMessage.gone()
                binding.extraBadge.gone()
            }
            updateExtraContainerVisibility()
        }

    /**
     * Zero means no badge; any other value, negatives included, is passed to the badge view and
     * takes over the extra slot.
     */
    var dashContainerExtraBadge: Int = 0
        set(value) {
            field = value
            if (value == 0) {
                binding.extraBadge.gone()
            } else {
                binding.extraBadge.statusNumericBadgeNumber = value
                binding.extraBadge.visible()
                binding.tvExtraLink.gone()
                binding.imgExtraIcon.gone()
                binding.tvExtraMessage.gone()
            }
            updateExtraContainerVisibility()
        }

    /**
     * The initializer assigns the backing field directly, so this setter and its visibility
     * changes run only on later assignments, such as the XML attribute in init.
     */
    var dashContainerState: CardState = kDefaultCardState
        set(value) {
            field = value
            when (value) {
                CardState.LOADING -> {
                    binding.vgLoadingState.visible()
                    binding.vgContainer.gone()
                }
                CardState.DATA -> {
                    binding.vgLoadingState.gone()
                    binding.vgContainer.visible()
                }
                CardState.ERROR -> {
                    binding.vgLoadingState.gone()
                    binding.vgContainer.visible()
                }
            }
            binding.root.requestLayout()
        }

    /**
     * The container is always emptied first. Passing null empties it and clears the stored
     * field. With 16dp margins, a density of 2.0 gives 32px on each side.
     */
    var dashContainerView : View? = null
        set(value) {
            // Removes every child of the content group, not only the previously set view, so
            // anything else added to vgContainer is dropped too.
            binding.vgContainer.removeAllViews()
            field = value

            if (value != null) {
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )

                // 16dp margin on all sides
                val margin = CommonUIUtils.dpToPx(value.context, 16f).toInt()
                params.setMargins(margin, margin, margin, margin)

                binding.vgContainer.addView(value, params)
                field = value
            }
        }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Inflating with this as the parent attaches the layout's views to this ConstraintLayout,
        // and it must come first because every setter goes through binding.
        _binding = LayoutDashGenericContainerBinding.inflate(LayoutInflater.from(context), this)
        // Level 0 turns off ConstraintLayout's layout optimizations for this view.
        setOptimizationLevel(0)
        // Views created in code have no attributes, so no setter runs here and the views keep
        // their inflated visibility, apart from the CTA step at the end of init.
        attrs?.let {
            val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.DashGenericContainer, 0, 0)
            dashContainerHeadline = styledAttrs.getString(R.styleable.DashGenericContainer_dashContainerHeadline) ?: ""
            dashContainerDescription = styledAttrs.getString(R.styleable.DashGenericContainer_dashContainerDescription) ?: ""
            dashContainerCtaText = styledAttrs.getString(R.styleable.DashGenericContainer_dashContainerCtaText) ?: ""
            // Order matters: icon, link, message, then badge, and each non-empty one hides the
            // earlier ones. So when several are set in XML, a nonzero badge wins, otherwise the
            // message, then the link, then the icon.
            dashContainerExtraIcon = styledAttrs.getDrawable(R.styleable.DashGenericContainer_dashContainerExtraIcon)
            dashContainerExtraLink = styledAttrs.getString(R.styleable.DashGenericContainer_dashContainerExtraLink) ?: ""
            dashContainerExtraMessage = styledAttrs.getString(R.styleable.DashGenericContainer_dashContainerExtraMessage) ?: ""
            dashContainerExtraBadge = styledAttrs.getInteger(R.styleable.DashGenericContainer_dashContainerExtraBadge, 0)
            // hasValue picks the fallback, so the ordinal passed to getInt is never used. A value
            // of 0 maps to LOADING and 1 to DATA; any other value, such as 2 or 7, falls through
            // to ERROR.
            dashContainerState = if(styledAttrs.hasValue(R.styleable.DashGenericContainer_dashContainerState)) {
                when(styledAttrs.getInt(R.styleable.DashGenericContainer_dashContainerState, kDefaultCardState.ordinal)) {
                    0 -> CardState.LOADING
                    1 -> CardState.DATA
                    else -> CardState.ERROR
                }
            } else {
                kDefaultCardState
            }
            // Returns the TypedArray once all attributes are read.
            styledAttrs.recycle()
        }

        // A fresh runtime id replaces the one from the layout, so each instance's footer has its
        // own id when several containers sit in one hierarchy.
        binding.flFooterComponent.id = generateViewId()
        // Starts in CTA mode with the footer hidden; the button shows only when CTA text is
        // non-blank, so it stays hidden when no attribute set any.
        showContainerCTA()
    }

    /**
     * Returns the footer container so callers can add their own views; it stays hidden until
     * showFooterComponent is called.
     */
    fun getDashContainerFooterContent() = binding.flFooterComponent

    fun setExtraLinkClickListener(listener: OnClickListener?) {
        binding.tvExtraLink.setOnClickListener(listener)
    }

    fun setExtraIconClickListener(listener: OnClickListener?) {
        binding.imgExtraIcon.setOnClickListener(listener)
    }

    fun setButtonClickListener(listener: OnClickListener?) {
        binding.btnContainerCta.setOnClickListener(listener)
    }

    /**
     * Footer mode lasts until showContainerCTA is called or CTA text is assigned again.
     */
    fun showFooterComponent() {
        binding.flFooterComponent.visible()
        binding.btnContainerCta.gone()
    }

    fun showContainerCTA() {
        binding.flFooterComponent.gone()
        binding.btnContainerCta.visibleIfOrGone(dashContainerCtaText.isNotBlank())
    }

    fun hideCtaAndFooter() {
        binding.flFooterComponent.gone()
        binding.btnContainerCta.gone()
    }

    /**
     * Hides the wrapper only when all four extra views are GONE; INVISIBLE counts as shown, so the
     * wrapper stays visible in that case.
     */
    private fun updateExtraContainerVisibility() {
        binding.apply {
            if (tvExtraLink.visibility == View.GONE &&
                tvExtraMessage.visibility == View.GONE &&
                imgExtraIcon.visibility == View.GONE &&
                extraBadge.visibility == View.GONE
            ) {
                vgExtraInfo.gone()
            } else {
                vgExtraInfo.visible()
            }
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        // SavedState needs a non-null parent state, so a null from super is replaced with the
        // empty marker.
        val superState = super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE
        return SavedState(superState).also {
            it.dashContainerHeadline = this.dashContainerHeadline
            it.dashContainerDescription = this.dashContainerDescription
            it.dashContainerCtaText = this.dashContainerCtaText
            it.dashContainerExtraMessage = this.dashContainerExtraMessage
            it.dashContainerExtraLink = this.dashContainerExtraLink
            // Only the visibilities of the icon, message and link are saved, not the drawable
            // itself; the badge and card state are not saved.
            it.dashContainerExtraIconVisibility = binding.imgExtraIcon.visibility
            it.dashContainerExtraMessageVisibility = binding.tvExtraMessage.visibility
            it.dashContainerExtraLinkVisibility = binding.tvExtraLink.visibility
        }
    }

    /**
     * The link and message setters hide the other extra views, so the saved visibilities are
     * applied after them and take precedence. The badge is not saved, so its current visibility
     * is kept.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        } else {
            super.onRestoreInstanceState(state.superState)

            // Apply the data to the text Views.
            val extraBadgeVisibility = binding.extraBadge.visibility
            // Badge visibility is read before the setters run because the link and message setters
            // below may hide the badge.
            dashContainerHeadline = state.dashContainerHeadline
            dashContainerDescription = state.dashContainerDescription
            // Reassigning the same CTA text would run showContainerCTA and hide a footer shown
            // through showFooterComponent, so the setter runs only when the text differs.
            if (dashContainerCtaText != state.dashContainerCtaText) {
                dashContainerCtaText = state.dashContainerCtaText
            }
            dashContainerExtraLink = state.dashContainerExtraLink
            dashContainerExtraMessage = state.dashContainerExtraMessage
            binding.imgExtraIcon.visibility = state.dashContainerExtraIconVisibility
            binding.tvExtraMessage.visibility = state.dashContainerExtraMessageVisibility
            binding.tvExtraLink.visibility = state.dashContainerExtraLinkVisibility
            binding.extraBadge.visibility = extraBadgeVisibility
            // Recomputed because the four direct visibility writes above bypass the setters that
            // normally call this.
            updateExtraContainerVisibility()
        }
    }

    /**
     * Parcelable holder for the restored values; writeToParcel and the private Parcel constructor
     * must keep the same field order, since values are read back by position.
     */
    class SavedState : BaseSavedState {
        var dashContainerHeadline = ""
        var dashContainerDescription = ""
        var dashContainerCtaText = ""
        var dashContainerExtraLink = ""
        var dashContainerExtraMessage = ""
        var dashContainerExtraIconVisibility = View.GONE
        var dashContainerExtraLinkVisibility = View.GONE
        var dashContainerExtraMessageVisibility = View.GONE

        constructor(superState: Parcelable) : super(superState) {}
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            // A null string read from the parcel becomes empty, which the setters treat as hidden.
            dashContainerHeadline = parcelIn.readString() ?: ""
            dashContainerDescription = parcelIn.readString() ?: ""
            dashContainerCtaText = parcelIn.readString() ?: ""
            dashContainerExtraLink = parcelIn.readString() ?: ""
            dashContainerExtraMessage = parcelIn.readString() ?: ""
            dashContainerExtraIconVisibility = parcelIn.readInt()
            dashContainerExtraLinkVisibility = parcelIn.readInt()
            dashContainerExtraMessageVisibility = parcelIn.readInt()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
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

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState?> = object : Parcelable.Creator<SavedState?> {
                override fun createFromParcel(parcelIn: Parcel): SavedState {
                    return SavedState(parcelIn)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        /**
         * DATA is the default, used both as the property's initial value and when the XML
         * attribute is absent.
         */
        private val kDefaultCardState = CardState.DATA
    }
}
