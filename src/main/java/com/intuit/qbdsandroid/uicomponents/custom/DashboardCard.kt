/*
 * Implements a card view that shows the first few items of a RecyclerView adapter as plain child
 * views, or a zero state view when there is no adapter or it has no items, plus a title, an
 * optional divider and a call to action row. Every visible property funnels into refreshCard,
 * which toggles visibility and, when items exist, rebuilds the item views through
 * fillContentWithAdapter. An adapter observer re-runs refreshCard on full data changes, and
 * attach/detach callbacks keep that observer registered only while the card is in a window.
 * SavedState carries the configuration across instance state save and restore, though not the
 * adapter itself.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.LayoutDashboardCardBinding
import com.intuit.qbdsandroid.utils.CommonUIUtils
import com.intuit.qbdsandroid.utils.gone
import com.intuit.qbdsandroid.utils.visible
import kotlin.math.min

/**
 * Card that shows up to [maxNumberDataItem] items from a RecyclerView adapter, a zero state view
 * when the adapter is missing or empty (32dp min height by default) and a call to action button.
 *
 * Supports the custom attributes declared in R.styleable.DashboardCard.
 */
class DashboardCard<in VH : RecyclerView.ViewHolder> : CardView {
    /**
     * Set once in init; every setter below touches binding, so the layout must be inflated before
     * any setter runs.
     */
    private var _binding: LayoutDashboardCardBinding? = null
    private val binding get() = _binding!!

    /**
     * Only onChanged is overridden, and the other AdapterDataObserver callbacks are empty by
     * default, so item range notifications alone do not rebuild the card.
     */
    val adapterObserver: RecyclerView.AdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            refreshCard()
        }
    }

    private var _ctaClickListener: (() -> Unit) = {}

    /**
     * The setter unregisters the observer from the old adapter before swapping, renders the new
     * one, then registers it, so one card never listens to two adapters.
     */
    var contentAdapter: RecyclerView.Adapter<@UnsafeVariance VH>? = null
        set(value) {
            field?.let { unregisterForAdapterChanges(it) }
            field = value
            refreshCard()
            field?.let { registerForAdapterChanges(it) }
        }

    var showDivider: Boolean = kDefaultShowDividerVisibility
        set(value) {
            field = value
            refreshCard()
        }

    var showTitle: Boolean = kDefaultShowTitleVisibility
        set(value) {
            field = value
            refreshCard()
        }

    var zeroStateLayout: Int? = null
        set(value) {
            field = value
            // Replaces the zero state content: old views are removed and, for a non-null id, the
            // layout is inflated and attached into the container; null just leaves it empty.
            binding.flZeroState.apply {
                removeAllViews()
                value?.let { View.inflate(context, value, binding.flZeroState) }
            }
            refreshCard()
        }

    private var dataOrientation: Int = kDefaultDashCardOrientation

    private var styleAttr: Int = 0

    /**
     * Stored in pixels; with density 2.0 the 32dp default gives 64f.
     */
    var zeroStateMinHeight: Float = context.resources.displayMetrics.density * kDefaultZeroStateMinHeightDp
        set(value) {
            field = value
            // toInt truncates, so 64.7f becomes a 64px minimum height.
            binding.flZeroState.minimumHeight = value.toInt()
            refreshCard()
        }

    var maxNumberDataItem: Int = kDefaultMaxItemsInDataContainer
        set(value) {
            field = value
            refreshCard()
        }

    var ctaText: String = ""
        get() = binding.btnMainCta.text.toString()
        set(value) {
            field = value
            binding.btnMainCta.text = value
        }

    var titleText: String = ""
        get() = binding.cardTitle.text.toString()
        set(value) {
            field = value
            binding.cardTitle.text = value
        }

    var titleBackgroundColor: Int = ResourcesCompat.getColor(resources, kPrimaryColor, context.theme)
        set(value) {
            field = value
            refreshCard()
        }

    var titleTextColor: Int = ResourcesCompat.getColor(resources, kInverseColor, context.theme)
        set(value) {
            field = value
            refreshCard()
        }

    @JvmOverloads
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Stored before init so obtainStyledAttributes resolves attributes against the caller's
        // default style.
        styleAttr = defStyleAttr
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Inflates and attaches the card layout as children of this CardView; this must precede
        // the attribute setters because they write into binding.
        _binding = LayoutDashboardCardBinding.inflate(LayoutInflater.from(context), this, true)

        // The click reads _ctaClickListener at click time, so a listener set later through
        // setCtaClickListener replaces the default no-op.
        binding.clCta.setOnClickListener {
            this._ctaClickListener.invoke()
        }

        attrs?.let {
            val a = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.DashboardCard,
                    styleAttr, 0
            )

            ctaText = a.getString(R.styleable.DashboardCard_dbcardCtaText) ?: ""
            titleText = a.getString(R.styleable.DashboardCard_dbcardTitleText) ?: ""
            dataOrientation = a.getInt(R.styleable.DashboardCard_dbcardOrientation, kDefaultDashCardOrientation)

            maxNumberDataItem = a.getInt(R.styleable.DashboardCard_dbcardMaxNumberDataItem, kDefaultMaxItemsInDataContainer)

            // getColorStateList accepts either a color or a selector; only its default color is
            // used, and a missing attribute keeps the theme-based value.
            titleBackgroundColor = a.getColorStateList(R.styleable.DashboardCard_dbcardTitleBackgroundColor)?.defaultColor
                ?: titleBackgroundColor
            titleTextColor = a.getColorStateList(R.styleable.DashboardCard_dbcardTitleTextColor)?.defaultColor
                ?: titleTextColor

            titleTextColor = a.getColorStateList(R.styleable.DashboardCard_dbcardTitleTextColor)?.defaultColor
                ?: titleTextColor

            // Checked first so that an absent attribute leaves zeroStateLayout null instead of
            // inflating resource id 0.
            if (a.hasValue(R.styleable.DashboardCard_dbcardZeroState)) {
                zeroStateLayout = a.getResourceId(R.styleable.DashboardCard_dbcardZeroState, 0)
            }
            zeroStateMinHeight = a.getDimension(R.styleable.DashboardCard_dbcardZeroStateMinHeight, CommonUIUtils.dpToPx(context, kDefaultZeroStateMinHeightDp))

            showDivider = a.getBoolean(R.styleable.DashboardCard_dbcardShowDivider, kDefaultShowDividerVisibility)
            showTitle = a.getBoolean(R.styleable.DashboardCard_dbcardTitleShown, kDefaultShowTitleVisibility)
            a.recycle()
        }

        // Runs even without attrs so a code-created card starts in the zero state with title and
        // divider hidden.
        refreshCard()
    }

    val zeroStateView: View?
        get() = if (binding.flZeroState.childCount > 0) {
            binding.flZeroState.children.first()
        } else {
            null
        }

    /**
     * Idempotent and called from every setter; each call with a non-empty adapter recreates all
     * item views from scratch.
     */
    fun refreshCard() {
        if (showTitle) binding.cardTitle.visible() else binding.cardTitle.gone()
        binding.cardTitle.setBackgroundColor(titleBackgroundColor)
        binding.cardTitle.setTextColor(titleTextColor)

        if (showDivider) binding.viewHorizontalSeparator.visible() else binding.viewHorizontalSeparator.gone()

        // Both the missing adapter and the zero item count fall through to showing the zero state
        // container and hiding the contents.
        contentAdapter?.let { adapter ->
            if (adapter.itemCount > 0) {
                binding.flZeroState.gone()
                binding.llContents.visible()
                // The stored value is used directly as the LinearLayout orientation;
                // RecyclerView.VERTICAL and LinearLayout.VERTICAL share the value 1.
                binding.llContents.orientation = dataOrientation
                fillContentWithAdapter(adapter)
            } else {
                binding.flZeroState.visible()
                binding.llContents.gone()
            }
        } ?: run {
            binding.flZeroState.visible()
            binding.llContents.gone()
        }
    }

    private fun registerForAdapterChanges(adapter: RecyclerView.Adapter<@UnsafeVariance VH>) {
        adapter.registerAdapterDataObserver(adapterObserver)
    }

    private fun unregisterForAdapterChanges(adapter: RecyclerView.Adapter<@UnsafeVariance VH>) {
        // RecyclerView's observable throws IllegalStateException when removing an observer it does
        // not hold, which happens here after a detach has already unregistered it.
        try {
            adapter.unregisterAdapterDataObserver(adapterObserver)
        } catch (e: IllegalStateException) {
            // The observer was not registered with this adapter
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the observer while detached so adapter changes do not refresh an off-screen card.
        contentAdapter?.let { unregisterForAdapterChanges(it) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        contentAdapter?.let {
            // Unregistering first avoids the IllegalStateException RecyclerView throws when the
            // same observer is registered twice, for example on a second attach.
            unregisterForAdapterChanges(it)
            registerForAdapterChanges(it)
            // Catches up on any adapter changes that happened while detached and unobserved.
            refreshCard()
        }
    }

    private fun fillContentWithAdapter(adapter: RecyclerView.Adapter<@UnsafeVariance VH>) {
        binding.llContents.removeAllViews()
        // numItems is the last index to render. With the default maximum of 3 and 5 items it is
        // min(2, 4) = 2, so positions 0 to 2 are shown; with 2 items it is min(2, 1) = 1, showing
        // both.
        val numItems = min(maxNumberDataItem - 1, adapter.itemCount - 1)

        for (i in 0..numItems) {
            // View holders are created and bound directly with the adapter's own view types and
            // are never recycled; they are rebuilt on the next refresh.
            val viewHolder = adapter.createViewHolder(binding.llContents, adapter.getItemViewType(i))
            adapter.bindViewHolder(viewHolder, i)
            // The position is stored so it can be looked up through adapterPositionInCardForViewHolder,
            // under the contents container's id, as setTag takes only resource ids.
            viewHolder.itemView.setTag(R.id.llContents, i.toString())
            binding.llContents.addView(viewHolder.itemView)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // Falls back to EMPTY_STATE because the SavedState constructor requires a non-null parent
        // state.
        val superState = super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE

        return SavedState(superState).apply {
            this.ctaText = this@DashboardCard.ctaText
            this.titleText = this@DashboardCard.titleText
            this.dataOrientation = this@DashboardCard.dataOrientation
            this.maxNumberDataItem = this@DashboardCard.maxNumberDataItem
            this.zeroStateMinHeight = this@DashboardCard.zeroStateMinHeight
            this.shouldShowDivider = this@DashboardCard.showDivider
            // Null is encoded as 0, which onRestoreInstanceState maps back to null.
            this.zeroStateLayout = this@DashboardCard.zeroStateLayout ?: 0
            this.titleBackgroundColor = this@DashboardCard.titleBackgroundColor
            this.titleTextColor = this@DashboardCard.titleTextColor
            this.shouldShowTitle = this@DashboardCard.showTitle
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Foreign state objects are handed straight to the superclass without touching this card's
        // properties.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        super.onRestoreInstanceState(state.superState)

        // Assigning through the setters both restores values and redraws; restoring
        // zeroStateLayout re-inflates the zero state, discarding any view previously returned by
        // zeroStateView.
        ctaText = state.ctaText
        titleText = state.titleText
        // Assigned to the field directly, so the restored orientation only takes effect on the
        // next refreshCard, which the following setters trigger.
        dataOrientation = state.dataOrientation
        maxNumberDataItem = state.maxNumberDataItem
        zeroStateMinHeight = state.zeroStateMinHeight
        showDivider = state.shouldShowDivider
        zeroStateLayout = state.zeroStateLayout.takeIf { it != 0 }
        titleBackgroundColor = state.titleBackgroundColor
        titleTextColor = state.titleTextColor
        showTitle = state.shouldShowTitle
    }

    /**
     * Replaces any previous listener; only one CTA callback is held at a time.
     */
    fun setCtaClickListener(listener: () -> Unit) {
        _ctaClickListener = listener
    }

    /**
     * Parcelable holder for the card's configuration; the adapter and click listener are not saved
     * and must be set again by the owner.
     */
    class SavedState : BaseSavedState {
        constructor(superState: Parcelable) : super(superState)

        var ctaText = ""
        var titleText = ""
        var dataOrientation = kDefaultDashCardOrientation
        var maxNumberDataItem = kDefaultMaxItemsInDataContainer
        var zeroStateMinHeight = 0f
        var shouldShowDivider = false
        var zeroStateLayout = 0
        var titleBackgroundColor = 0
        var titleTextColor = 0
        var shouldShowTitle = false

        /**
         * Fields must be read in exactly the order writeToParcel writes them, since a Parcel has
         * no field names.
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            ctaText = parcelIn.readString() ?: ""
            titleText = parcelIn.readString() ?: ""
            dataOrientation = parcelIn.readInt()
            maxNumberDataItem = parcelIn.readInt()
            zeroStateMinHeight = parcelIn.readFloat()
            // Booleans are stored as ints, 1 for true and 0 for false.
            shouldShowDivider = parcelIn.readInt() == 1
            zeroStateLayout = parcelIn.readInt()
            titleBackgroundColor = parcelIn.readInt()
            titleTextColor = parcelIn.readInt()
            shouldShowTitle = parcelIn.readInt() == 1
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(ctaText)
            out.writeString(titleText)
            out.writeInt(dataOrientation)
            out.writeInt(maxNumberDataItem)
            out.writeFloat(zeroStateMinHeight)
            out.writeInt(if (shouldShowDivider) 1 else 0)
            out.writeInt(zeroStateLayout)
            out.writeInt(titleBackgroundColor)
            out.writeInt(titleTextColor)
            out.writeInt(if (shouldShowTitle) 1 else 0)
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
        /**
         * Returns the card position stored by fillContentWithAdapter, parsed back from its string
         * tag; an untagged holder yields "-1", so -1.
         */
        fun <VH : RecyclerView.ViewHolder> adapterPositionInCardForViewHolder(viewHolder: VH): Int {
            val pos = viewHolder.itemView.getTag(R.id.llContents) as? String
            return Integer.parseInt(pos ?: "-1")
        }

        fun <VH : RecyclerView.ViewHolder> isViewHolderInCard(viewHolder: VH): Boolean {
            // True when the position tag set by fillContentWithAdapter is present on the item
            // view, which tells bound card items apart from holders used elsewhere.
            return (viewHolder.itemView.getTag(R.id.llContents) as? String) != null
        }

        private const val kDefaultDashCardOrientation = RecyclerView.VERTICAL
        private const val kDefaultShowDividerVisibility = false
        private const val kDefaultShowTitleVisibility = false
        private const val kDefaultZeroStateMinHeightDp = 32f
        private const val kDefaultMaxItemsInDataContainer = 3
        /**
         * Color resource ids, resolved against the theme when the title color defaults are
         * initialized.
         */
        private val kPrimaryColor: Int = com.intuit.qbdsandroid.R.color.color_ui_primary
        private val kInverseColor: Int = com.intuit.qbdsandroid.R.color.color_text_inverse
    }
}
