/*
 * A sub-task list row built on ConstraintLayout. It shows a title, a description, a status icon
 * that may carry a single digit, progress lines above and below that icon, and an optional action
 * icon on the right. Each public property's setter writes straight into the inflated binding, so
 * assigning a property at once changes text, drawable, tint and visibility, and init runs those
 * setters from XML attributes or defaults. The accessibility description is rebuilt whenever
 * title, description or the digit changes. Instance state is kept as enum names in SavedState, and
 * children are kept out of the freeze and thaw.
 */
package com.intuit.coreui.uicomponents.custom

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
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.IntRange
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.intuit.coreui.R
import com.intuit.coreui.databinding.SubTaskListItemBinding
import com.intuit.coreui.utils.gone
import com.intuit.coreui.utils.visible
import com.intuit.coreui.utils.visibleIfOrGone
import com.intuit.coreui.utils.visibleIfOrInvisible

class SubTaskItemView : ConstraintLayout {

    /**
     * Stays null until init inflates the layout. Property initializers assign backing fields
     * without running setters, so nothing reaches binding before then.
     */
    private var _binding: SubTaskListItemBinding? = null
    /**
     * Throws NullPointerException if read before init has run.
     */
    private val binding
        get() = _binding!!

    /**
     * The title of the item
     */
    var title: CharSequence = defaultTitle
        set(value) {
            field = value
            binding.tvTitle.text = value
            // Blank text such as "   " counts as empty here, so the TextView is hidden even though
            // its text is set.
            binding.tvTitle.visibleIfOrGone(value.isNotBlank())
            // The root's description is built from title, so it is rebuilt on every change.
            setContentDescription()
        }

    /**
     * The description of the item
     */
    var description: CharSequence = defaultDescription
        set(value) {
            field = value
            binding.tvDescription.text = value
            binding.tvDescription.visibleIfOrGone(value.isNotBlank())
            setContentDescription()
        }

    /**
     * The left-most icon to indicate the status (i.e. completed, in progress, current task)
     */
    var statusIconDrawable: StatusIcon = defaultStatusIcon
        set(value) {
            field = value
            binding.run {
                // Each branch sets its own tint and drawable. Every non-NONE branch replaces the
                // image, so nothing from the previous status survives except the digit's text
                // colour.
                when (value) {
                    // The drawable lookup is skipped, so the -1 resource in StatusIcon.NONE is
                    // never passed to getDrawable.
                    StatusIcon.NONE -> {
                        imgStatusIcon.gone()
                    }
                    StatusIcon.CURRENT -> {
                        // The digit and the empty ring share one colour, so the digit reads as
                        // part of the icon.
                        val primaryColor = ResourcesCompat.getColor(resources, R.color.uiPrimary, context.theme)
                        tvIconNumber.setTextColor(primaryColor)
                        imgStatusIcon.imageTintList = ColorStateList.valueOf(primaryColor)
                        imgStatusIcon.setImageDrawable(
                            ResourcesCompat.getDrawable(
                                resources,
                                value.drawableRes,
                                context.theme
                            )
                        )
                        imgStatusIcon.visible()
                    }
                    StatusIcon.FUTURE -> {
                        tvIconNumber.setTextColor(
                            ResourcesCompat.getColor(
                                resources,
                                R.color.textSecondary,
                                context.theme
                            )
                        )
                        imgStatusIcon.imageTintList =
                            ColorStateList.valueOf(
                                ResourcesCompat.getColor(
                                    resources,
                                    R.color.iconNeutralSecondary,
                                    context.theme
                                )
                            )
                        imgStatusIcon.setImageDrawable(
                            ResourcesCompat.getDrawable(
                                resources,
                                value.drawableRes,
                                context.theme
                            )
                        )
                        imgStatusIcon.visible()
                    }
                    StatusIcon.ACTIVE, StatusIcon.INACTIVE, StatusIcon.INCOMPLETE, StatusIcon.COMPLETE -> {
                        // Goes through the iconNumberText setter. Because the value is not above
                        // 0, the digit is hidden for all four check and circle states.
                        iconNumberText = 0
                        imgStatusIcon.imageTintList =
                            if (value == StatusIcon.INACTIVE)
                                ColorStateList.valueOf(
                                    ResourcesCompat.getColor(
                                        resources,
                                        R.color.iconNeutralSecondary,
                                        context.theme
                                    )
                                )
                            else
                                null
                        imgStatusIcon.setImageDrawable(
                            ResourcesCompat.getDrawable(
                                resources,
                                value.drawableRes,
                                context.theme
                            )
                        )
                        imgStatusIcon.visible()

                        // For the active state, the circle and check layers are tinted separately
                        if (value == StatusIcon.ACTIVE) {
                            // These calls need ic_plain_check to be a LayerDrawable with
                            // circleLayer and checkedLayer ids, or tintLayerListItem fails.
                            imgStatusIcon.tintLayerListItem(R.id.circleLayer, R.color.uiPrimary)
                            imgStatusIcon.tintLayerListItem(
                                R.id.checkedLayer,
                                R.color.iconNeutralSecondary
                            )
                        }
                    }
                }
            }
            invalidate()
        }

    private fun setContentDescription() {
        with(binding) {
            // The digit is spoken only while its TextView is visible. With number 3, title
            // "Upload" and description "W-2" this gives "3 Upload W-2", and with the digit hidden
            // it gives "Upload W-2".
            if (tvIconNumber.visibility == View.VISIBLE) {
                root.contentDescription =
                    "$iconNumberText ${title} ${description}"
            } else {
                root.contentDescription = "${title} ${description}"
            }
        }
    }

    /**
     * The vertical progress line above the current icon
     */
    var progressLineDrawableTop: ProgressLine = defaultProgressLine
        set(value) {
            field = value
            binding.run {
                // Shares handleProgressLine with the bottom line, so both lines use the same NONE
                // handling and tint rules.
                handleProgressLine(value, imgProgressLineTop)
            }
            invalidate()
        }

    /**
     * The vertical progress line below the current icon
     */
    var progressLineDrawableBottom: ProgressLine =
        defaultProgressLine
        set(value) {
            field = value
            binding.run {
                handleProgressLine(value, imgProgressLineBottom)
            }
            invalidate()
        }

    /**
     * Number text shown in the icon view
     */
    @IntRange(from = 0, to = 9)
    var iconNumberText: Int = defaultIconNumber
        set(value) {
            // Only the last digit is kept, so 12 is stored and shown as 2. A negative value keeps
            // its sign, so -3 stays -3.
            field = value % 10
            binding.tvIconNumber.text = field.toString()
            // The check uses the unreduced value, so 10 shows "0" while staying visible under
            // CURRENT or FUTURE. Because status is read here, the status icon must be assigned
            // before the number for the digit to appear.
            binding.tvIconNumber.visibleIfOrInvisible(
                value > 0 &&
                        (statusIconDrawable == StatusIcon.CURRENT || statusIconDrawable == StatusIcon.FUTURE)
            )
            setContentDescription()
            invalidate()
        }

    /**
     * Action icon image on the right of the item
     */
    var actionIcon: ActionIcon = defaultActionIcon
        set(value) {
            field = value
            // NONE hides the view before any image is set, so its -1 resource is never loaded.
            if (value == ActionIcon.NONE) {
                binding.imgActionIcon.gone()
            } else {
                binding.imgActionIcon.visible()
                binding.imgActionIcon.setImageResource(value.drawableRes)
            }
            invalidate()
        }

    /**
     * Without attributes, init takes its defaults branch.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * defStyleAttr reaches only the superclass. Attribute reading in init passes 0 for both style
     * arguments, so a theme default style does not feed these attributes.
     */
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet? = null) {
        // The layout is inflated with this view as its parent, so its children end up under this
        // SubTaskItemView.
        _binding = SubTaskListItemBinding.inflate(LayoutInflater.from(context), this)
        // No layout optimizations
        setOptimizationLevel(0)

        if (attrs != null) {
            // Attributes missing from the XML fall back to the sentinel or default values below.
            context.obtainStyledAttributes(
                attrs,
                R.styleable.SubTaskItemView, 0, 0
            ).apply {
                // getString returns null when the attribute is absent, so the default empty title
                // applies.
                title =
                    getString(R.styleable.SubTaskItemView_subTaskItemViewTitle)
                        ?: defaultTitle

                description =
                    getString(R.styleable.SubTaskItemView_subTaskItemViewDescription)
                        ?: defaultDescription

                // The XML integers follow their own order, not the enum's declaration order. For
                // example, 4 maps to ACTIVE although ACTIVE is declared fourth (ordinal 3), so
                // ordinals cannot replace this table. -1 or any unlisted value yields NONE.
                statusIconDrawable = when (getInt(R.styleable.SubTaskItemView_subTaskItemViewIcon, -1)) {
                    0 -> StatusIcon.COMPLETE
                    1 -> StatusIcon.CURRENT
                    2 -> StatusIcon.FUTURE
                    3 -> StatusIcon.INCOMPLETE
                    4 -> StatusIcon.ACTIVE
                    5 -> StatusIcon.INACTIVE
                    6 -> StatusIcon.NONE
                    else -> defaultStatusIcon
                }

                // Set after the status icon, as onRestoreInstanceState does, so the number's
                // visibility is computed against the declared icon rather than the default NONE.
                iconNumberText =
                    getInt(R.styleable.SubTaskItemView_subTaskItemViewIconNumber, defaultIconNumber)

                // Both progress-line attributes share this 0 to 4 table. Any other value falls
                // back to NONE.
                progressLineDrawableTop = when (getInt(R.styleable.SubTaskItemView_subTaskItemViewProgressLineTop, -1)) {
                    0 -> ProgressLine.INACTIVE_DASHED
                    1 -> ProgressLine.INACTIVE_SOLID
                    2 -> ProgressLine.ACTIVE_DASHED
                    3 -> ProgressLine.ACTIVE_SOLID
                    4 -> ProgressLine.NONE
                    else -> defaultProgressLine
                }

                progressLineDrawableBottom = when (getInt(R.styleable.SubTaskItemView_subTaskItemViewProgressLineBottom, -1)) {
                    0 -> ProgressLine.INACTIVE_DASHED
                    1 -> ProgressLine.INACTIVE_SOLID
                    2 -> ProgressLine.ACTIVE_DASHED
                    3 -> ProgressLine.ACTIVE_SOLID
                    4 -> ProgressLine.NONE
                    else -> defaultProgressLine
                }

                // Only 0 and 1 are recognised. Anything else leaves the action icon at NONE.
                actionIcon = when (getInt(R.styleable.SubTaskItemView_subTaskItemViewActionIcon, -1)) {
                    0 -> ActionIcon.RIGHT_CHEVRON
                    1 -> ActionIcon.NONE
                    else -> defaultActionIcon
                }

                // Returns the TypedArray to the framework, so it must come after the last read.
                recycle()
            }

        } else {
            // These setters run only to bring the views in line with the defaults. actionIcon is
            // not assigned here, so its image view keeps whatever state inflation gave it.
            title = defaultTitle
            description = defaultDescription
            // The number is set before the status icon here. That is harmless only because both
            // are defaults: 0 keeps the digit hidden under any status.
            iconNumberText =
                defaultIconNumber
            statusIconDrawable =
                defaultStatusIcon
            progressLineDrawableTop =
                defaultProgressLine
            progressLineDrawableBottom =
                defaultProgressLine
        }
    }

    /**
     * Utility function to set a click listener on the view, making it clickable/selectable in the UI as needed
     * @param listener Click listener to set (or null for no listener)
     */
    fun setItemClickListener(listener: OnClickListener?) {
        // The listener goes on the binding root, which also holds the content description, so it
        // covers the whole row.
        binding.root.setOnClickListener(listener)

        if (listener != null) {
            binding.root.isClickable = true
            val outValue = TypedValue()
            // Passing true resolves the theme reference down to a concrete resource id, which
            // setBackgroundResource needs.
            context.theme.resolveAttribute(
                android.R.attr.selectableItemBackground,
                outValue,
                true
            )
            binding.root.setBackgroundResource(outValue.resourceId)
        } else {
            binding.root.isClickable = false
            // A resource id of 0 removes the background, which drops the ripple added when a
            // listener was set.
            binding.root.setBackgroundResource(0)
        }
    }

    /**
     * Utility to handle logic for drawing + tinting the progress line
     * @param progressLine The type of progress line to show (or `ProgressLine.NONE`)
     * @param imageProgressLine The line image view
     */
    private fun handleProgressLine(
        progressLine: ProgressLine,
        imageProgressLine: ImageView
    ) {
        // NONE returns before its placeholder drawable -1 and tint 0 can be read.
        if (progressLine == ProgressLine.NONE) {
            imageProgressLine.gone()
        } else {
            imageProgressLine.visible()
            imageProgressLine.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    progressLine.drawableRes,
                    context.theme
                )
            )
            // The tint comes from the enum, so dashed or solid shape and inactive or active colour
            // can be combined freely.
            imageProgressLine.imageTintList = ColorStateList.valueOf(
                ContextCompat.getColor(context, progressLine.tintColor)
            )
        }
    }

    /**
     * Utility to update the tint of a layer list's individual item based on the provided id
     * @param layerListId Id of the layer list item (must exist and have `android:id` set, obv.)
     * @param colorId Color resource ID (not hex value)
     */
    private fun ImageView.tintLayerListItem(
        @IdRes layerListId: Int,
        @ColorRes colorId: Int
    ) {
        // The cast throws ClassCastException when the current drawable is not a LayerDrawable. The
        // layer id must also exist in that drawable.
        DrawableCompat.setTint(
            (this@tintLayerListItem.drawable as LayerDrawable).findDrawableByLayerId(layerListId),
            ContextCompat.getColor(context, colorId)
        )
    }

    /**
     * Wraps the data objects needed to display the view state
     */
    class SavedState : BaseSavedState {
        /**
         * Defaults here apply only to a state built from a superState and not yet filled in by
         * onSaveInstanceState.
         */
        var subTaskTitle: CharSequence = ""
        var subTaskDescription: CharSequence = ""
        /**
         * Enums are stored by name, so renaming a constant makes older saved states fail in
         * valueOf during restore.
         */
        var subTaskIcon: String = defaultStatusIcon.name
        var subTaskIconNumber: Int = defaultIconNumber
        var subTaskProgressLineTop: String = defaultProgressLine.name
        var subTaskProgressLineBottom: String = defaultProgressLine.name
        var subTaskActionIcon: String = defaultActionIcon.name

        constructor(superState: Parcelable) : super(superState)
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            // Fields must be read in exactly the order writeToParcel writes them. Any reordering
            // shifts every later value.
            subTaskTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcelIn)
            subTaskDescription = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcelIn)
            // A null string falls back to the default enum name, so restore still has a valid
            // constant to look up.
            subTaskIcon = parcelIn.readString() ?: defaultStatusIcon.name
            subTaskIconNumber = parcelIn.readInt()
            subTaskProgressLineTop = parcelIn.readString() ?: defaultProgressLine.name
            subTaskProgressLineBottom = parcelIn.readString() ?: defaultProgressLine.name
            subTaskActionIcon = parcelIn.readString() ?: defaultActionIcon.name
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            TextUtils.writeToParcel(subTaskTitle, out, flags)
            TextUtils.writeToParcel(subTaskDescription, out, flags)
            out.writeString(subTaskIcon)
            out.writeInt(subTaskIconNumber)
            out.writeString(subTaskProgressLineTop)
            out.writeString(subTaskProgressLineBottom)
            out.writeString(subTaskActionIcon)
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is where Android looks for it when
             * it rebuilds the state from a Parcel.
             */
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcelIn: Parcel): SavedState {
                    return SavedState(parcelIn)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Called to truly save the data into the [SavedState] . The system calls this method before it may be killed
     * so that when the user returns to the activity, it can be restored into its previous state
     * @return Parcelable object containing the current dynamic state of this view
     */
    override fun onSaveInstanceState(): Parcelable? {
        // The superclass may return null, but the BaseSavedState constructor needs a Parcelable,
        // so the empty state is used in its place.
        val savedState = SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE).also {
            it.subTaskTitle = title
            it.subTaskDescription = description
            it.subTaskIcon = statusIconDrawable.name
            // The value saved is the stored last digit, not the raw number that was assigned.
            it.subTaskIconNumber = iconNumberText
            it.subTaskProgressLineTop = progressLineDrawableTop.name
            it.subTaskProgressLineBottom = progressLineDrawableBottom.name
            it.subTaskActionIcon = actionIcon.name
        }
        return savedState
    }

    /**
     * Restores the view state from a [SavedState].
     * @param state Parcelable object that was returned by the previous call to [onSaveInstanceState]
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        // Any other state type is passed straight to the superclass, and this view's properties
        // stay as they are.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)

        title = state.subTaskTitle
        description = state.subTaskDescription
        // The status is restored before the number so the digit's visibility is checked against
        // the restored icon. valueOf throws IllegalArgumentException for an unknown name.
        statusIconDrawable = StatusIcon.valueOf(state.subTaskIcon)
        iconNumberText = state.subTaskIconNumber
        progressLineDrawableTop = ProgressLine.valueOf(state.subTaskProgressLineTop)
        progressLineDrawableBottom = ProgressLine.valueOf(state.subTaskProgressLineBottom)
        actionIcon = ActionIcon.valueOf(state.subTaskActionIcon)
    }

    /**
     * Saves only this [View]'s own state, not its children's, into the given container
     * @param [container] Sparse array, where frozen views will be stored
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable?>) {
        // Child views are kept out of the container. Several rows in one hierarchy share the same
        // child ids and would otherwise overwrite each other's saved entries.
        super.dispatchFreezeSelfOnly(container)
    }

    /**
     * Restores only this [View]'s own state, not its children's, from the given container
     * @param [container] Sparse array, where frozen views will be read from
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable?>) {
        // Must mirror the save side, so children are not thawed from entries that were never
        // written.
        super.dispatchThawSelfOnly(container)
    }

    companion object {
        /**
         * These defaults serve both as the properties' initial values and as fallbacks when XML
         * attributes or parcel strings are missing.
         */
        private const val defaultTitle = ""
        private const val defaultDescription = ""
        private const val defaultIconNumber = 0
        private val defaultStatusIcon = StatusIcon.NONE
        private val defaultProgressLine = ProgressLine.NONE
        private val defaultActionIcon = ActionIcon.NONE
    }

    /**
     * Status icon statuses
     */
    enum class StatusIcon(@DrawableRes val drawableRes: Int) {
        /**
         * CURRENT and FUTURE share one ring, and ACTIVE and INACTIVE share one check. Each pair is
         * told apart only by the tint its branch of the status setter applies.
         */
        COMPLETE(R.drawable.ic_complete_check),
        CURRENT(R.drawable.shape_transparent_circle),
        FUTURE(R.drawable.shape_transparent_circle),
        ACTIVE(R.drawable.ic_plain_check),
        INACTIVE(R.drawable.ic_plain_check),
        INCOMPLETE(R.drawable.shape_solid_circle),
        /**
         * -1 is never loaded, since the setter hides the image for NONE.
         */
        NONE(-1)
    }

    /**
     * Indicator for which kind of progress line to appear
     */
    enum class ProgressLine(@DrawableRes val drawableRes: Int, @ColorRes val tintColor: Int) {
        /**
         * Tint colours are resource ids, and handleProgressLine turns them into colours against
         * the context.
         */
        INACTIVE_DASHED(
            R.drawable.shape_progress_line_dashed, R.color.borderDivider
        ),
        INACTIVE_SOLID(
            R.drawable.shape_progress_line_solid, R.color.borderDivider
        ),
        ACTIVE_DASHED(R.drawable.shape_progress_line_dashed, R.color.uiPrimary),
        ACTIVE_SOLID(R.drawable.shape_progress_line_solid, R.color.uiPrimary),
        /**
         * Both values are placeholders, and handleProgressLine never reads them because NONE
         * returns early.
         */
        NONE(-1, 0)
    }

    /**
     * Indicator for which kind of action to appear on the right side of the item
     */
    enum class ActionIcon(@DrawableRes val drawableRes: Int) {
        RIGHT_CHEVRON(R.drawable.ca_ic_chevron_right_24),
        /**
         * -1 is never loaded, since the setter hides the image for NONE.
         */
        NONE(-1)
    }
}
