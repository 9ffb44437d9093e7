/*
 * A ConstraintLayout compound view that inflates a binding holding a title, subtitle, detail text,
 * icon and progress bar, and exposes properties that forward straight to those children. Each
 * constructor calls initialize, which inflates the binding first and then pushes XML attributes
 * through the same property setters, so no setter may run before inflation. State is saved by the
 * view itself as a SavedState parcel, while child views are kept from saving their own. Restoring
 * re-applies every property through the setters, and the view's content description is mirrored
 * onto the progress bar.
 */
package com.intuit.coreui.uicomponents.custom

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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.intuit.coreui.R
import com.intuit.coreui.databinding.LayoutDetailedProgressViewBinding

class DetailedProgressView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Stored before initialize so obtainStyledAttributes resolves defaults from the given
        // style attribute; the other constructors leave it at 0.
        defStyleAttribute = defStyleAttr
        initialize(context, attrs)
    }

    companion object {
        private const val DETAIL_PROGRESS_AUTO_CHECK_COMPLETE_DEFAULT = false
        private val DEFAULT_ICON_TINT = R.color.textSecondary
        private val DEFAULT_ICON_BG_TINT = R.color.backgroundSecondary
    }

    /**
     * Stays null until initialize inflates the layout; setContentDescription checks it because the
     * superclass constructor can call that override before inflation.
     */
    private var _binding: LayoutDetailedProgressViewBinding? = null

    /**
     * Default style attribute passed to the constructor, used when reading the XML attrs.
     */
    private var defStyleAttribute: Int = 0

    /**
     * Throws NullPointerException if a property is touched before initialize has run.
     */
    private val binding: LayoutDetailedProgressViewBinding
        get() = _binding!!

    var title: CharSequence
        get() = binding.title.text
        set(value) {
            binding.title.text = value
        }
    var subtitle: CharSequence
        get() = binding.subtitle.text
        set(value) {
            binding.subtitle.text = value
        }
    var detail: CharSequence
        get() = binding.detail.text
        set(value) {
            binding.detail.text = value
            // Visibility follows the text read back from the view, so an empty or whitespace-only
            // detail such as " " collapses the row to GONE.
            binding.detail.visibility = if (binding.detail.text.isNotBlank()) View.VISIBLE else View.GONE
        }
    var icon: Drawable?
        get() = binding.icon.drawable
        set(value) {
            binding.icon.setImageDrawable(value)
        }

    var progress: Int
        get() = binding.progressBar.progress
        set(value) {
            binding.progressBar.progress = value
        }
    var maxProgress: Int
        get() = binding.progressBar.maxProgress
        set(value) {
            binding.progressBar.maxProgress = value
        }

    /**
     * The initializer resolves a theme color but does not run the setter, so the icon is only
     * tinted once something assigns this property, as initialize does when attrs are present.
     */
    var iconTint: Int = ResourcesCompat.getColor(resources, DEFAULT_ICON_TINT, context.theme)
        set(value) {
            field = value
            binding.icon.imageTintList = ColorStateList.valueOf(value)
        }

    var iconBackgroundTint: Int = ResourcesCompat.getColor(resources, DEFAULT_ICON_BG_TINT, context.theme)
        set(value) {
            field = value
            binding.icon.backgroundTintList = ColorStateList.valueOf(value)
        }


    /**
     * Like the tints, the initializer does not reach the progress bar; initialize assigns it on
     * both branches so the bar always receives a value.
     */
    var autoCheckComplete: Boolean = DETAIL_PROGRESS_AUTO_CHECK_COMPLETE_DEFAULT
        set(value) {
            field = value
            binding.progressBar.autoCheckComplete = value
        }

    private fun initialize(context: Context, attrs: AttributeSet? = null) {
        // Needed for onSaveInstanceState and onRestoreInstanceState below to take part in state
        // saving.
        isSaveEnabled = true
        val inflater = LayoutInflater.from(context)
        // Passing this as the parent adds the inflated children directly to this layout.
        _binding = LayoutDetailedProgressViewBinding.inflate(inflater, this)
        // Copies any description the superclass constructor set from XML while the binding was
        // still null.
        binding.progressBar.contentDescription = contentDescription
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.DetailedProgressView, defStyleAttribute, 0)
            title = a.getString(R.styleable.DetailedProgressView_detailedProgressViewTitle) ?: ""
            subtitle =
                a.getString(R.styleable.DetailedProgressView_detailedProgressViewSubtitle) ?: ""
            detail = a
                .getString(R.styleable.DetailedProgressView_detailedProgressViewDetail) ?: ""
            icon = a.getDrawable(R.styleable.DetailedProgressView_detailedProgressViewIcon)
            // Falls back to the bar's current value, so an absent attribute keeps what the layout
            // already set; progress is applied before maxProgress, the same order used on restore.
            progress = a.getInt(R.styleable.DetailedProgressView_android_progress, progress)
            maxProgress =
                a.getInt(R.styleable.DetailedProgressView_detailedProgressViewMaxProgress, maxProgress)
            // Only the default color of the list is kept, so a selector with per-state colors
            // collapses to one color; without the attribute the current default is re-applied,
            // which tints the icon.
            iconTint = a
                .getColorStateList(R.styleable.DetailedProgressView_detailedProgressViewIconTint)
                ?.defaultColor ?: iconTint
            iconBackgroundTint = a
                .getColorStateList(R.styleable.DetailedProgressView_detailedProgressViewIconBackgroundTint)
                ?.defaultColor ?: iconBackgroundTint
            autoCheckComplete = a.getBoolean(
                R.styleable.DetailedProgressView_detailedProgressViewAutoCheckComplete,
                autoCheckComplete
            )
            // Returns the TypedArray after its last read; no attribute may be read past this
            // point.
            a.recycle()
        } else {
            autoCheckComplete = DETAIL_PROGRESS_AUTO_CHECK_COMPLETE_DEFAULT
        }
    }

    override fun setContentDescription(description: CharSequence?) {
        super.setContentDescription(description)
        if(_binding != null) {
            binding.progressBar.contentDescription = description
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // SavedState requires a non-null parent state, so an empty placeholder stands in when the
        // superclass saves nothing.
        val superState = super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE
        return SavedState(superState).apply {
            title = this@DetailedProgressView.title
            subtitle = this@DetailedProgressView.subtitle
            detail = this@DetailedProgressView.detail
            progress = this@DetailedProgressView.progress
            maxProgress = this@DetailedProgressView.maxProgress
            iconTint = this@DetailedProgressView.iconTint
            iconBackgroundTint = this@DetailedProgressView.iconBackgroundTint
            autoCheckComplete = this@DetailedProgressView.autoCheckComplete
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // A state that is not this view's SavedState goes to the superclass unchanged.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        // The parent state is restored first, then each property through its setter, which also
        // recomputes detail visibility.
        super.onRestoreInstanceState(state.superState)
        title = state.title
        subtitle = state.subtitle
        detail = state.detail
        progress = state.progress
        maxProgress = state.maxProgress
        iconTint = state.iconTint
        iconBackgroundTint = state.iconBackgroundTint
        autoCheckComplete = state.autoCheckComplete
    }

    // Child views are not saved separately; this view stores their state itself.
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>?) {
        dispatchFreezeSelfOnly(container)
    }

    /**
     * Mirrors dispatchSaveInstanceState, so restore reads only this view's entry and children
     * never look for entries that were not stored.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>?) {
        dispatchThawSelfOnly(container)
    }


    /**
     * The parcel constructor must read fields in exactly the order writeToParcel writes them; any
     * reorder on one side shifts every later value.
     */
    class SavedState : BaseSavedState {
        var title: CharSequence = ""
        var subtitle: CharSequence = ""
        var detail: CharSequence = ""
        var progress: Int = 0
        var maxProgress: Int = 0
        var iconTint: Int = 0
        var iconBackgroundTint: Int = 0
        var autoCheckComplete: Boolean = false
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcelIn)
            subtitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcelIn)
            detail = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcelIn)
            progress = parcelIn.readInt()
            maxProgress = parcelIn.readInt()
            iconTint = parcelIn.readInt()
            iconBackgroundTint = parcelIn.readInt()
            // The flag travels as an int: 1 restores true, and 0 or any other value restores
            // false.
            autoCheckComplete = (parcelIn.readInt() == 1)
        }

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            // Character sequences are written with TextUtils so that the CHAR_SEQUENCE_CREATOR
            // reads in the parcel constructor can decode them.
            TextUtils.writeToParcel(title, out, 0)
            TextUtils.writeToParcel(subtitle, out, 0)
            TextUtils.writeToParcel(detail, out, 0)
            out.writeInt(progress)
            out.writeInt(maxProgress)
            out.writeInt(iconTint)
            out.writeInt(iconBackgroundTint)
            out.writeInt(if (autoCheckComplete) 1 else 0)
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which Android looks up by name when it
             * unparcels this class.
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
}
