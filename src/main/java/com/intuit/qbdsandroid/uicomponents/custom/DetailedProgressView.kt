package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.LayoutDetailedProgressViewBinding

/**
 * DetailedProgressView is a composite view showing an icon, a title, a subtitle, a detail label and a linear progress bar.
 *
 * Render DetailedProgressView using java, kotlin, or xml.
 *
 * Xml Render
 * Use the DetailedProgressView XML attrs to configure the view either in your theme or on a specific view.
 *
 * Kotlin Render
 * To setup or change values in kotlin use the default get/set properties in the class or alternatively in kotlin, you can follow the example below:
 *
 * val view = DetailedProgressView(context)
 * view.apply {
 *         title = "title"
 *         subtitle = "subtitle"
 *         detail = "detail"
 *         maxProgress = 100
 *
 *     }
 *
 * Java Render
 * To setup in java you can follow the example below:
 *
 * DetailedProgressView view = new DetailedProgressView(this);
 *           view.setTitle("title");
 *           view.setSubtitle("subtitle");
 *           view.setDetail("detail");
 *           view.setMaxProgress(100);
 *           view.setProgress(50);
 *           view.setIconTint(Color.RED);
 *           view.setIconBackgroundTint(Color.GREEN);
 *           view.setSubtitleMaxLines(2);
 */
class DetailedProgressView : ConstraintLayout {

    /**
     * Only the DetailedProgressView owns its binding.
     * Declared as a backing property for access to subcomponent layouts in the xml file since this is a composite view.
     */
    private var _binding: LayoutDetailedProgressViewBinding? = null

    /**
     * Default style attribute passed to the constructor, used when reading the XML attrs.
     */
    private var defStyleAttribute: Int = 0

    /**
     * Only available once [initialize] has inflated the layout.
     */
    private val binding: LayoutDetailedProgressViewBinding
        get() = checkNotNull(_binding)

    /**
     * Title that is used to set the main label in the detailed progress bar.
     */
    var title: CharSequence
        get() = binding.title.text
        set(value) {
            binding.title.text = value
        }

    /**
     * Subtitle that is used to set the secondary label in the detailed progress bar.
     *
     * To configure the subtitle views maximum during runtime, use [subtitleMaxLines].
     */
    var subtitle: CharSequence
        get() = binding.subtitle.text
        set(value) {
            binding.subtitle.text = value
        }

    /**
     * Detail that is used to set the tertiary label in the detailed progress bar.
     *
     * Hidden while the [detail] is blank.
     */
    var detail: CharSequence
        get() = binding.detail.text
        set(value) {
            // Whitespace-only text such as "   " counts as blank, so the detail view is hidden for
            // it.
            binding.detail.text = value

            // Hide detail view while it is blank
            binding.detail.visibility = if (binding.detail.text.isNotBlank()) View.VISIBLE else View.GONE
        }

    /**
     * Icon that shows on the left side of the progress bar.
     */
    var icon: Drawable?
        get() = binding.icon.drawable
        set(value) {
            binding.icon.setImageDrawable(value)
        }

    /**
     * Progress of the internal linear progress bar.
     */
    var progress: Int
        get() = binding.progressBar.progress
        set(value) {
            binding.progressBar.progress = value
        }

    /**
     * Maximum progress for the internal progress bar.
     */
    var maxProgress: Int
        get() = binding.progressBar.maxProgress
        set(value) {
            binding.progressBar.maxProgress = value
        }

    /**
     * Icon tint color for the icon.
     *
     * Applied to the icon as a [android.content.res.ColorStateList]. If not set the default tint color is used.
     */
    var iconTint: Int = ResourcesCompat.getColor(resources, DEFAULT_ICON_TINT, context.theme)
        set(value) {
            field = value
            // Replaces any earlier tint with a single color for every state.
            binding.icon.imageTintList = ColorStateList.valueOf(value)
        }

    /**
     * Icon background tint color applied to the background of the icon.
     *
     * If not set the default background tint color is used.
     */
    var iconBackgroundTint: Int = ResourcesCompat.getColor(resources, DEFAULT_ICON_BG_TINT, context.theme)
        set(value) {
            field = value
            binding.icon.backgroundTintList = ColorStateList.valueOf(value)
        }

    /**
     * Dictates whether the linear progress bar should auto check completeness based on progress.
     * The value is passed on to the internal progress bar.
     */
    var autoCheckComplete: Boolean = DETAIL_PROGRESS_AUTO_CHECK_COMPLETE_DEFAULT
        set(value) {
            field = value
            // The value is kept in the field as well as passed on, because save and restore read
            // it from here.
            binding.progressBar.autoCheckComplete = value
        }

    /**
     * Maximum lines for the [subtitle] text view.
     *
     * Values below 1 are replaced by 1.
     */
    var subtitleMaxLines: Int
        get() = binding.subtitle.maxLines
        set(value) {
            // For example, 0 or -3 becomes 1, so the subtitle always shows at least one line.
            binding.subtitle.maxLines = if (value > 0) value else 1
        }

    // region constructors
    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        defStyleAttribute = defStyleAttr
        initialize(context, attrs)
    }

    /**
     * Without attrs, only the auto check complete default is applied to the progress bar. The
     * other properties keep the values from the inflated layout.
     */
    private fun initialize(context: Context, attrs: AttributeSet? = null) {

        // Enable saving of this view's state
        isSaveEnabled = true

        // Initialize binding and set this composite view as its root
        val inflater = LayoutInflater.from(context)
        // Inflates the layout with this view as its parent, so its children become children of
        // this view.
        _binding = LayoutDetailedProgressViewBinding.inflate(inflater, this)

        // Picks up a content description the superclass constructor set before the binding
        // existed.
        binding.progressBar.contentDescription = contentDescription

        if (attrs != null) {

            val typedAttributes = context.obtainStyledAttributes(
                attrs, R.styleable.DetailedProgressView, defStyleAttribute, 0
            )

            // region Xml backed properties setup

            // Title
            title =
                typedAttributes.getString(R.styleable.DetailedProgressView_detailedProgressViewTitle)
                    ?: ""

            // Subtitle
            subtitle =
                typedAttributes.getString(R.styleable.DetailedProgressView_detailedProgressViewSubtitle)
                    ?: ""

            // Detail
            detail =
                typedAttributes.getString(R.styleable.DetailedProgressView_detailedProgressViewDetail)
                    ?: ""

            // Icon
            val iconDrawable =
                typedAttributes.getDrawable(R.styleable.DetailedProgressView_detailedProgressViewIcon)
            // A missing attribute yields null, which clears the icon.
            icon = iconDrawable

            // Progress
            progress = typedAttributes.getInt(R.styleable.DetailedProgressView_android_progress,
                progress)

            // Max Progress
            maxProgress =
                typedAttributes.getInt(R.styleable.DetailedProgressView_detailedProgressViewMaxProgress,
                    maxProgress)

            // Icon tint
            val iconColorTint =
                typedAttributes.getColorStateList(R.styleable.DetailedProgressView_detailedProgressViewIconTint)
            // Only the list's default color is kept, so per-state colors from XML are dropped.
            // Falling back to the current value still runs the setter, which applies the default
            // tint to the icon when the attribute is absent.
            iconTint = iconColorTint?.defaultColor ?: iconTint

            // Icon background tint
            val iconBackgroundColorTint =
                typedAttributes.getColorStateList(R.styleable.DetailedProgressView_detailedProgressViewIconBackgroundTint)
            // As with iconTint, the fallback makes the setter apply the default background tint.
            iconBackgroundTint = iconBackgroundColorTint?.defaultColor ?: iconBackgroundTint

            // Auto check complete
            autoCheckComplete =
                typedAttributes.getBoolean(R.styleable.DetailedProgressView_detailedProgressViewAutoCheckComplete,
                    autoCheckComplete)

            // Subtitle max lines
            subtitleMaxLines =
                typedAttributes.getInt(R.styleable.DetailedProgressView_detailedProgressViewSubtitleMaxLines,
                    subtitleMaxLines)

            // endregion

            // Always recycle typed array for memory optimization
            typedAttributes.recycle()

        } else {
            // Auto check complete is disabled by default
            autoCheckComplete = DETAIL_PROGRESS_AUTO_CHECK_COMPLETE_DEFAULT
        }
    }

    // endregion

    override fun setContentDescription(contentDescription: CharSequence?) {
        // The View constructor can call this before initialize has inflated the layout, so the
        // progress bar is updated only once the binding exists. initialize copies the value across
        // after inflating.
        super.setContentDescription(contentDescription)

        // Update progress bar content description
        if (_binding != null) {
            binding.progressBar.contentDescription = contentDescription
        }
    }

    // region save/restore state code
    override fun onSaveInstanceState(): Parcelable {
        // A view may have no superclass state, and BaseSavedState requires a non-null parent
        // state, so the empty placeholder is used instead.
        val existingSuperState = super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE

        // Create the parcelable object state
        val savedState = SavedState(existingSuperState)
        savedState.run {
            // Inside run, unqualified names resolve to SavedState's fields, so the view's values
            // need the this@ qualifier.
            title = this@DetailedProgressView.title
            subtitle = this@DetailedProgressView.subtitle
            detail = this@DetailedProgressView.detail
            progress = this@DetailedProgressView.progress
            maxProgress = this@DetailedProgressView.maxProgress
            iconTint = this@DetailedProgressView.iconTint
            iconBackgroundTint = this@DetailedProgressView.iconBackgroundTint
            isAutoCheckCompleteEnabled = this@DetailedProgressView.autoCheckComplete
            subtitleMaxLines = this@DetailedProgressView.subtitleMaxLines
        }

        return savedState
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // State saved by something other than this view is passed straight to the superclass.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        super.onRestoreInstanceState(state.superState)
        state.run {
            // Assigning through the view's properties runs their setters, so the restored values
            // reach the child views and the progress bar.
            this@DetailedProgressView.title = this.title
            this@DetailedProgressView.subtitle = this.subtitle
            this@DetailedProgressView.detail = this.detail
            this@DetailedProgressView.progress = this.progress
            this@DetailedProgressView.maxProgress = this.maxProgress
            this@DetailedProgressView.iconTint = this.iconTint
            this@DetailedProgressView.iconBackgroundTint = this.iconBackgroundTint
            this@DetailedProgressView.autoCheckComplete = this.isAutoCheckCompleteEnabled
            this@DetailedProgressView.subtitleMaxLines = this.subtitleMaxLines
        }
    }

    // Save and restore only this view's own state, not the state of its child views.
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        // Child views inflated from the shared layout carry the same ids in every instance, so
        // saving them one by one could let one instance's state overwrite another's. Their values
        // are saved in SavedState instead.
        super.dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        super.dispatchThawSelfOnly(container)
    }

    /**
     * Parcelable that contains the state of a [DetailedProgressView].
     */
    class SavedState : View.BaseSavedState {

        var title: CharSequence = ""
        var subtitle: CharSequence = ""
        var detail: CharSequence = ""
        /**
         * These defaults apply only if a field is never assigned. onSaveInstanceState always
         * assigns them all.
         */
        var subtitleMaxLines: Int = SUBTITLE_MAX_LINES_DEFAULT
        var progress: Int = 0
        var maxProgress: Int = 0
        var iconTint: Int = 0
        var iconBackgroundTint: Int = 0
        var isAutoCheckCompleteEnabled: Boolean = false

        /**
         * Used when saving. The private constructor is used only by CREATOR when reading back.
         */
        constructor(superState: Parcelable) : super(superState)

        /**
         * Fields must be read in exactly the order writeToParcel writes them. Reordering or adding
         * a field on one side only misreads everything after it.
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcelIn)
            subtitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcelIn)
            detail = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcelIn)
            progress = parcelIn.readInt()
            maxProgress = parcelIn.readInt()
            iconTint = parcelIn.readInt()
            iconBackgroundTint = parcelIn.readInt()
            // Any stored value other than 1 reads as false.
            isAutoCheckCompleteEnabled = parcelIn.readInt() == 1
            subtitleMaxLines = parcelIn.readInt()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            TextUtils.writeToParcel(title, out, 0)
            TextUtils.writeToParcel(subtitle, out, 0)
            TextUtils.writeToParcel(detail, out, 0)
            out.writeInt(progress)
            out.writeInt(maxProgress)
            out.writeInt(iconTint)
            out.writeInt(iconBackgroundTint)
            // Booleans are stored as 1 or 0 because the parcel is written with plain ints.
            if (isAutoCheckCompleteEnabled) out.writeInt(1) else out.writeInt(0)
            out.writeInt(subtitleMaxLines)
        }

        companion object {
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
    } // endregion


    companion object {

        /**
         * Default value for [autoCheckComplete].
         */
        private const val DETAIL_PROGRESS_AUTO_CHECK_COMPLETE_DEFAULT = false


        /**
         * Default value for subtitle maximum lines.
         */
        const val SUBTITLE_MAX_LINES_DEFAULT = 1


        /**
         * Default progress bar icon tint color resource.
         */
        @ColorRes
        private val DEFAULT_ICON_TINT: Int = R.color.color_text_secondary


        /**
         * Default progress bar icon background tint color resource.
         */
        @ColorRes
        private val DEFAULT_ICON_BG_TINT: Int = R.color.color_container_background_primary
    }
}
