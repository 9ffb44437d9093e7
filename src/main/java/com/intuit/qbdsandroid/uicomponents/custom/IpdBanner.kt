/*
 * Builds a card-style banner around an inflated layout with an optional icon, title, message,
 * action button and dismiss control, each shown only while it has content. All three constructors
 * run initialize, which inflates the binding first and then applies card styling and any XML
 * attributes through the same property setters used at runtime, so the visibility and tint rules
 * live only in those setters. State saving skips the child views and instead parcels the banner's
 * texts, tint and content description in SavedState, which onRestoreInstanceState pushes back
 * through the setters.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.AbsSavedState
import android.view.LayoutInflater
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.card.MaterialCardView
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.LayoutIpdBannerBinding
import com.intuit.qbdsandroid.utils.setExtendedHtmlText
import com.intuit.qbdsandroid.utils.visibleIfOrGone

class IpdBanner : MaterialCardView {
    /**
     * Null until initialize inflates the layout; binding dereferences it with !!, so any setter
     * call before inflation throws.
     */
    private var _binding: LayoutIpdBannerBinding? = null
    private val binding: LayoutIpdBannerBinding get() = _binding!!

    /**
     * Hides the icon view when null and re-applies ipdBannerIconColor to it; the drawable is not
     * part of SavedState, so it is not restored after recreation.
     */
    var ipdBannerIcon: Drawable? = null
        set(value) {
            field = value
            binding.imgIpdIcon.setImageDrawable(value)
            binding.imgIpdIcon.visibleIfOrGone(value != null)
            updateIconColor()
        }

    /**
     * A single ARGB tint for the icon; null clears the tint so the drawable shows its own colors.
     */
    var ipdBannerIconColor: Int? = null
        set(value) {
            field = value
            updateIconColor()
        }

    /**
     * Rendered through setExtendedHtmlText; a blank or whitespace-only value hides the title view.
     */
    var ipdBannerTitle: String = ""
        set(value) {
            field = value
            binding.tvTitle.setExtendedHtmlText(value)
            binding.tvTitle.visibleIfOrGone(value.isNotBlank())
        }

    /**
     * Same rule as the title: a blank value hides the message view.
     */
    var ipdBannerMessage: String = ""
        set(value) {
            field = value
            binding.tvMessage.setExtendedHtmlText(value)
            binding.tvMessage.visibleIfOrGone(value.isNotBlank())
        }

    /**
     * Plain text on the action button, not HTML; a blank value hides the button, which also makes
     * the listener from setOnClickListener unreachable.
     */
    var ipdBannerActionText: String = ""
        set(value) {
            field = value
            binding.btnAction.text = value
            binding.btnAction.visibleIfOrGone(value.isNotBlank())
        }

    /**
     * Only sets the icon's accessibility description; it never changes visibility.
     */
    var ipdBannerIconContentDescription: String = ""
        set(value) {
            field = value
            binding.imgIpdIcon.contentDescription = value
        }

    /**
     * Every constructor ends in initialize, so the binding exists before any caller can touch the
     * properties.
     */
    constructor(context: Context) : super(context) { initialize(context) }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { initialize(context, attrs) }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initialize(context, attrs) }


    /**
     * Inflation must come before the attribute block because each property setter writes into the
     * binding. Missing string attributes fall back to "", which keeps the matching views hidden.
     */
    private fun initialize(context: Context, attrs: AttributeSet? = null) {
        val layoutInflater = LayoutInflater.from(context)
        _binding = LayoutIpdBannerBinding.inflate(layoutInflater, this)
        cardElevation = context.resources.getDimension(R.dimen.dashCardElevation)
        this.useCompatPadding = false
        strokeWidth = context.resources.getDimension(R.dimen.dashCardBorderStrokeWidth).toInt()
        strokeColor = ResourcesCompat.getColor(resources, R.color.color_container_border_tertiary, null)
        radius = context.resources.getDimension(R.dimen.infoCardCornerRadius)

        attrs?.let {
            // defStyleAttr and defStyleRes are passed as 0 here, so the defStyleAttr given to the
            // three-argument constructor does not feed these attributes.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.IpdBanner, 0, 0)
            ipdBannerTitle = typedArray.getString(R.styleable.IpdBanner_ipdBannerTitle) ?: ""
            ipdBannerMessage = typedArray.getString(R.styleable.IpdBanner_ipdBannerMessage) ?: ""
            ipdBannerActionText = typedArray.getString(R.styleable.IpdBanner_ipdBannerActionText) ?: ""
            // The icon setter already calls updateIconColor with the color still unset; the next
            // line applies the XML color afterwards.
            ipdBannerIcon = typedArray.getDrawable(R.styleable.IpdBanner_ipdBannerIcon)
            // Only the default color of a ColorStateList attribute is kept, so per-state colors
            // are dropped; an absent attribute gives null and no tint.
            ipdBannerIconColor = typedArray.getColorStateList(R.styleable.IpdBanner_ipdBannerIconColor)?.defaultColor
            ipdBannerIconContentDescription = typedArray.getString(R.styleable.IpdBanner_ipdBannerIconContentDescription) ?: ""

            typedArray.recycle()
        }
    }

    /**
     * Wraps the nullable Int in a one-color tint list that applies to every state; null removes
     * the tint.
     */
    private fun updateIconColor() {
        ipdBannerIconColor?.let { color ->
            binding.imgIpdIcon.imageTintList = ColorStateList.valueOf(color)
        } ?: run { binding.imgIpdIcon.imageTintList = null }
    }

    /**
     * Clicks are routed to the action button, not the card; taps elsewhere on the banner do not
     * reach l.
     */
    override fun setOnClickListener(l: OnClickListener?) { binding.btnAction.setOnClickListener(l) }

    /**
     * Only wires the listener to the dismiss image; hiding or removing the banner is up to the
     * listener.
     */
    fun setOnDismissClickListener(l: OnClickListener?) { binding.imgDismiss.setOnClickListener(l) }

    /**
     * Saves only this view's own state and skips the inflated children; their content is rebuilt
     * from SavedState by onRestoreInstanceState instead.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        dispatchFreezeSelfOnly(container)
    }

    /**
     * Mirrors dispatchSaveInstanceState so children never receive a restore for state they did not
     * save.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    /**
     * The parent may return null, so AbsSavedState.EMPTY_STATE stands in to satisfy SavedState's
     * non-null constructor.
     */
    override fun onSaveInstanceState(): Parcelable? {
        return SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE).apply {
            ipdBannerTitle = this@IpdBanner.ipdBannerTitle
            ipdBannerMessage = this@IpdBanner.ipdBannerMessage
            ipdBannerActionText = this@IpdBanner.ipdBannerActionText
            ipdBannerIconColor = this@IpdBanner.ipdBannerIconColor
            ipdBannerIconContentDescription = this@IpdBanner.ipdBannerIconContentDescription
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // A state not produced by onSaveInstanceState goes straight to the parent untouched.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        // Assigning through the setters re-runs HTML rendering, visibility and tint, not just the
        // stored fields.
        ipdBannerTitle = state.ipdBannerTitle
        ipdBannerMessage = state.ipdBannerMessage
        ipdBannerActionText = state.ipdBannerActionText
        ipdBannerIconColor = state.ipdBannerIconColor
        ipdBannerIconContentDescription = state.ipdBannerIconContentDescription
    }

    /**
     * Fields are written and read in one fixed order: title, message, action text, color flag plus
     * color, content description; any change must be made in both writeToParcel and the Parcel
     * constructor.
     */
    class SavedState : BaseSavedState {
        var ipdBannerTitle: String = ""
        var ipdBannerMessage: String = ""
        var ipdBannerActionText: String = ""
        var ipdBannerIconColor: Int? = null
        var ipdBannerIconContentDescription: String = ""

        constructor(superState: Parcelable) : super(superState)

        private constructor(parcelIn: Parcel) : super(parcelIn) {
            ipdBannerTitle = parcelIn.readString() ?: ""
            ipdBannerMessage = parcelIn.readString() ?: ""
            ipdBannerActionText = parcelIn.readString() ?: ""
            // A 1 flag means a color int follows; 0 means none was written and the color stays
            // null.
            if(parcelIn.readInt() == 1)
                ipdBannerIconColor = parcelIn.readInt()
            ipdBannerIconContentDescription = parcelIn.readString() ?: ""
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)

            out.writeString(ipdBannerTitle)
            out.writeString(ipdBannerMessage)
            out.writeString(ipdBannerActionText)
            // A nullable Int is encoded as a presence flag: null writes only 0, while a color
            // writes 1 and then the value.
            ipdBannerIconColor?.let {
                out.writeInt(1)
                out.writeInt(it)
            } ?: out.writeInt(0)
            out.writeString(ipdBannerIconContentDescription)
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
}
