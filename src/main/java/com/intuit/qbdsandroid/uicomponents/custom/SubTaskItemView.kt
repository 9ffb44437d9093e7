/*
 * Draws one step of a vertical task list: an optional title and description, a status icon that
 * may carry a single digit, progress line segments above and below the icon, and an optional
 * trailing action icon. Each public property stores its value in a backing field and then updates
 * the inflated child views in its setter, so the views always reflect the last assignment. The
 * setters depend on one another: the status icon setter can reset the digit, the digit's
 * visibility depends on the current status icon, and the accessibility description depends on
 * whether the digit is visible. State is read from XML attributes in init and round-trips through
 * a SavedState that stores the enums by name.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import com.intuit.qbdsandroid.R
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.LayerDrawable
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.intuit.qbdsandroid.databinding.SubTaskListItemBinding
import com.intuit.qbdsandroid.utils.gone
import com.intuit.qbdsandroid.utils.visible
import com.intuit.qbdsandroid.utils.visibleIfOrGone
import com.intuit.qbdsandroid.utils.visibleIfOrInvisible

/**
 * Color constants for the sub-task item view.
 */


/* ---------- Constants ---------- */
private val INACTIVE_SOLID_LINE_COLOR = R.color.color_divider_tertiary
/**
 * Each progress line color below is bound to a ProgressLine constant through its tintColor, and
 * handleProgressLine resolves it when the line is shown.
 */
private val INACTIVE_DASH_LINE_COLOR = R.color.color_divider_tertiary
private val ACTIVE_DASH_LINE_COLOR = R.color.color_ui_positive
private val ACTIVE_SOLID_LINE_COLOR = R.color.color_ui_positive

// Colors for the status icons and text
private val CURRENT_STATUS_ICON_TINT = R.color.color_ui_positive
/**
 * For FUTURE, the icon and the digit are colored separately, with an icon tint and a text color.
 */
private val FUTURE_STATUS_ICON_TINT = R.color.color_icon_secondary
private val FUTURE_STATUS_TEXT_COLOR = R.color.color_text_secondary
private val OTHER_STATUS_ICON_TINT = R.color.color_icon_secondary

/**
 * For ACTIVE, these two colors are applied to separate layers of the layer-list drawable by id,
 * not to the whole image.
 */
private val ACTIVE_STATUS_ICON_CIRCLE_TINT = R.color.color_ui_positive
private val ACTIVE_STATUS_ICON_CHECK_TINT = R.color.color_icon_secondary

class SubTaskItemView : ConstraintLayout {

    companion object {
        /**
         * Blank strings hide the title and description views, so these defaults leave both text
         * rows gone.
         */
        private const val defaultTitle = ""
        private const val defaultDescription = ""
        private const val defaultIconNumber = 0
        private val defaultStatusIcon = StatusIcon.NONE
        private val defaultProgressLine = ProgressLine.NONE
        private val defaultActionIcon = ActionIcon.NONE
    }

    constructor(context: Context) : super(context) { init(context) }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { init(context, attrs) }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init(context, attrs) }

    private var _binding: SubTaskListItemBinding? = null
    private val binding: SubTaskListItemBinding
        get() = _binding!!

    /**
     * These backing fields hold the raw state behind the public properties; the properties'
     * setters are where views are updated.
     */
    private var _iconNumberText: Int = defaultIconNumber
    private var _title: CharSequence = defaultTitle
    private var _description: CharSequence = defaultDescription
    private var _statusIconDrawable: StatusIcon = defaultStatusIcon
    private var _progressLineDrawableTop: ProgressLine = defaultProgressLine
    private var _progressLineDrawableBottom: ProgressLine = defaultProgressLine
    private var _actionIcon: ActionIcon = defaultActionIcon

    private fun init(context: Context, attrs: AttributeSet? = null) {
        // The binding must exist before any property is assigned below, because every setter
        // writes to a bound view.
        _binding = SubTaskListItemBinding.inflate(LayoutInflater.from(context), this)
        // 0 disables all layout optimizations
        setOptimizationLevel(0)
        if (attrs != null) {
            val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.SubTaskItemView, 0, 0)
            styledAttrs.apply {
                title = getString(R.styleable.SubTaskItemView_subTaskItemViewTitle) ?: defaultTitle
                description = getString(R.styleable.SubTaskItemView_subTaskItemViewDescription) ?: defaultDescription
                // XML integers are mapped explicitly rather than by enum ordinal. For example, 3
                // maps to INCOMPLETE even though INCOMPLETE is declared sixth, and an absent or
                // unknown value falls back to NONE.
                statusIconDrawable =
                    when (getInt(R.styleable.SubTaskItemView_subTaskItemViewIcon, -1)) {
                        -1 -> defaultStatusIcon
                        0 -> StatusIcon.COMPLETE
                        1 -> StatusIcon.CURRENT
                        2 -> StatusIcon.FUTURE
                        3 -> StatusIcon.INCOMPLETE
                        4 -> StatusIcon.ACTIVE
                        5 -> StatusIcon.INACTIVE
                        6 -> StatusIcon.NONE
                        else -> defaultStatusIcon
                    }
                // The number is set after the status icon, as in onRestoreInstanceState, so its
                // visibility is evaluated against the declared icon, not the default.
                iconNumberText = getInt(R.styleable.SubTaskItemView_subTaskItemViewIconNumber, defaultIconNumber)
                // This uses the same explicit integer mapping as the bottom line, with 4 or any
                // unknown value hiding the line.
                progressLineDrawableTop =
                    when (getInt(R.styleable.SubTaskItemView_subTaskItemViewProgressLineTop, -1)) {
                        -1 -> defaultProgressLine
                        0 -> ProgressLine.INACTIVE_DASHED
                        1 -> ProgressLine.INACTIVE_SOLID
                        2 -> ProgressLine.ACTIVE_DASHED
                        3 -> ProgressLine.ACTIVE_SOLID
                        4 -> ProgressLine.NONE
                        else -> defaultProgressLine
                    }
                progressLineDrawableBottom =
                    when (getInt(R.styleable.SubTaskItemView_subTaskItemViewProgressLineBottom, -1)) {
                        -1 -> defaultProgressLine
                        0 -> ProgressLine.INACTIVE_DASHED
                        1 -> ProgressLine.INACTIVE_SOLID
                        2 -> ProgressLine.ACTIVE_DASHED
                        3 -> ProgressLine.ACTIVE_SOLID
                        4 -> ProgressLine.NONE
                        else -> defaultProgressLine
                    }
                // An XML value of 0 shows the right chevron; 1, a missing value or any other value
                // leaves the action icon hidden.
                actionIcon =
                    when (getInt(R.styleable.SubTaskItemView_subTaskItemViewActionIcon, -1)) {
                        -1 -> defaultActionIcon
                        0 -> ActionIcon.RIGHT_CHEVRON
                        1 -> ActionIcon.NONE
                        else -> defaultActionIcon
                    }
                // The TypedArray is released inside apply, after every value has been copied into
                // the properties.
                recycle()
            }
        } else {
            // Setting the defaults through the setters hides the text rows, the status icon and
            // both lines, which the raw field initializers alone would not do.
            title = defaultTitle
            description = defaultDescription
            iconNumberText = defaultIconNumber
            statusIconDrawable = defaultStatusIcon
            progressLineDrawableTop = defaultProgressLine
            progressLineDrawableBottom = defaultProgressLine
        }
    }

    var title: CharSequence
        get() = _title
        set(value) {
            _title = value
            binding.tvTitle.text = value
            // Whitespace-only text also collapses the row, because isNotBlank is false for it.
            binding.tvTitle.visibleIfOrGone(value.isNotBlank())
            // The accessibility description is rebuilt so it always contains the latest title.
            setContentDescription()
        }

    var description: CharSequence
        get() = _description
        set(value) {
            _description = value
            binding.tvDescription.text = value
            binding.tvDescription.visibleIfOrGone(value.isNotBlank())
            setContentDescription()
        }

    var statusIconDrawable: StatusIcon
        get() = _statusIconDrawable
        set(value) {
            _statusIconDrawable = value
            // The branches differ in tint and in how they treat the digit. CURRENT and FUTURE
            // leave the digit as it is, while the check and solid-circle icons clear it.
            when (value) {
                StatusIcon.CURRENT -> {
                    // The same positive color tints both the circle and the digit, so the digit
                    // matches its ring.
                    val color = ContextCompat.getColor(context, CURRENT_STATUS_ICON_TINT)
                    binding.tvIconNumber.setTextColor(color)
                    binding.imgStatusIcon.apply {
                        imageTintList = ColorStateList.valueOf(color)
                        setImageDrawable(ResourcesCompat.getDrawable(resources, value.drawableRes, context.theme))
                    }
                    binding.imgStatusIcon.visible()
                }
                StatusIcon.FUTURE -> {
                    binding.tvIconNumber.setTextColor(ContextCompat.getColor(context, FUTURE_STATUS_TEXT_COLOR))
                    binding.imgStatusIcon.apply {
                        imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, FUTURE_STATUS_ICON_TINT))
                        setImageDrawable(ResourcesCompat.getDrawable(resources, value.drawableRes, context.theme))
                    }
                    binding.imgStatusIcon.visible()
                }
                StatusIcon.COMPLETE,
                StatusIcon.INCOMPLETE,
                StatusIcon.ACTIVE,
                StatusIcon.INACTIVE -> {
                    // Going through the property setter hides the digit view, because 0 fails the
                    // value > 0 test, and refreshes the content description.
                    iconNumberText = 0
                    binding.imgStatusIcon.apply {
                        // A null tint list leaves COMPLETE and ACTIVE in their drawable's own
                        // colors, so the per-layer tints applied for ACTIVE are not covered by a
                        // view-wide tint.
                        imageTintList = if (value == StatusIcon.INACTIVE || value == StatusIcon.INCOMPLETE) {
                            ColorStateList.valueOf(ContextCompat.getColor(context, OTHER_STATUS_ICON_TINT))
                        } else null
                        setImageDrawable(ResourcesCompat.getDrawable(resources, value.drawableRes, context.theme))
                    }
                    binding.imgStatusIcon.visible()
                    if (value == StatusIcon.ACTIVE) {
                        // This must run after setImageDrawable, because tintLayerListItem reads
                        // the layers from the drawable now held by the ImageView.
                        tintLayerListItem(binding.imgStatusIcon, R.id.circleLayer, ACTIVE_STATUS_ICON_CIRCLE_TINT)
                        tintLayerListItem(binding.imgStatusIcon, R.id.checkedLayer, ACTIVE_STATUS_ICON_CHECK_TINT)
                    }
                }
                StatusIcon.NONE -> {
                    // NONE is never looked up as a drawable, so its -1 resource id is not used
                    // here.
                    binding.imgStatusIcon.gone()
                }
            }
            invalidate()
        }

    var progressLineDrawableTop: ProgressLine
        get() = _progressLineDrawableTop
        set(value) {
            _progressLineDrawableTop = value
            // Both line properties share handleProgressLine, so the top and bottom segments follow
            // identical rules.
            handleProgressLine(value, binding.imgProgressLineTop)
            invalidate()
        }

    var progressLineDrawableBottom: ProgressLine
        get() = _progressLineDrawableBottom
        set(value) {
            _progressLineDrawableBottom = value
            handleProgressLine(value, binding.imgProgressLineBottom)
            invalidate()
        }

    /**
     * NONE collapses the segment. Any other value loads the constant's shape and tints it with its
     * color, so the dashed and solid shapes are each reused for both the active and inactive
     * colors.
     */
    private fun handleProgressLine(progressLine: ProgressLine, imageProgressLine: ImageView) {
        if (progressLine == ProgressLine.NONE) {
            imageProgressLine.gone()
        } else {
            imageProgressLine.visible()
            imageProgressLine.setImageDrawable(
                ResourcesCompat.getDrawable(resources, progressLine.drawableRes, context.theme)
            )
            imageProgressLine.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, progressLine.tintColor))
        }
    }

    var iconNumberText: Int
        get() = _iconNumberText
        set(value) {
            // Only the last digit is kept. For example, 12 is stored and shown as "2", and -3
            // stays -3 because Kotlin's % keeps the sign of the dividend.
            _iconNumberText = value % 10
            binding.tvIconNumber.text = _iconNumberText.toString()
            // The digit is only visible for a positive input under the CURRENT or FUTURE icon;
            // otherwise it becomes invisible rather than gone, so it still occupies its space over
            // the icon.
            binding.tvIconNumber.visibleIfOrInvisible(value > 0 && (_statusIconDrawable == StatusIcon.CURRENT || _statusIconDrawable == StatusIcon.FUTURE))
            // The content description is updated after the visibility change, because
            // setContentDescription decides from that visibility whether to include the digit.
            setContentDescription()
            invalidate()
        }

    var actionIcon: ActionIcon
        get() = _actionIcon
        set(value) {
            _actionIcon = value
            when (value) {
                ActionIcon.NONE -> {
                    binding.imgActionIcon.gone()
                }

                else -> {
                    binding.imgActionIcon.visible()
                    // Any constant other than NONE carries a real drawable id, so setImageResource
                    // is only called with a valid id.
                    binding.imgActionIcon.setImageResource(value.drawableRes)
                }
            }
            invalidate()
        }

    /**
     * Passing null makes the row non-clickable and removes its background; a non-null listener
     * also adds the theme's selectable background.
     */
    fun setItemClickListener(listener: OnClickListener?) {
        binding.root.setOnClickListener(listener)
        when (listener) {
            null -> {
                binding.root.isClickable = false
                // Resource id 0 clears the background entirely, removing the pressed-state
                // highlight.
                binding.root.setBackgroundResource(0)
            }
            else -> {
                binding.root.isClickable = true
                val outValue = TypedValue()
                // The theme attribute is resolved to a resource id so the row's pressed feedback
                // follows the current theme.
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                binding.root.setBackgroundResource(outValue.resourceId)
            }
        }
    }

    /**
     * The digit is only spoken when its view is visible. For example, with digit 2, title "Pay"
     * and description "Due", the result is "2 Pay Due"; if the digit is hidden, it is "Pay Due".
     */
    private fun setContentDescription() {
        if (binding.tvIconNumber.visibility != View.VISIBLE) {
            binding.root.contentDescription = "$title $description"
        } else {
            binding.root.contentDescription = "$_iconNumberText $title $description"
        }
    }

    private fun tintLayerListItem(imageView: ImageView, layerListId: Int, color: Int) {
        // The cast requires the current image to be a layer list; it is only called for ACTIVE,
        // right after that icon's drawable is set.
        val layerDrawable = imageView.drawable as LayerDrawable
        val gradientDrawableCheck = layerDrawable.findDrawableByLayerId(layerListId)
        // The tint goes onto the single layer found by id, leaving the other layers unchanged.
        DrawableCompat.setTint(gradientDrawableCheck, ContextCompat.getColor(context, color))
    }

    /**
     * Enum values are stored by their constant names and turned back into enums with valueOf on
     * restore, so renaming a constant breaks restoring parcels saved under the old name.
     */
    class SavedState : BaseSavedState {

        var subTaskTitle: CharSequence = ""
        var subTaskDescription: CharSequence = ""
        var subTaskIcon: String = defaultStatusIcon.name
        var subTaskIconNumber: Int = 0
        var subTaskProgressLineTop: String = defaultProgressLine.name
        var subTaskProgressLineBottom: String = defaultProgressLine.name
        var subTaskActionIcon: String = defaultActionIcon.name

        constructor(superState: Parcelable) : super(superState)

        /**
         * Fields are read in the same order writeToParcel writes them, and a null string falls
         * back to the matching default name.
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            this.subTaskTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcelIn)
            this.subTaskDescription = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcelIn)
            this.subTaskIcon = parcelIn.readString() ?: defaultStatusIcon.name
            this.subTaskIconNumber = parcelIn.readInt()
            this.subTaskProgressLineTop = parcelIn.readString() ?: defaultProgressLine.name
            this.subTaskProgressLineBottom = parcelIn.readString() ?: defaultProgressLine.name
            this.subTaskActionIcon = parcelIn.readString() ?: defaultActionIcon.name
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            // TextUtils writes the CharSequence in a form that can keep its styled spans, not just
            // the plain characters.
            TextUtils.writeToParcel(subTaskTitle, out, flags)
            TextUtils.writeToParcel(subTaskDescription, out, flags)
            out.writeString(subTaskIcon)
            out.writeInt(subTaskIconNumber)
            out.writeString(subTaskProgressLineTop)
            out.writeString(subTaskProgressLineBottom)
            out.writeString(subTaskActionIcon)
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

    override fun onSaveInstanceState(): Parcelable? {
        // BaseSavedState needs a non-null parent state, so EMPTY_STATE is used when the superclass
        // returns none.
        val superState = super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE
        return SavedState(superState).apply {
            // The stored digit is already reduced modulo 10 by the iconNumberText setter.
            subTaskTitle = this@SubTaskItemView.title
            subTaskDescription = this@SubTaskItemView.description
            subTaskIcon = this@SubTaskItemView.statusIconDrawable.name
            subTaskIconNumber = this@SubTaskItemView.iconNumberText
            subTaskProgressLineTop = this@SubTaskItemView.progressLineDrawableTop.name
            subTaskProgressLineBottom = this@SubTaskItemView.progressLineDrawableBottom.name
            subTaskActionIcon = this@SubTaskItemView.actionIcon.name
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            this.title = state.subTaskTitle
            this.description = state.subTaskDescription
            // The status icon is restored before the digit, because the digit's visibility is
            // checked against the current icon, and any check icon would reset the digit to 0.
            this.statusIconDrawable = StatusIcon.valueOf(state.subTaskIcon)
            this.iconNumberText = state.subTaskIconNumber
            // valueOf throws IllegalArgumentException for a name that matches no constant.
            this.progressLineDrawableTop = ProgressLine.valueOf(state.subTaskProgressLineTop)
            this.progressLineDrawableBottom = ProgressLine.valueOf(state.subTaskProgressLineBottom)
            this.actionIcon = ActionIcon.valueOf(state.subTaskActionIcon)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Only this view's own state is frozen, so child views with fixed ids do not write entries
     * into the shared container. Without this, several items in one hierarchy could overwrite each
     * other's child state.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>?) {
        /* Make sure we can save the state of this wrapper vs. the wrapped view */
        dispatchFreezeSelfOnly(container)
    }

    /**
     * The children are rebuilt from the restored properties instead of from their own saved
     * entries.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>?) {
        /* Make sure we can restore the state of this wrapper vs. the wrapped view */
        dispatchThawSelfOnly(container)
    }

    enum class ActionIcon(val drawableRes: Int) {
        RIGHT_CHEVRON(R.drawable.ca_ic_chevron_right_24),
        /**
         * -1 marks "no drawable"; the actionIcon setter never loads it because NONE takes the gone
         * branch.
         */
        NONE(-1)
    }

    /**
     * Each line pairs a shape with a tint color resource; the NONE constant's -1 and 0 are never
     * resolved.
     */
    enum class ProgressLine(val drawableRes: Int, val tintColor: Int) {
        INACTIVE_DASHED(R.drawable.shape_progress_line_dashed, INACTIVE_DASH_LINE_COLOR),
        INACTIVE_SOLID(R.drawable.shape_progress_line_solid, INACTIVE_SOLID_LINE_COLOR),
        ACTIVE_DASHED(R.drawable.shape_progress_line_dashed, ACTIVE_DASH_LINE_COLOR),
        ACTIVE_SOLID(R.drawable.shape_progress_line_solid, ACTIVE_SOLID_LINE_COLOR),
        NONE(-1, 0)
    }

    /**
     * CURRENT and FUTURE share the transparent-circle shape, and ACTIVE and INACTIVE share the
     * plain check; the statusIconDrawable setter tells each pair apart only by tint.
     */
    enum class StatusIcon(val drawableRes: Int) {
        COMPLETE(R.drawable.ic_complete_check),
        CURRENT(R.drawable.shape_transparent_circle),
        FUTURE(R.drawable.shape_transparent_circle),
        ACTIVE(R.drawable.ic_plain_check),
        INACTIVE(R.drawable.ic_plain_check),
        INCOMPLETE(R.drawable.shape_solid_circle),
        NONE(-1)
    }
}
