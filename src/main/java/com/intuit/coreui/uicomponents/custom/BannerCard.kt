/*
 * A Material card that shows a status banner with an optional title, an optional message and two
 * optional action buttons. Its border colour, icon and title colour follow one of three
 * severities. Each constructor calls initialize, which inflates the child views and then sets
 * every property from XML attributes or from empty defaults. Each property setter writes its value
 * straight into the bound child views. Saved state skips the children: the five property values go
 * into a SavedState parcel and are reassigned through the same setters on restore.
 */
package com.intuit.coreui.uicomponents.custom

import android.content.Context
import android.content.res.TypedArray
import android.os.Parcel
import android.os.Parcelable.Creator
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.AbsSavedState
import android.view.LayoutInflater
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.card.MaterialCardView
import com.intuit.coreui.R
import com.intuit.coreui.databinding.LayoutBannerCardBinding
import com.intuit.coreui.utils.setExtendedHtmlText
import com.intuit.coreui.utils.visibleIfOrGone

class BannerCard: MaterialCardView {

    /**
     * SavedState stores the type by its name, so renaming a constant stops older parcels from
     * restoring, because valueOf throws for an unknown name.
     */
    enum class BannerType {
        INFORMATION, WARNING, ERROR
    }

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    companion object {
        /**
         * Used as the field's starting value, when the XML attribute is missing, and when the
         * parcel holds no type name.
         */
        private val kDefaultBannerType = BannerType.INFORMATION
    }

    private var _binding: LayoutBannerCardBinding? = null
    /**
     * Throws if read before initialize has inflated the layout; this is why every setter that
     * touches the children must run only after initialize.
     */
    private val binding get() = _binding!!

    /**
     * The "" initializer sets the backing field without calling the setter, so nothing touches
     * binding before initialize. The setter passes isNotBlank to visibleIfOrGone, so a
     * whitespace-only title such as " " counts as absent.
     */
    var bannerCardTitle: String = ""
        set(value) {
            field = value
            binding.tvBannerCardTitle.setExtendedHtmlText(value)
            binding.tvBannerCardTitle.visibleIfOrGone(value.isNotBlank())
        }

    var bannerCardMessage: String = ""
        set(value) {
            field = value
            binding.tvBannerCardMessage.setExtendedHtmlText(value)
            binding.tvBannerCardMessage.visibleIfOrGone(value.isNotBlank())
        }

    /**
     * The label alone decides whether the button is visible; a click listener set on a hidden
     * button stays attached.
     */
    var bannerCardButton1: String = ""
        set(value) {
            field = value
            binding.btnBannerCardCta1.setExtendedHtmlText(value)
            binding.btnBannerCardCta1.visibleIfOrGone(value.isNotBlank())
        }

    var bannerCardButton2: String = ""
        set(value) {
            field = value
            binding.btnBannerCardCta2.setExtendedHtmlText(value)
            binding.btnBannerCardCta2.visibleIfOrGone(value.isNotBlank())
        }

    /**
     * Each of the three branches sets the stroke colour, the icon and the title colour, so a new
     * type fully replaces the previous look. Only ERROR gives the title the status colour instead
     * of textPrimary.
     */
    var bannerCardType: BannerType = kDefaultBannerType
        set(value) {
            field = value

            when(field) {
                BannerType.INFORMATION -> {
                    setStrokeColor(ResourcesCompat.getColor(resources, R.color.statusInfo, null))
                    binding.imgBannerCardIcon.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.ca_badge_info_20, null
                        )
                    )
                    binding.tvBannerCardTitle.setTextColor(ResourcesCompat.getColor(context.resources, R.color.textPrimary, null))
                }
                BannerType.WARNING -> {
                    setStrokeColor(ResourcesCompat.getColor(resources, R.color.statusAttention, null))
                    binding.imgBannerCardIcon.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.ca_badge_warning_20, null
                        )
                    )
                    binding.tvBannerCardTitle.setTextColor(ResourcesCompat.getColor(context.resources, R.color.textPrimary, null))
                }
                BannerType.ERROR -> {
                    setStrokeColor(ResourcesCompat.getColor(resources, R.color.statusNegative, null))
                    binding.imgBannerCardIcon.setImageDrawable(ResourcesCompat.getDrawable(resources,
                        R.drawable.ca_badge_critical_20, null))
                    binding.tvBannerCardTitle.setTextColor(ResourcesCompat.getColor(context.resources, R.color.statusNegative, null))
                }
            }
        }

    private fun initialize(context: Context, attrs: AttributeSet? = null) {
        // Inflates the layout with this card as parent, so the children belong to this card and
        // binding is non-null from here on.
        _binding = LayoutBannerCardBinding.inflate(LayoutInflater.from(context), this)

        cardElevation = 0f
        useCompatPadding = false

        // getDimension returns pixels as a float, and toInt truncates, so 1.5 px becomes a 1 px
        // stroke.
        strokeWidth = context.resources.getDimension(R.dimen.infoCardBorderStrokeWidth).toInt()

        radius = context.resources.getDimension(R.dimen.infoCardCornerRadius)

        if (attrs != null) {
            val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerCard, 0, 0)

            bannerCardTitle = typedArray.getString(R.styleable.BannerCard_bannerCardTitle) ?: ""
            bannerCardMessage = typedArray.getString(R.styleable.BannerCard_bannerCardMessage) ?: ""
            bannerCardButton1 = typedArray.getString(R.styleable.BannerCard_bannerCardButton1) ?: ""
            bannerCardButton2 = typedArray.getString(R.styleable.BannerCard_bannerCardButton2) ?: ""
            // hasValue tells a missing attribute apart from an explicit 0. The integer maps 0 to
            // INFORMATION and 1 to WARNING, and any other value, such as 2 or 7, maps to ERROR.
            bannerCardType = if (typedArray.hasValue(R.styleable.BannerCard_bannerCardType)) {
                when(typedArray.getInt(R.styleable.BannerCard_bannerCardType, 0)) {
                    0 -> BannerType.INFORMATION
                    1 -> BannerType.WARNING
                    else -> BannerType.ERROR
                }
            } else {
                kDefaultBannerType
            }

            // Every value has already been read into the properties, since the TypedArray must not
            // be used after recycle.
            typedArray.recycle()
        } else {
            // The setters still run with defaults so that the stroke colour, the icon and child
            // visibility are applied; the field initializers alone would leave the children unset.
            bannerCardType = kDefaultBannerType
            bannerCardTitle = ""
            bannerCardMessage = ""
            bannerCardButton1 = ""
            bannerCardButton2 = ""
        }
    }

    /**
     * Passing null removes the current listener.
     */
    fun setOnButton1ClickListener(l: OnClickListener?) {
        binding.btnBannerCardCta1.setOnClickListener(l)
    }

    fun setOnButton2ClickListener(l: OnClickListener?) {
        binding.btnBannerCardCta2.setOnClickListener(l)
    }

    // Child views are not saved separately; their content is kept in this view's SavedState.
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        // Freezing only this view also keeps several BannerCards in one screen from overwriting
        // each other's child state through shared child ids.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    override fun onSaveInstanceState(): Parcelable {
        // super may return null, and EMPTY_STATE keeps the SavedState constructor argument
        // non-null.
        val superState: Parcelable = super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE

        return SavedState(superState).also {
            it.bannerCardTitle = bannerCardTitle
            it.bannerCardMessage = bannerCardMessage
            it.bannerCardButton1 = bannerCardButton1
            it.bannerCardButton2 = bannerCardButton2
            it.bannerCardType = bannerCardType
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // A state of any other type is passed to super unchanged.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        super.onRestoreInstanceState(state.superState)

        bannerCardTitle = state.bannerCardTitle
        bannerCardMessage = state.bannerCardMessage
        bannerCardButton1 = state.bannerCardButton1
        bannerCardButton2 = state.bannerCardButton2
        bannerCardType = state.bannerCardType
    }

    /**
     * writeToParcel writes the four strings and then the type name, and the parcel constructor
     * must read them back in exactly that order.
     */
    class SavedState: BaseSavedState {
        var bannerCardTitle = ""
        var bannerCardMessage = ""
        var bannerCardButton1 = ""
        var bannerCardButton2 = ""
        var bannerCardType = kDefaultBannerType

        constructor(superState: Parcelable): super(superState)

        private constructor(parcelIn: Parcel): super(parcelIn) {
            bannerCardTitle = parcelIn.readString() ?: ""
            bannerCardMessage = parcelIn.readString() ?: ""
            bannerCardButton1 = parcelIn.readString() ?: ""
            bannerCardButton2 = parcelIn.readString() ?: ""
            // A null name falls back to the default type, while a name that matches no constant
            // makes valueOf throw.
            bannerCardType = BannerType.valueOf(parcelIn.readString() ?: kDefaultBannerType.name)
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(bannerCardTitle)
            out.writeString(bannerCardMessage)
            out.writeString(bannerCardButton1)
            out.writeString(bannerCardButton2)
            out.writeString(bannerCardType.name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Creator<SavedState> {
                override fun createFromParcel(parcelIn: Parcel) = SavedState(parcelIn)
                override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
            }
        }
    }
}
