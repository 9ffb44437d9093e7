package com.intuit.coreui.uicomponents.custom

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
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.intuit.coreui.R
import com.intuit.coreui.databinding.LayoutDialProgressViewBinding
import com.intuit.coreui.utils.gone
import com.intuit.coreui.utils.invisible
import com.intuit.coreui.utils.visible
import com.intuit.coreui.utils.visibleIfOrGone

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Dial Progress View that displays circular progress using a progress bar.
 * It has different states depending on the completion status.
 *
 * During progress, the progress bar with percentage will be shown.
 * In the check mark state, a tick is shown inside the progress bar, tinted with a disabled color
 * until the progress is completed and with the primary color afterwards.
 * In the complete state, a filled tick is shown instead of the progress bar.
 */
class DialProgressView : ConstraintLayout {
  /**
   * Progress state of this view
   * [DialProgressState.PROGRESS] when it is in progress
   * [DialProgressState.CHECKMARK] when a check mark is shown over the progress bar
   * [DialProgressState.COMPLETE] when it is successfully completed
   */
  enum class DialProgressState {
    PROGRESS, CHECKMARK, COMPLETE
  }

  private var _binding: LayoutDialProgressViewBinding? = null
  /**
   * Throws if read before initialize has inflated the layout.
   */
  private val binding: LayoutDialProgressViewBinding
    get() = _binding!!

  /** Whether DialProgressView is in hide progress value mode. Default value is false. */
  var hideProgressValue = DIAL_PROGRESS_HIDE_PROGRESS_VALUE_DEFAULT
    set(hideProgressValue) {
      field = hideProgressValue
      when (dialProgressState) {
        // Only the view for the current state is toggled. In COMPLETE the filled tick stays
        // visible.
        DialProgressState.PROGRESS -> binding.progressText.visibleIfOrGone(!hideProgressValue)
        DialProgressState.CHECKMARK -> binding.progressCheckMark.visibleIfOrGone(!hideProgressValue)
        else -> return
      }
    }

  /**
   * Whether DialProgressView automatically changes to [DialProgressState.COMPLETE] upon completion
   * of [progress]. Default value is true.
   */
  var autoCheckComplete = DIAL_PROGRESS_AUTO_CHECK_COMPLETE_DEFAULT
    set(autoCheckComplete) {
      autoCompleteJob?.cancel()
      field = autoCheckComplete
      updateUI()
    }

  /**
   * The time in milliseconds to delay switching to [DialProgressState.COMPLETE] when
   * [progress] reaches [maxProgress]. Default value is 1000.
   */
  var autoCheckMarkDelay = DIAL_PROGRESS_AUTO_CHECK_DELAY_MS_DEFAULT

  private var autoCompleteJob: Job? = null

  /** Sets state of DialProgressView */
  var dialProgressState: DialProgressState = DIAL_PROGRESS_STATE_DEFAULT
    set(dialProgressState) {
      autoCompleteJob?.cancel()
      field = dialProgressState
      when (dialProgressState) {
        DialProgressState.PROGRESS -> {
          binding.progressBar.visible()
          binding.progressText.visibleIfOrGone(!hideProgressValue)
          binding.progressCheckMark.gone()
        }
        DialProgressState.CHECKMARK -> {
          binding.progressBar.visible()
          binding.progressCheckMark.visibleIfOrGone(!hideProgressValue)
          binding.progressCheckMark.setImageResource(R.drawable.ic_prg_view_check_icon)
          binding.progressText.gone()
        }
        DialProgressState.COMPLETE -> {
          binding.progressCheckMark.visible()
          binding.progressText.gone()
          // Invisible rather than gone, so the bar keeps its size in the constraint layout.
          binding.progressBar.invisible()
          binding.progressCheckMark.setImageResource(R.drawable.ic_prg_view_check_icon_filled)
        }
      }
      // Runs after the views are set because updateUI may switch the state again: CHECKMARK at max
      // schedules COMPLETE, and COMPLETE below max reverts to CHECKMARK.
      updateUI()
    }

  /** The current progress. */
  var progress: Int
    get() = binding.progressBar.progress
    set(progress) {
      binding.progressBar.progress = progress
      updateUI()
    }

  /** The upper range of this progress view. */
  var maxProgress: Int
    get() = binding.progressBar.maxProgress
    set(maxProgress) {
      // Calls updateUI so the text, tick tint and automatic completion follow the new range.
      binding.progressBar.maxProgress = maxProgress
      updateUI()
    }

  /** The stroke width of this progress view. */
  var strokeWidth: Float
    get() = binding.progressBar.strokeWidth
    set(strokeWidth) {
      binding.progressBar.strokeWidth = strokeWidth
    }

  /**
   * Create a progress view in code.
   *
   * @param context the application environment
   */
  constructor(context: Context) : super(context) {
    initialize(context, null)
  }

  /**
   * Create a progress view from layout resource with attributes.
   *
   * @param context the application environment
   * @param attrs the attributes of the resource
   */
  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    initialize(context, attrs)
  }

  /**
   * Create a progress view from layout resource with attributes.
   *
   * @param context the application environment
   * @param attrs the attributes of the resource
   * @param defStyleAttr an attribute in the current theme that references a default style
   */
  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
      : super(context, attrs, defStyleAttr) {
    initialize(context, attrs)
  }

  /**
   * Initialize UIComponent instance with context, attributes and default styles by XML attribute
   *
   * @param context the view's runtime context
   * @param attrs the attributes specified in an XML tag
   */

  private fun initialize(context: Context, attrs: AttributeSet?) {
    // Inflating with this view as the parent attaches the layout here, and it must run first
    // because every property setter reads binding.
    _binding = LayoutDialProgressViewBinding.inflate(LayoutInflater.from(context), this)
    // Text shrinks or grows in 1 px steps between the body and headline font sizes to fit the
    // dial.
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
      binding.progressText,
      context.resources.getDimension(R.dimen.fontSizeBody03).toInt(),
      context.resources.getDimension(R.dimen.fontSizeHeadline03).toInt(),
      1, TypedValue.COMPLEX_UNIT_PX
    )

    /**
     * Updating contentDescription for accessibility
     */
    tryInstallAccessibilityDelegate()

    if (attrs != null) {
      val dialProgressStyledAttributes =
        context.obtainStyledAttributes(
          attrs,
          R.styleable.DialProgressView,
          0,
          0
        )

      progress = dialProgressStyledAttributes
        .getInt(R.styleable.DialProgressView_android_progress, progress)

      maxProgress = dialProgressStyledAttributes
        .getInt(R.styleable.DialProgressView_dialProgressViewMaxProgress, maxProgress)

      autoCheckComplete = dialProgressStyledAttributes
        .getBoolean(R.styleable.DialProgressView_dialProgressViewAutoCheckComplete, autoCheckComplete)

      autoCheckMarkDelay = dialProgressStyledAttributes
        .getInt(R.styleable.DialProgressView_dialProgressViewCheckMarkDelay, autoCheckMarkDelay)

      strokeWidth = dialProgressStyledAttributes
        .getDimension(R.styleable.DialProgressView_dialProgressViewStrokeWidth, strokeWidth)

      // The state is assigned last so its setter sees the final hideProgressValue, progress and
      // autoCheckComplete.
      hideProgressValue = dialProgressStyledAttributes
        .getBoolean(R.styleable.DialProgressView_dialProgressViewHideProgressValue, hideProgressValue)

      // The XML value 0 maps to PROGRESS, 1 to CHECKMARK, and any other value to COMPLETE.
      dialProgressState =  if (dialProgressStyledAttributes.hasValue(R.styleable.DialProgressView_dialProgressViewState)) {
        when (dialProgressStyledAttributes.getInt(R.styleable.DialProgressView_dialProgressViewState, 0)) {
          0 -> DialProgressState.PROGRESS
          1 -> DialProgressState.CHECKMARK
          else -> DialProgressState.COMPLETE
        }
      } else {
        DIAL_PROGRESS_STATE_DEFAULT
      }
      dialProgressStyledAttributes.recycle()
    }
  }

  /**
   * Update the progress text of DialProgressView and,
   * when the dialProgressState is CHECKMARK or COMPLETE, the check mark
   */
  private fun updateUI() {
    // The text shows the raw progress value, not a ratio. Progress 30 with max 60 reads "30%", so
    // it is a true percentage only when maxProgress is 100. A max of 0 always reads "0%".
    if (maxProgress == 0) {
      binding.progressText.text = "0%"
    } else {
      binding.progressText.text = "$progress%"
    }
    when (dialProgressState) {
      DialProgressState.CHECKMARK ->
        if (progress >= maxProgress && maxProgress != 0) {
            binding.progressCheckMark.imageTintList = ColorStateList.valueOf(ResourcesCompat
                .getColor(resources, R.color.uiPrimary,context.theme))
            if (autoCheckComplete && autoCompleteJob?.isActive != true) {
              // A lifecycle owner is found only once the view is attached, so during inflation
              // nothing is scheduled. A call that finds progress at max launches one delayed
              // switch unless one is pending; it is cancelled when that lifecycle is destroyed or
              // a new state or autoCheckComplete is set.
              autoCompleteJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                delay(autoCheckMarkDelay.toLong())
                dialProgressState = DialProgressState.COMPLETE
              }
            }
          } else {
            binding.progressCheckMark.imageTintList = ColorStateList.valueOf(ResourcesCompat
                .getColor(resources, R.color.borderDividerDarker, context.theme))
          }
      DialProgressState.COMPLETE -> {
        // A null tint shows the filled tick in its drawable's own colors.
        binding.progressCheckMark.imageTintList = null
        // Lowering progress below max while COMPLETE drops back to CHECKMARK, not PROGRESS, and
        // only when autoCheckComplete is on.
        if (progress < maxProgress && maxProgress != 0 && autoCheckComplete)
          dialProgressState = DialProgressState.CHECKMARK
      }
      else -> return
    }
  }

  private fun tryInstallAccessibilityDelegate() {
    accessibilityDelegate = object : AccessibilityDelegate() {
      override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        // A non-empty contentDescription becomes the announced text. Otherwise the default node
        // info stays.
        if (contentDescription?.isNotEmpty() == true) {
          info.text = contentDescription
        }
      }

      override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
        super.onPopulateAccessibilityEvent(host, event)
        if (contentDescription?.isNotEmpty() == true) {
          event.text.add(contentDescription)
        }
      }
    }
  }

  override fun onSaveInstanceState(): Parcelable? {
    // SavedState needs a non-null parent state, so a missing one is replaced with the empty state.
    return SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE).apply {
      progress = this@DialProgressView.progress
      maxProgress = this@DialProgressView.maxProgress
      autoCheckComplete = this@DialProgressView.autoCheckComplete
      autoCheckMarkDelay = this@DialProgressView.autoCheckMarkDelay
      dialProgressState = this@DialProgressView.dialProgressState
      strokeWidth = this@DialProgressView.strokeWidth
      hideProgressValue = this@DialProgressView.hideProgressValue
    }
  }

  override fun onRestoreInstanceState(state: Parcelable?) {
    if (state !is SavedState) {
      super.onRestoreInstanceState(state)
      return
    }
    super.onRestoreInstanceState(state.superState)
    progress = state.progress
    maxProgress = state.maxProgress
    autoCheckComplete = state.autoCheckComplete
    autoCheckMarkDelay = state.autoCheckMarkDelay
    // The state is restored after autoCheckComplete so its setter applies the restored flag.
    dialProgressState = state.dialProgressState
    strokeWidth = state.strokeWidth
    hideProgressValue = state.hideProgressValue
  }

  /**
   * Persist state of [DialProgressView]
   */
  private class SavedState : BaseSavedState {
    var progress = 0
    var maxProgress = 0
    var autoCheckComplete = true
    var autoCheckMarkDelay = 0
    var dialProgressState = DIAL_PROGRESS_STATE_DEFAULT
    var strokeWidth = 0f
    var hideProgressValue = false

    /**
     * Fields must be read in exactly the order writeToParcel writes them.
     */
    private constructor(parcel: Parcel) : super(parcel) {
      progress = parcel.readInt()
      maxProgress = parcel.readInt()
      // Booleans travel as 1 for true and 0 for false.
      autoCheckComplete = parcel.readInt() == 1
      autoCheckMarkDelay = parcel.readInt()
      // The state is stored by name, so reordering the enum is harmless, but renaming a constant
      // makes valueOf throw on old data.
      dialProgressState = DialProgressState.valueOf(
        parcel.readString() ?: DIAL_PROGRESS_STATE_DEFAULT.name
      )
      strokeWidth = parcel.readFloat()
      hideProgressValue = parcel.readInt() == 1
    }

    constructor(superState: Parcelable) : super(superState)

    override fun writeToParcel(out: Parcel, flags: Int) {
      super.writeToParcel(out, flags)
      out.writeInt(progress)
      out.writeInt(maxProgress)
      out.writeInt(if (autoCheckComplete) 1 else 0)
      out.writeInt(autoCheckMarkDelay)
      out.writeString(dialProgressState.name)
      out.writeFloat(strokeWidth)
      out.writeInt(if (hideProgressValue) 1 else 0)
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
    private const val DIAL_PROGRESS_AUTO_CHECK_COMPLETE_DEFAULT = true
    /**
     * The delay before an auto switch to COMPLETE, in milliseconds.
     */
    private const val DIAL_PROGRESS_AUTO_CHECK_DELAY_MS_DEFAULT = 1000  // 1 sec
    private const val DIAL_PROGRESS_HIDE_PROGRESS_VALUE_DEFAULT = false
    private val DIAL_PROGRESS_STATE_DEFAULT = DialProgressState.PROGRESS
  }
}
