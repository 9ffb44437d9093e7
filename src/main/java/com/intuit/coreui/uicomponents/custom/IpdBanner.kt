/*
 * Builds a card-style banner whose title, message, action button and icon are each set through a
 * property, and each setter pushes its value into the bound views. Each setter also hides its view
 * when the value is blank or null. Every constructor runs initialize, which inflates the binding
 * before any setter can touch it, styles the card, and then feeds the XML attributes through those
 * same setters. Click listeners go to the action button and the dismiss icon, not the card itself.
 * Text, icon colour and content description survive a save and restore through SavedState, but the
 * icon drawable does not.
 */
package com.intuit.coreui.uicomponents.custom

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
import com.intuit.coreui.R
import com.intuit.coreui.databinding.LayoutIpdBannerBinding
import com.intuit.coreui.utils.setExtendedHtmlText
import com.intuit.coreui.utils.visibleIfOrGone

/**
 * Custom [MaterialCardView] implementation to display information to the user.
 * */
class IpdBanner : MaterialCardView {

    /**
     * Each constructor calls initialize right after super, so _binding is non-null before any
     * property setter runs.
     */
    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    private var _binding: LayoutIpdBannerBinding? = null
    /**
     * Throws if read before initialize has inflated the layout, and every setter reads the views
     * through it.
     */
    private val binding get() = _binding!!

    /** Title of the banner; hidden when blank. */
    var ipdBannerTitle: String = ""
        set(value) {
            field = value
            binding.tvTitle.setExtendedHtmlText(value)
            // Visibility follows isNotBlank, so a title made only of spaces is hidden, while the
            // text itself still goes through the HTML-aware setter.
            binding.tvTitle.visibleIfOrGone(value.isNotBlank())
        }

    /** Message description shown in the body of the banner. */
    var ipdBannerMessage: String = ""
        set(value) {
            field = value
            binding.tvMessage.setExtendedHtmlText(value)
            binding.tvMessage.visibleIfOrGone(value.isNotBlank())
        }

    /** Custom action button text can be provided from the inflated XML*/
    var ipdBannerActionText: String = ""
        set(value) {
            field = value
            // Unlike the title and message, the button text is set as plain text, with no HTML
            // handling.
            binding.btnAction.text = value
            binding.btnAction.visibleIfOrGone(value.isNotBlank())
        }

    /** Drawable shown as the banner icon; the icon is hidden when null. */
    var ipdBannerIcon: Drawable? = null
        set(value) {
            field = value
            binding.imgIpdIcon.setImageDrawable(value)
            binding.imgIpdIcon.visibleIfOrGone(value != null)
            // The tint is reapplied after each drawable change, using whatever ipdBannerIconColor
            // currently holds.
            updateIconColor()
        }

    /** Custom color applied to the icon tint. When null, no tint is applied. */
    var ipdBannerIconColor: Int? = null
        set(value) {
            field = value
            updateIconColor()
        }

    /**
     * By providing content description for the icon, the banner can be made accessible to visually
     * impaired users.
     * */
    var ipdBannerIconContentDescription: String = ""
        set(value) {
            field = value
            binding.imgIpdIcon.contentDescription = value
        }

    /**
     * Inflates the layout, applies the card styling and reads the XML attributes.
     */
    private fun initialize(context: Context, attrs: AttributeSet?) {
        // Passing this as the parent attaches the inflated views directly to the card.
        _binding = LayoutIpdBannerBinding.inflate(LayoutInflater.from(context), this)
        cardElevation = context.resources.getDimension(R.dimen.dashCardElevation)
        useCompatPadding = false
        strokeWidth = context.resources.getDimension(R.dimen.dashCardBorderStrokeWidth).toInt()
        strokeColor = ResourcesCompat.getColor(resources, R.color.borderDivider, null)
        radius = context.resources.getDimension(R.dimen.infoCardCornerRadius)

        // With no attrs, the properties keep their empty or null defaults and the views keep their
        // layout defaults. The icon is assigned before its colour, so the icon setter first clears
        // the tint and the colour setter then applies it.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.IpdBanner, 0, 0)
            ipdBannerTitle = typedArray.getString(R.styleable.IpdBanner_ipdBannerTitle).orEmpty()
            ipdBannerMessage = typedArray.getString(R.styleable.IpdBanner_ipdBannerMessage).orEmpty()
            ipdBannerActionText = typedArray.getString(R.styleable.IpdBanner_ipdBannerActionText).orEmpty()
            ipdBannerIcon = typedArray.getDrawable(R.styleable.IpdBanner_ipdBannerIcon)
            // Only the default colour of the state list is kept, and per-state colours are
            // dropped; a missing attribute gives null, which leaves the icon untinted.
            ipdBannerIconColor = typedArray.getColorStateList(R.styleable.IpdBanner_ipdBannerIconColor)?.defaultColor
            ipdBannerIconContentDescription = typedArray.getString(R.styleable.IpdBanner_ipdBannerIconContentDescription)
                .orEmpty()
            // Recycling happens after all the reads, because the typed array must not be used
            // afterwards.
            typedArray.recycle()
        }
    }

    /**
     * A single colour is wrapped into a ColorStateList so that every state uses it, and null
     * removes any tint, including one set in the layout.
     */
    private fun updateIconColor() = if (ipdBannerIconColor != null) {
        binding.imgIpdIcon.imageTintList = ColorStateList.valueOf(ipdBannerIconColor!!)
    } else {
        binding.imgIpdIcon.imageTintList = null
    }

    /**
     * Sets an onClick listener to the action button of the banner.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        // Because this is overridden, a listener passed here goes only to the action button, and
        // the card body gets no click listener through this call.
        binding.btnAction.setOnClickListener(listener)
    }

    /**
     * Sets an onClick listener to the dismiss icon of the banner.
     */
    fun setOnDismissClickListener(listener: OnClickListener?) {
        binding.imgDismiss.setOnClickListener(listener)
    }

    /**
     * The banner's attributes, except the icon drawable, are saved and restored on config change i.e.
     * on orientation change.
     * */

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable?>?) {
        // Only this view is frozen, so the children never write their own state into the shared
        // container. The banner's content is saved through onSaveInstanceState instead.
        super.dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable?>?) {
        // Only this view is thawed, so the child views cannot overwrite what the restored setters
        // apply.
        super.dispatchThawSelfOnly(container)
    }

    /**
     * The Parcel constructor must read fields in exactly the order writeToParcel writes them:
     * super state, title, message, action text, a 0/1 colour flag, the colour int only when the
     * flag is 1, then the content description.
     */
    class SavedState : BaseSavedState {
        var ipdBannerTitle = ""
        var ipdBannerMessage = ""
        var ipdBannerActionText = ""
        var ipdBannerIconColor: Int? = null
        var ipdBannerIconContentDescription = ""

        constructor(superState: Parcelable) : super(superState)

        private constructor(parcelIn: Parcel) : super(parcelIn) {
            ipdBannerTitle = parcelIn.readString().orEmpty()
            ipdBannerMessage = parcelIn.readString().orEmpty()
            ipdBannerActionText = parcelIn.readString().orEmpty()
            // When the flag is 0, no colour int follows in the parcel, so the colour stays null.
            if (parcelIn.readInt() == 1) {
                ipdBannerIconColor = parcelIn.readInt()
            }
            ipdBannerIconContentDescription = parcelIn.readString().orEmpty()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(ipdBannerTitle)
            out.writeString(ipdBannerMessage)
            out.writeString(ipdBannerActionText)
            if (ipdBannerIconColor == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(ipdBannerIconColor!!)
            }
            out.writeString(ipdBannerIconContentDescription)
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
             * mechanism looks for it.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
            object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcelIn: Parcel): SavedState {
                    return SavedState(parcelIn)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // EMPTY_STATE is used as a fallback because the SavedState constructor needs a non-null
        // parcelable.
        val superState = super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE
        val saveState = SavedState(superState)
        saveState.ipdBannerTitle = ipdBannerTitle
        saveState.ipdBannerMessage = ipdBannerMessage
        saveState.ipdBannerActionText = ipdBannerActionText
        saveState.ipdBannerIconColor = ipdBannerIconColor
        saveState.ipdBannerIconContentDescription = ipdBannerIconContentDescription
        return saveState
    }

    override fun onRestoreInstanceState(savedState: Parcelable?) {
        // Any state that is not a SavedState goes to super unchanged.
        if (savedState !is SavedState) {
            super.onRestoreInstanceState(savedState)
            return
        }
        val restoreState = savedState
        // Super receives the wrapped superState, not the SavedState itself.
        super.onRestoreInstanceState(restoreState.superState)
        // The values are reassigned through the setters, so the views and their visibility are
        // re-rendered; the icon drawable is not restored here.
        ipdBannerTitle = restoreState.ipdBannerTitle
        ipdBannerMessage = restoreState.ipdBannerMessage
        ipdBannerActionText = restoreState.ipdBannerActionText
        ipdBannerIconColor = restoreState.ipdBannerIconColor
        ipdBannerIconContentDescription = restoreState.ipdBannerIconContentDescription
    }
}
