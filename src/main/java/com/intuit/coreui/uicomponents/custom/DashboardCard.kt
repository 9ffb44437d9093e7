/*
 * Renders up to a set number of rows from a RecyclerView.Adapter into a plain LinearLayout inside
 * a card, or shows a zero-state frame when the adapter is missing or empty. Settings come from XML
 * attributes in init, from property setters, or from a restored SavedState. Nearly every setter
 * funnels into refreshCard, which rebuilds the title, divider and contents from the current field
 * values. An AdapterDataObserver re-runs refreshCard when the adapter reports a change, and one
 * shared flag guards its registration across adapter swaps and window attach/detach. Each row is
 * tagged with its index, so the companion helpers can map a ViewHolder back to its row.
 */
package com.intuit.coreui.uicomponents.custom

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.intuit.coreui.R
import com.intuit.coreui.databinding.LayoutDashboardCardBinding
import com.intuit.coreui.utils.CommonUIUtils
import com.intuit.coreui.utils.gone
import com.intuit.coreui.utils.visible
import kotlin.math.min

/**
 * [DashboardCard] is a card container whose contents are created and populated by a [RecyclerView.Adapter]
 *
 * Its contents can be customized in both orientation [dataOrientation] and maximum
 * number of items displayed via [maxNumberDataItem].
 *
 * [zeroStateLayout] can be set to show a custom layout in case [contentAdapter] has no items in it.
 *
 * [zeroStateMinHeight] specifies the minimum height of [zeroStateLayout] when added.
 *
 * A Call to Action [ctaText] is displayed on the card.
 *
 * You can set a click listener via [setCtaClickListener], the callback is invoked when
 * the call to action is clicked.
 *
 * [zeroStateLayout] - the layout to be inflated when contents are empty
 *
 * [contentAdapter] - the adapter to be used by [DashboardCard] to create and populate its items
 *
 * [dataOrientation] - specifies the layout orientation of the card's contents,
 * can be either [LinearLayout.HORIZONTAL] or [LinearLayout.VERTICAL], vertical by default.
 *
 * [zeroStateMinHeight] - minimum height of the container for [zeroStateLayout]
 *
 * [maxNumberDataItem] - maximum number of items to be shown in the card's contents.
 *
 * [titleText] - sets the title of the card
 *
 * [showTitle] - sets title visibility
 *
 * [ctaText] - sets the text for this card's main call to action button
 *
 */
@OptIn(ExperimentalStdlibApi::class)
@Suppress("MemberVisibilityCanBePrivate")
class DashboardCard<VH: RecyclerView.ViewHolder> : CardView {
    /**
     * Defaults used by init, the property initializers and SavedState; the zero-state height
     * default is in dp and is converted to pixels before use.
     */
    companion object {
        private const val kDefaultMaxItemsInDataContainer = 3
        private const val kDefaultDashCardOrientation = LinearLayout.VERTICAL
        private const val kDefaultZeroStateMinHeightDp = 32f
        private const val kDefaultShowTitleVisibility = false
        private const val kDefaultShowDividerVisibility = false

        private val kPrimaryColor = R.color.uiPrimary
        private val kInverseColor = R.color.textInverse

        /**
         * Reads the row index that fillContentWithAdapter stored as a String tag, e.g. tag "2"
         * gives 2; a view holder never added to a card, or whose tag is not a String, yields
         * RecyclerView.NO_POSITION.
         */
        fun <VH : RecyclerView.ViewHolder> adapterPositionInCardForViewHolder(viewHolder: VH): Int {
            return viewHolder.itemView.getTag(
                R.id.llContents
            )
                ?.run { this as? String }
                ?.toInt()
                ?: RecyclerView.NO_POSITION
        }

        /**
         * True only when the item view carries a String tag under R.id.llContents, which
         * fillContentWithAdapter sets on every row it adds.
         */
        fun <VH : RecyclerView.ViewHolder> isViewHolderInCard(viewHolder: VH): Boolean {
            return viewHolder.itemView.getTag(R.id.llContents)
                ?.run { this as? String } !== null
        }
    }

    private var _binding: LayoutDashboardCardBinding? = null
    /**
     * Non-null once init has inflated the layout; every setter that touches views depends on that
     * having happened first.
     */
    private val binding get() = _binding!!

    /**
     * Has no refreshing setter, so a new value takes effect only on the next refreshCard triggered
     * by another setter or by an adapter change.
     */
    private var dataOrientation = LinearLayout.VERTICAL
    /**
     * Starts at 32 dp in pixels, e.g. 64 px at density 2; this initializer does not run the
     * setter, so the frame's minimum height is applied only once the setter is called.
     */
    var zeroStateMinHeight = context.resources.displayMetrics.density * kDefaultZeroStateMinHeightDp
        set(newValue) {
            field = newValue
            binding.flZeroState.setMinimumHeight(newValue.toInt())

            refreshCard()
        }

    var maxNumberDataItem = kDefaultMaxItemsInDataContainer
        set(newValue) {
            field = newValue
            refreshCard()
        }

    /**
     * The getter reads the button's current text rather than the backing field, so the field is
     * only ever written.
     */
    var ctaText = ""
        get() = binding.btnMainCta.text.toString()
        set(newValue) {
            field = newValue
            binding.btnMainCta.text = newValue
        }

    /**
     * As with ctaText, the getter returns whatever the title view currently shows.
     */
    var titleText = ""
        get() = binding.cardTitle.text.toString()
        set(newValue) {
            field = newValue
            binding.cardTitle.text = newValue
        }

    /**
     * Resolved against the context theme at construction; the XML attributes read in init may
     * replace it.
     */
    @ColorInt
    var titleBackgroundColor: Int = ResourcesCompat.getColor(
        resources,
        kPrimaryColor,
        context.theme
    )
        set(newValue) {
            field = newValue
            refreshCard()
        }

    @ColorInt
    var titleTextColor: Int = ResourcesCompat.getColor(
        resources,
        kInverseColor,
        context.theme
    )
        set(newValue) {
            field = newValue
            refreshCard()
        }

    var showTitle: Boolean = kDefaultShowTitleVisibility
        set(newValue) {
            field = newValue
            refreshCard()
        }

    var showDivider: Boolean = kDefaultShowDividerVisibility
        set(newValue) {
            field = newValue
            refreshCard()
        }

    /**
     * Any previously inflated zero-state view is removed first, and null leaves the frame empty;
     * View.inflate with the frame as root attaches the new view to it.
     */
    @LayoutRes var zeroStateLayout: Int? = null
        set(newValue) {
            field = newValue
            binding.flZeroState.removeAllViews()
            newValue?.let { setZeroLayout ->
                View.inflate(context, setZeroLayout, binding.flZeroState)
            }

            refreshCard()
        }

    /**
     * The order matters: the old adapter is unregistered before the field changes, the card is
     * rebuilt, and only then is the observer attached to the new adapter; assigning null clears
     * the rows and shows the zero state.
     */
    var contentAdapter: RecyclerView.Adapter<VH>? = null
        set(newValue) {
            field?.let { oldAdapter ->
                unregisterForAdapterChanges(oldAdapter)
            }

            field = newValue
            refreshCard()

            field?.let { newAdapter ->
                registerForAdapterChanges(newAdapter)
            }
        }

    /**
     * Only onChanged is overridden, so a refresh follows full data-set change notifications from
     * the adapter.
     */
    val adapterObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            refreshCard()
        }
    }

    /**
     * A single flag shared across adapters; it makes register and unregister idempotent, so the
     * attach/detach callbacks and the contentAdapter setter can call them in any order.
     */
    private var isObserverRegistered = false

    /**
     * Set by the three-argument constructor before init, so obtainStyledAttributes applies the
     * default style attribute.
     */
    private var styleAttr: Int = 0

    /**
     * An empty lambda by default, so CTA clicks before setCtaClickListener do nothing.
     */
    private var _ctaClickListener: () -> Unit = {}

    constructor(context: Context): super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        styleAttr = defStyleAttr
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet? = null) {
        // Must come first: the property setters below write to binding views and call refreshCard.
        _binding = LayoutDashboardCardBinding.inflate(LayoutInflater.from(context), this, true)
        binding.apply {
            // The lambda reads _ctaClickListener at click time, so a listener set later is still
            // picked up.
            clCta.setOnClickListener { _ctaClickListener() }
        }

        attrs?.let { safeAttributes ->
            with(
                context.obtainStyledAttributes(
                    safeAttributes,
                    R.styleable.DashboardCard,
                    styleAttr,
                    0
                )
            ) {
                // A missing string attribute falls back to empty text.
                ctaText = getString(R.styleable.DashboardCard_dbcardCtaText) ?: ""
                titleText = getString(R.styleable.DashboardCard_dbcardTitleText) ?: ""
                // Assigned directly with no refresh; the maxNumberDataItem setter right after it
                // triggers refreshCard, which applies the orientation.
                dataOrientation = getInt(
                    R.styleable.DashboardCard_dbcardOrientation,
                    kDefaultDashCardOrientation
                )
                maxNumberDataItem = getInt(
                    R.styleable.DashboardCard_dbcardMaxNumberDataItem,
                    kDefaultMaxItemsInDataContainer
                )

                // Takes the default color of a color or color-state-list attribute; if the
                // attribute is absent, the theme-derived value stays.
                titleBackgroundColor = getColorStateList(R.styleable.DashboardCard_dbcardTitleBackgroundColor)
                    ?.defaultColor
                    ?: titleBackgroundColor

                titleTextColor = getColorStateList(R.styleable.DashboardCard_dbcardTitleTextColor)
                    ?.defaultColor
                    ?: titleTextColor

                titleTextColor = getColorStateList(R.styleable.DashboardCard_dbcardTitleTextColor)
                    ?.defaultColor
                    ?: titleTextColor

                // Checked with hasValue so that an absent attribute leaves zeroStateLayout null
                // instead of trying to inflate resource id 0.
                if (hasValue(R.styleable.DashboardCard_dbcardZeroState)) {
                    zeroStateLayout = getResourceId(
                        R.styleable.DashboardCard_dbcardZeroState,
                        0
                    )
                }

                // getDimension yields pixels, and the fallback is converted from dp through
                // CommonUIUtils.
                zeroStateMinHeight = getDimension(
                    R.styleable.DashboardCard_dbcardZeroStateMinHeight,
                    CommonUIUtils.dpToPx(context,
                        kDefaultZeroStateMinHeightDp
                    )
                )

                showDivider = getBoolean(
                    R.styleable.DashboardCard_dbcardShowDivider,
                    kDefaultShowDividerVisibility
                )

                showTitle = getBoolean(
                    R.styleable.DashboardCard_dbcardTitleShown,
                    kDefaultShowTitleVisibility
                )

                // The TypedArray must be recycled after reading.
                recycle()
            }
        }

        // Covers the context-only constructor, where no attribute setter has refreshed the card.
        refreshCard()
    }

    private fun registerForAdapterChanges(adapter: RecyclerView.Adapter<VH>) {
        if (!isObserverRegistered) {
            adapter.registerAdapterDataObserver(adapterObserver)
            isObserverRegistered = true
        }
    }

    private fun unregisterForAdapterChanges(adapter: RecyclerView.Adapter<VH>) {
        if (isObserverRegistered) {
            adapter.unregisterAdapterDataObserver(adapterObserver)
            isObserverRegistered = false
        }
    }

    /**
     * If the observer is not registered, any adapter changes made while detached went unseen, so
     * the card is rebuilt before observing again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        contentAdapter?.let {
            if (!isObserverRegistered) {
                refreshCard()
            }
            registerForAdapterChanges(it)
        }
    }

    /**
     * Stops observing, so the adapter no longer holds a reference to this card through the
     * observer after the card leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        contentAdapter?.let {
            unregisterForAdapterChanges(it)
        }
    }

    /**
     * Returns zero state's layout if it is inflated and attached as a child
     * to this view
     */
    public fun getZeroStateView() = takeIf { binding.flZeroState.childCount > 0 }?.run {
        binding.flZeroState.children.first()
    }

    /**
     * Rebuilds the whole card from the fields: title visibility and colors, then the divider, then
     * either the adapter rows or the zero-state frame.
     */
    fun refreshCard() {
        binding.cardTitle.apply {
            if (showTitle) {
                visible()
            } else {
                gone()
            }

            setBackgroundColor(titleBackgroundColor)
            setTextColor(titleTextColor)
        }

        binding.viewHorizontalSeparator.apply {
            if (showDivider) {
                visible()
            } else {
                gone()
            }
        }

        // The contents branch runs only for a non-null adapter with at least one item; a null
        // adapter or an itemCount of 0 falls through to the run block, which shows the zero state.
        contentAdapter?.takeIf { it.itemCount > 0 }?.let { safeContentAdapter ->
            binding.flZeroState.gone()

            binding.llContents.apply {
                visible()
                setOrientation(dataOrientation)
            }
            fillContentWithAdapter(safeContentAdapter)
        } ?: run {
            binding.flZeroState.visible()
            binding.llContents.gone()
        }
    }

    /**
     * Existing rows are discarded and fresh view holders are created on each call; none are reused
     * between refreshes.
     */
    private fun fillContentWithAdapter(adapter: RecyclerView.Adapter<VH>) {
        binding.llContents.removeAllViews()

        // The last index to draw: max 3 with 5 items gives min(2, 4) = 2, so rows 0..2; with 2
        // items it gives min(2, 1) = 1, so rows 0..1. A max of 0 gives -1 and an empty loop.
        val length = min(maxNumberDataItem-1, adapter.itemCount-1)
        for (i in 0..length) {
            // The view type is looked up per position, so adapters with several types get a
            // matching holder for each row.
            adapter.createViewHolder(binding.llContents, adapter.getItemViewType(i)).also {
                adapter.bindViewHolder(it, i)
                // Stores the row index as a String under the contents container's id (setTag takes
                // only resource ids), which adapterPositionInCardForViewHolder and isViewHolderInCard
                // read back.
                it.itemView.setTag(R.id.llContents, i.toString())

                binding.llContents.addView(it.itemView)
            }
        }
    }

    /**
     * A null zeroStateLayout is stored as 0 because the parcel field is a plain Int;
     * onRestoreInstanceState maps 0 back to null.
     */
    override fun onSaveInstanceState(): Parcelable? {
        return SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE).also {
            it.ctaText = ctaText
            it.titleText = titleText
            it.dataOrientation = dataOrientation
            it.maxNumberDataItem = maxNumberDataItem
            it.zeroStateMinHeight = zeroStateMinHeight
            it.showDivider = showDivider
            it.zeroStateLayout = zeroStateLayout ?: 0
            it.titleBackgroundColor = titleBackgroundColor
            it.titleTextColor = titleTextColor
            it.showTitle = showTitle
        }
    }

    /**
     * Restoring goes through the setters, so the card is refreshed and the zero-state layout is
     * re-inflated. dataOrientation is set directly, but the maxNumberDataItem setter after it
     * refreshes with the new orientation. Any other state type is passed to super unchanged.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        (state as? SavedState)?.let {
            super.onRestoreInstanceState(it.superState)

            ctaText = it.ctaText
            titleText = it.titleText
            dataOrientation = it.dataOrientation
            maxNumberDataItem = it.maxNumberDataItem
            zeroStateMinHeight = it.zeroStateMinHeight
            showDivider = it.showDivider
            zeroStateLayout = it.zeroStateLayout.takeUnless { value ->
                value == 0
            }
            titleBackgroundColor = it.titleBackgroundColor
            titleTextColor = it.titleTextColor
            showTitle = it.showTitle

        } ?: super.onRestoreInstanceState(state)
    }

    /**
     * Fields must be written in writeToParcel in exactly the order the Parcel constructor reads
     * them, because Parcel values are read back by position.
     */
    class SavedState: BaseSavedState {
        var ctaText: String = ""
        var titleText: String = ""
        var dataOrientation: Int = kDefaultDashCardOrientation
        var maxNumberDataItem = kDefaultMaxItemsInDataContainer
        var zeroStateMinHeight: Float = 0f
        var showDivider: Boolean = kDefaultShowDividerVisibility
        var zeroStateLayout: Int = 0
        var titleBackgroundColor: Int = 0
        var titleTextColor: Int = 0
        var showTitle: Boolean = false

        constructor(superState: Parcelable): super(superState)
        private constructor(parcelIn: Parcel): super(parcelIn) {
            ctaText = parcelIn.readString() ?: ""
            titleText = parcelIn.readString() ?: ""
            dataOrientation = parcelIn.readInt()
            maxNumberDataItem = parcelIn.readInt()
            zeroStateMinHeight = parcelIn.readFloat()
            // Booleans travel as the ints 1 or 0, and any value other than 1 reads back as false.
            showDivider = parcelIn.readInt() == 1
            zeroStateLayout = parcelIn.readInt()
            titleBackgroundColor = parcelIn.readInt()
            titleTextColor = parcelIn.readInt()
            showTitle = parcelIn.readInt() == 1
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)

            out.writeString(ctaText)
            out.writeString(titleText)
            out.writeInt(dataOrientation)
            out.writeInt(maxNumberDataItem)
            out.writeFloat(zeroStateMinHeight)
            out.writeInt(if (showDivider) 1 else 0)
            out.writeInt(zeroStateLayout)
            out.writeInt(titleBackgroundColor)
            out.writeInt(titleTextColor)
            out.writeInt(if (showTitle) 1 else 0)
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

    // Listener Handling
    fun setCtaClickListener(listener: () -> Unit) {
        // Replaces any previous listener, since only one is kept.
        _ctaClickListener = listener
    }
}
