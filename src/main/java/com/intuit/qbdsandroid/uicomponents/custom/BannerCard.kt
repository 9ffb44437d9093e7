/*
 * A card view shows a banner with an icon, a title, a message and up to two buttons, styled by one
 * of three banner types. Each constructor calls initialize, which inflates the layout and sets the
 * card shape, then fills the properties from XML attributes or from defaults. Every property
 * setter pushes its value straight into the inflated views, so assigning a property is what
 * updates the screen. The card saves its own state as a SavedState parcel and restores it through
 * the same setters, while its child views save nothing of their own.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.content.res.TypedArray
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.card.MaterialCardView
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.LayoutBannerCardBinding
import com.intuit.qbdsandroid.utils.setExtendedHtmlText
import com.intuit.qbdsandroid.utils.visibleIfOrGone

class BannerCard : MaterialCardView {
    /**
     * Only this view's own state is frozen, so the title, message and button children never write
     * entries under their IDs; two banners in one screen therefore cannot overwrite each other's
     * child state.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        dispatchFreezeSelfOnly(container)
    }

    /**
     * This mirrors the save override: only the card's own state is thawed, and
     * onRestoreInstanceState refreshes the children through the setters.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    enum class BannerType { INFORMATION, WARNING, ERROR }

    //region props
    var bannerCardTitle: String = EMPTY_STRING
        set(value) {
            // The initial empty value goes straight to the field without running this setter; any
            // later assignment reads binding, so it must happen after initialize has inflated the
            // layout.
            field = value
            binding.tvBannerCardTitle.setExtendedHtmlText(value)
            // Blank means empty or whitespace only, so a title of "  " is hidden with GONE and
            // takes no space.
            binding.tvBannerCardTitle.visibleIfOrGone(value.isNotBlank())
        }

    var bannerCardMessage: String = EMPTY_STRING
        set(value) {
            field = value
            binding.tvBannerCardMessage.setExtendedHtmlText(value)
            binding.tvBannerCardMessage.visibleIfOrGone(value.isNotBlank())
        }

    var bannerCardButton1: String = EMPTY_STRING
        set(value) {
            field = value
            binding.btnBannerCardCta1.setExtendedHtmlText(value)
            // Each button has its own property and is hidden the same way, so the card can show
            // zero, one or two buttons.
            binding.btnBannerCardCta1.visibleIfOrGone(value.isNotBlank())
        }

    var bannerCardButton2: String = EMPTY_STRING
        set(value) {
            field = value
            binding.btnBannerCardCta2.setExtendedHtmlText(value)
            binding.btnBannerCardCta2.visibleIfOrGone(value.isNotBlank())
        }

    var bannerCardType: BannerType = kDefaultBannerType
        set(value) {
            field = value
            // Each type sets the stroke colour, the icon and the title colour together.
            // INFORMATION and WARNING both keep the primary text colour for the title, while ERROR
            // turns the title the same colour as its stroke.
            when (value) {
                BannerType.INFORMATION -> {
                    strokeColor = ResourcesCompat.getColor(resources, R.color.color_ui_info, null)
                    binding.imgBannerCardIcon.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources, R.drawable.ca_badge_info_20, null
                        )
                    )
                    binding.tvBannerCardTitle.setTextColor(
                        ResourcesCompat.getColor(
                            context.resources, R.color.color_text_primary, null
                        )
                    )
                }
                BannerType.WARNING -> {
                    strokeColor = ResourcesCompat.getColor(resources, R.color.color_ui_attention, null)
                    binding.imgBannerCardIcon.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources, R.drawable.ca_badge_warning_20, null
                        )
                    )
                    binding.tvBannerCardTitle.setTextColor(
                        ResourcesCompat.getColor(
                            context.resources, R.color.color_text_primary, null
                        )
                    )
                }
                BannerType.ERROR -> {
                    strokeColor = ResourcesCompat.getColor(resources, R.color.color_ui_negative, null)
                    binding.imgBannerCardIcon.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources, R.drawable.ca_badge_critical_20, null
                        )
                    )
                    binding.tvBannerCardTitle.setTextColor(
                        ResourcesCompat.getColor(
                            context.resources, R.color.color_ui_negative, null
                        )
                    )
                }
            }
        }
    //endregion

    //region overridden constructors
    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(
        context, attrs
    ) {
        initialize(context, attrs)
    }

    constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }
    //endregion

    private var _binding: LayoutBannerCardBinding? = null
    /**
     * The !! throws if binding is read before initialize assigns _binding. Every constructor calls
     * initialize, so binding is always set once construction ends.
     */
    private val binding get() = _binding!!

    /**
     * Initialize custom views
     *
     * @param attrs is the set of attributes to initialize this view with.
     */
    private fun initialize(context: Context, attrs: AttributeSet? = null) {
        // Passing this as the parent attaches the inflated views directly to the card.
        _binding = LayoutBannerCardBinding.inflate(LayoutInflater.from(context), this)
        cardElevation = 0f
        useCompatPadding = false
        // getDimension returns pixels as a float, and the stroke width is cut down to a whole
        // number of pixels.
        strokeWidth = context.resources.getDimension(R.dimen.infoCardBorderStrokeWidth).toInt()
        radius = context.resources.getDimension(R.dimen.infoCardCornerRadius)
        if (attrs != null) {
            val styleable = R.styleable.BannerCard
            // Both style arguments are 0, so no theme or style defaults are read here, including
            // the defStyleAttr given to the three-argument constructor.
            val typedArray: TypedArray = context.obtainStyledAttributes(attrs, styleable, 0, 0)

            // A missing attribute reads as null and falls back to empty, which hides that view.
            bannerCardTitle = typedArray.getString(R.styleable.BannerCard_bannerCardTitle) ?: EMPTY_STRING
            bannerCardMessage = typedArray.getString(R.styleable.BannerCard_bannerCardMessage) ?: EMPTY_STRING
            bannerCardButton1 = typedArray.getString(R.styleable.BannerCard_bannerCardButton1) ?: EMPTY_STRING
            bannerCardButton2 = typedArray.getString(R.styleable.BannerCard_bannerCardButton2) ?: EMPTY_STRING
            // Integer mapping: 0 gives INFORMATION, 1 gives WARNING, and any other value, such as
            // 2 or 5, gives ERROR. When the attribute is absent, the type is INFORMATION.
            bannerCardType = if (typedArray.hasValue(R.styleable.BannerCard_bannerCardType)) {
                when (typedArray.getInt(
                    R.styleable.BannerCard_bannerCardType, 0
                )) {
                    0 -> BannerType.INFORMATION
                    1 -> BannerType.WARNING
                    else -> BannerType.ERROR
                }
            } else {
                kDefaultBannerType
            }
            // The TypedArray goes back to its pool here and must not be read after this line.
            typedArray.recycle()
        } else {
            // The setters still run with no attributes, so the default icon and stroke get applied
            // and every text view and button starts hidden.
            bannerCardType = kDefaultBannerType
            bannerCardTitle = EMPTY_STRING
            bannerCardMessage = EMPTY_STRING
            bannerCardButton1 = EMPTY_STRING
            bannerCardButton2 = EMPTY_STRING
        }
    }

    /**
     * Passing null clears the listener on the first button.
     */
    fun setOnButton1ClickListener(l: OnClickListener?) = binding.btnBannerCardCta1.setOnClickListener(l)

    fun setOnButton2ClickListener(l: OnClickListener?) = binding.btnBannerCardCta2.setOnClickListener(l)

    override fun onSaveInstanceState(): Parcelable {
        // The parent class can return null, but BaseSavedState needs a non-null parent state, so
        // EMPTY_STATE takes its place.
        return SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE).apply {
            bannerCardTitle = this@BannerCard.bannerCardTitle
            bannerCardMessage = this@BannerCard.bannerCardMessage
            bannerCardButton1 = this@BannerCard.bannerCardButton1
            bannerCardButton2 = this@BannerCard.bannerCardButton2
            bannerCardType = this@BannerCard.bannerCardType
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // A state this class did not produce, including null, goes to the parent unchanged.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        state.run {
            // Assigning through the setters applies the text, the visibility and the type styling
            // again, exactly as initialize does.
            this@BannerCard.bannerCardTitle = state.bannerCardTitle
            this@BannerCard.bannerCardMessage = state.bannerCardMessage
            this@BannerCard.bannerCardButton1 = state.bannerCardButton1
            this@BannerCard.bannerCardButton2 = state.bannerCardButton2
            this@BannerCard.bannerCardType = state.bannerCardType
        }
    }

    class SavedState : BaseSavedState {
        var bannerCardTitle = EMPTY_STRING
        var bannerCardMessage = EMPTY_STRING
        var bannerCardButton1 = EMPTY_STRING
        var bannerCardButton2 = EMPTY_STRING
        /**
         * These defaults apply only until the parcel constructor or onSaveInstanceState fills them
         * in.
         */
        var bannerCardType = kDefaultBannerType

        /**
         * Fields are read in the same order writeToParcel writes them: four strings, then the type
         * name. A null string becomes empty, and a null type name becomes the default type.
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            bannerCardTitle = parcelIn.readString() ?: EMPTY_STRING
            bannerCardMessage = parcelIn.readString() ?: EMPTY_STRING
            bannerCardButton1 = parcelIn.readString() ?: EMPTY_STRING
            bannerCardButton2 = parcelIn.readString() ?: EMPTY_STRING
            bannerCardType =
                BannerType.valueOf(parcelIn.readString() ?: kDefaultBannerType.name)
        }

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(bannerCardTitle)
            out.writeString(bannerCardMessage)
            out.writeString(bannerCardButton1)
            out.writeString(bannerCardButton2)
            // The type is stored by its name rather than its ordinal, so restoring depends on the
            // enum constant names staying the same.
            out.writeString(bannerCardType.name)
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

    companion object {
        private const val EMPTY_STRING = ""
        /**
         * INFORMATION is the fallback type whenever the XML attributes or the parcel give no type.
         */
        private val kDefaultBannerType = BannerType.INFORMATION
    }
}
