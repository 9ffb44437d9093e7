/*
 * Draws a circular progress dial that shows a percentage, then a tinted checkmark, then a filled
 * checkmark. Progress and max live only in the inner progressBar. The setters for progress,
 * maxProgress, autoCheckComplete and dialProgressState each call updateUI, which rewrites the text
 * and tint. In CHECKMARK, reaching max with autoCheckComplete on launches a delayed coroutine on
 * the view tree's lifecycle scope that switches to COMPLETE. Dropping below max while COMPLETE
 * goes back to CHECKMARK. XML attributes are applied once after inflation, and every configurable
 * value round-trips through SavedState.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.content.res.ColorStateList
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.LayoutDialProgressViewBinding
import com.intuit.qbdsandroid.utils.gone
import com.intuit.qbdsandroid.utils.invisible
import com.intuit.qbdsandroid.utils.visible
import com.intuit.qbdsandroid.utils.visibleIfOrGone
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DialProgressView : ConstraintLayout {

    private var _binding: LayoutDialProgressViewBinding? = null

    /**
     * Throws if read before initialize; every constructor calls initialize before any
     * binding-backed property is touched, and the field initializers below never read it.
     */
    private val binding: LayoutDialProgressViewBinding
        get() = _binding!!

    /**
     * Declaration order matters: the XML integer 0 maps to PROGRESS, 1 to CHECKMARK and anything
     * else to COMPLETE.
     */
    enum class DialProgressState {
        PROGRESS,
        CHECKMARK,
        COMPLETE
    }

    companion object {
        private val DIAL_PROGRESS_STATE_DEFAULT = DialProgressState.PROGRESS
        private const val DIAL_PROGRESS_AUTO_CHECK_COMPLETE_DEFAULT = true
        private const val DIAL_PROGRESS_AUTO_CHECK_DELAY_MS_DEFAULT = 1000
        private const val DIAL_PROGRESS_HIDE_PROGRESS_VALUE_DEFAULT = false

        private val DIAL_PROGRESS_COLOR_CHECKMARK =
            R.color.color_icon_secondary

        private val DIAL_PROGRESS_COLOR_CHECKMARK_100_PERCENT =
            R.color.color_ui_positive
    }

    /**
     * Setting progress or maxProgress refreshes the text, tint and auto-complete.
     */
    var progress: Int
        get() {
            // Not stored in this view; the inner progressBar holds the value, so reads reflect
            // whatever that bar keeps.
            return binding.progressBar.progress
        }
        set(value) {
            binding.progressBar.progress = value
            updateUI()
        }

    var maxProgress: Int
        get() {
            return binding.progressBar.maxProgress
        }
        set(value) {
            binding.progressBar.maxProgress = value
            updateUI()
        }

    /**
     * Cancelling first stops a pending switch to COMPLETE when auto-complete is turned off;
     * updateUI relaunches the switch if it is still on and progress is at max.
     */
    var autoCheckComplete: Boolean = DIAL_PROGRESS_AUTO_CHECK_COMPLETE_DEFAULT
        set(value) {
            autoCompleteJob?.cancel()
            field = value
            updateUI()
        }

    /**
     * Read only when the completion coroutine launches, so changing it neither restarts a running
     * delay nor triggers updateUI.
     */
    var autoCheckMarkDelay: Int = DIAL_PROGRESS_AUTO_CHECK_DELAY_MS_DEFAULT

    /**
     * Handle to the pending CHECKMARK to COMPLETE switch, kept so it is not launched twice and can
     * be cancelled on any state or auto-complete change.
     */
    private var autoCompleteJob: Job? = null

    var strokeWidth: Float
        get() {
            return binding.progressBar.strokeWidth
        }
        set(value) {
            binding.progressBar.strokeWidth = value
        }

    /**
     * Cancels any pending auto-complete before switching, then shows the pieces for the new state;
     * COMPLETE ignores hideProgressValue and uses invisible so the bar keeps its layout space.
     */
    var dialProgressState: DialProgressState = DIAL_PROGRESS_STATE_DEFAULT
        set(value) {
            autoCompleteJob?.cancel()
            field = value
            when (value) {
                DialProgressState.PROGRESS -> {
                    binding.progressBar.visible()
                    binding.progressText.visibleIfOrGone(hideProgressValue.not())
                    binding.progressCheckMark.gone()
                }

                DialProgressState.CHECKMARK -> {
                    binding.progressBar.visible()
                    binding.progressCheckMark.visibleIfOrGone(hideProgressValue.not())
                    binding.progressCheckMark.setImageResource(R.drawable.ic_prg_view_check_icon)
                    binding.progressText.gone()
                }

                DialProgressState.COMPLETE -> {
                    binding.progressCheckMark.visible()
                    binding.progressText.gone()
                    binding.progressBar.invisible()
                    binding.progressCheckMark.setImageResource(R.drawable.ic_prg_view_check_icon_filled)
                }
            }
            updateUI()
        }

    /**
     * Toggles only the element that the current state shows; in COMPLETE it changes nothing, and
     * the dialProgressState setter reads the stored value on later switches.
     */
    var hideProgressValue: Boolean = DIAL_PROGRESS_HIDE_PROGRESS_VALUE_DEFAULT
        set(value) {
            field = value
            when (dialProgressState) {
                DialProgressState.PROGRESS -> binding.progressText.visibleIfOrGone(value.not())
                DialProgressState.CHECKMARK -> binding.progressCheckMark.visibleIfOrGone(value.not())
                else -> {}
            }
        }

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
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet? = null) {
        // Passing this as parent attaches the inflated layout directly to this ConstraintLayout.
        _binding = LayoutDialProgressViewBinding.inflate(LayoutInflater.from(context), this)

        // Text shrinks or grows in 1 px steps between the body and headline font sizes, with both
        // given in pixels.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            binding.progressText,
            context.resources.getDimension(R.dimen.fontSizeBody03).toInt(),
            context.resources.getDimension(R.dimen.fontSizeHeadline03).toInt(),
            1,
            TypedValue.COMPLEX_UNIT_PX
        )

        tryInstallAccessibilityDelegate()
        attrs?.let {
            val styledAttr = R.styleable.DialProgressView
            val typedArray = context.obtainStyledAttributes(it, styledAttr, 0, 0)

            // Each default is the current value, so a missing attribute leaves the setting
            // unchanged; each setter runs updateUI on the spot.
            progress = typedArray.getInt(
                R.styleable.DialProgressView_android_progress,
                progress
            )
            maxProgress = typedArray.getInt(
                R.styleable.DialProgressView_dialProgressViewMaxProgress,
                maxProgress
            )

            autoCheckComplete = typedArray.getBoolean(
                R.styleable.DialProgressView_dialProgressViewAutoCheckComplete,
                autoCheckComplete
            )

            autoCheckMarkDelay = typedArray.getInt(
                R.styleable.DialProgressView_dialProgressViewCheckMarkDelay,
                autoCheckMarkDelay
            )

            strokeWidth = typedArray.getDimension(
                R.styleable.DialProgressView_dialProgressViewStrokeWidth,
                strokeWidth
            )

            hideProgressValue = typedArray.getBoolean(
                R.styleable.DialProgressView_dialProgressViewHideProgressValue,
                hideProgressValue
            )

            // Applied last so the visibility it sets honours the hideProgressValue read just
            // above; for example a value of 2 or 5 both give COMPLETE.
            dialProgressState = if (typedArray.hasValue(
                    R.styleable.DialProgressView_dialProgressViewState
                )
            ) {
                when (typedArray.getInt(R.styleable.DialProgressView_dialProgressViewState, 0)) {
                    0 -> DialProgressState.PROGRESS
                    1 -> DialProgressState.CHECKMARK
                    else -> DialProgressState.COMPLETE
                }
            } else {
                DIAL_PROGRESS_STATE_DEFAULT
            }
            // Recycling returns the TypedArray to the framework and must come after every read.
            typedArray.recycle()
        }
    }

    private fun updateUI() {
        // The text is the raw progress value plus a percent sign, not a ratio; for example
        // progress 30 with max 60 shows "30%", and a max of 0 always shows "0%".
        if (maxProgress == 0) {
            binding.progressText.text = "0%"
        } else {
            binding.progressText.text = "$progress%"
        }

        when (dialProgressState) {
            DialProgressState.CHECKMARK -> {
                // With max 100, progress 100 gets the positive tint and may schedule completion,
                // while progress 99 gets the secondary tint.
                if (progress >= maxProgress && maxProgress != 0) {
                    binding.progressCheckMark.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            DIAL_PROGRESS_COLOR_CHECKMARK_100_PERCENT
                        )
                    )

                    // The isActive check covers both a null job and a finished one, so repeated
                    // updates at max do not stack coroutines.
                    if (autoCheckComplete && autoCompleteJob?.isActive != true) {
                        // Without a lifecycle owner, such as before the view is attached, this
                        // yields null and no automatic completion happens.
                        autoCompleteJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                            delay(autoCheckMarkDelay.toLong())
                            // Going through the setter hides the bar, swaps in the filled icon and
                            // reruns updateUI for COMPLETE.
                            dialProgressState = DialProgressState.COMPLETE
                        }
                    }
                } else {
                    binding.progressCheckMark.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(context, DIAL_PROGRESS_COLOR_CHECKMARK)
                    )
                }
            }
            DialProgressState.COMPLETE -> {
                // Clearing the tint lets the filled icon show its own colours.
                binding.progressCheckMark.imageTintList = null
                // For example, with max 100 and progress dropping to 80 while auto-complete is on,
                // the view returns to CHECKMARK and the nested updateUI applies the secondary
                // tint.
                if (progress < maxProgress && maxProgress != 0 && autoCheckComplete) {
                    dialProgressState = DialProgressState.CHECKMARK
                }
            }
            else -> {}
        }
    }

    private fun tryInstallAccessibilityDelegate() {
        // When a content description is set and not empty, it is copied into both the node text
        // and the event text, so accessibility services read it.
        setAccessibilityDelegate(object : AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                view: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(view, info)
                this@DialProgressView.contentDescription?.let {
                    if (it.isNotEmpty()) {
                        info.text = it
                    }
                }
            }

            override fun onPopulateAccessibilityEvent(
                host: View,
                event: AccessibilityEvent
            ) {
                super.onPopulateAccessibilityEvent(host, event)
                this@DialProgressView.contentDescription?.let {
                    if (it.isNotEmpty()) {
                        event.text.add(it)
                    }
                }
            }
        })
    }

    /**
     * The constructor reading from the parcel must read fields in the same order writeToParcel
     * writes them: progress, max, auto flag, delay, state name, stroke width, hidden flag.
     */
    private class SavedState : BaseSavedState {
        var progress: Int = 0
        var maxProgress: Int = 0
        var strokeWidth: Float = 0f
        var dialProgressState: DialProgressState = DIAL_PROGRESS_STATE_DEFAULT
        var isAutoCheckCompleteEnabled = DIAL_PROGRESS_AUTO_CHECK_COMPLETE_DEFAULT
        var autoCheckMarkDelay = 0
        var isProgressValueHidden = DIAL_PROGRESS_HIDE_PROGRESS_VALUE_DEFAULT

        constructor(superState: Parcelable) : super(superState)

        private constructor(parcelIn: Parcel) : super(parcelIn) {
            progress = parcelIn.readInt()
            maxProgress = parcelIn.readInt()
            isAutoCheckCompleteEnabled = (parcelIn.readInt()) == 1
            autoCheckMarkDelay = parcelIn.readInt()
            // A null name falls back to the default state; valueOf throws on a name that matches
            // no constant.
            dialProgressState =
                DialProgressState.valueOf(parcelIn.readString() ?: DIAL_PROGRESS_STATE_DEFAULT.name)
            strokeWidth = parcelIn.readFloat()
            isProgressValueHidden = (parcelIn.readInt()) == 1
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(progress)
            out.writeInt(maxProgress)

            // Booleans are stored as 1 or 0 and read back by comparing with 1.
            if (isAutoCheckCompleteEnabled) {
                out.writeInt(1)
            } else {
                out.writeInt(0)
            }

            out.writeInt(autoCheckMarkDelay)
            out.writeString(dialProgressState.name)

            out.writeFloat(strokeWidth)
            if (isProgressValueHidden) {
                out.writeInt(1)
            } else {
                out.writeInt(0)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState>

            init {
                CREATOR = object : Parcelable.Creator<SavedState> {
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

    override fun onSaveInstanceState(): Parcelable {
        // Falls back to EMPTY_STATE because the SavedState constructor needs a non-null parent
        // state.
        val state = SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE)
        state.progress = progress
        state.maxProgress = maxProgress
        state.isAutoCheckCompleteEnabled = autoCheckComplete
        state.autoCheckMarkDelay = autoCheckMarkDelay
        state.dialProgressState = dialProgressState
        state.strokeWidth = strokeWidth
        state.isProgressValueHidden = hideProgressValue
        return state
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)

        // Restored through the setters, so updateUI runs again; state comes after the auto flag,
        // so a saved COMPLETE with progress below max and auto-complete on returns to CHECKMARK.
        progress = state.progress
        maxProgress = state.maxProgress
        autoCheckComplete = state.isAutoCheckCompleteEnabled
        autoCheckMarkDelay = state.autoCheckMarkDelay
        dialProgressState = state.dialProgressState
        strokeWidth = state.strokeWidth
        hideProgressValue = state.isProgressValueHidden
    }
}
