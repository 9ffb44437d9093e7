/*
 * Shows a modal progress dialog that moves between loading, success and failure looks, and reports
 * each change and each user action to the host through the fragment result API. Callers open it
 * with showDialog under a tag built from a request code, and the static helpers find it again by
 * that tag to call the matching instance method. Each instance method writes a new state into
 * SpinnerDialogViewModel and then posts an event. The view observes that state to set the message,
 * the call-to-action text and either a Lottie animation or a tinted image. On success, a timer
 * held by the same view model can dismiss the dialog.
 */
package com.intuit.coreui.uicomponents

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.intuit.coreui.R
import com.intuit.coreui.uicomponents.dialog.DialogDismissFragment
import com.intuit.coreui.uicomponents.dialog.DialogDismissViewModel
import com.intuit.coreui.utils.gone
import com.intuit.coreui.utils.setWidthPercent
import com.intuit.coreui.utils.visible
import com.intuit.coreui.utils.visibleIfOrGone

class SpinnerDialogFragment : DialogFragment(), DialogDismissFragment {

    private lateinit var tvDialogBottomMessage: TextView
    private lateinit var lavAnimation: LottieAnimationView
    private lateinit var tvDialogCta: TextView
    private lateinit var customView: View
    /**
     * Attached to this fragment in onAttach, which ties it to the DialogDismissFragment contract
     * that this class implements through sendDismissAction.
     */
    private val umdfDismissViewModel by viewModels<DialogDismissViewModel>()

    /**
     * A zero resource id means none: with both animationResource and imageResource at 0, the
     * animation view is hidden. An empty cta hides the button.
     */
    data class SpinnerDialogUIState(
        val message: String = "",
        val cta: String = "",
        @DrawableRes val imageResource: Int = 0,
        @ColorRes val imageTint: Int = 0,
        @RawRes val animationResource: Int = 0,
        val animationRepeatCount: Int = LottieDrawable.INFINITE
    )

    enum class SpinnerDialogEvent {
        OnLoading,
        OnSuccess,
        OnFailure,
        OnCtaPressed,
        OnCancelled,
        OnDismissed
    }

    /**
     * Every dialog posts to the same result key, so a host tells dialogs apart only by the request
     * code inside the result bundle.
     */
    companion object {
        private const val kFragmentResultKey = "SpinnerFragmentResultKey"
        private const val kDialogRequestCode = "DialogRequestCode"
        private const val kFragmentRKBundleRequestCode = "FragmentRKBundleRequestCode"
        private const val kFragmentRKBundleEvent = "FragmentRKBundleEvent"

        /**
         * For request code 7 the tag is the class's qualified name followed by ".7". Every static
         * lookup builds the same string, so a dialog is found only by the code it was shown with.
         */
        private fun getTagValue(requestCode: Int): String {
            return SpinnerDialogFragment::class.java.name + "." + requestCode
        }

        @JvmStatic
        fun showDialog(fragmentManager: FragmentManager, requestCode: Int, message: String): SpinnerDialogFragment {
            val spinnerDialogFragment = SpinnerDialogFragment()
            spinnerDialogFragment.arguments =
                Bundle().apply { putInt(kDialogRequestCode, requestCode) }
            // showNow runs the transaction at once, so the view model can take the loading state
            // right away. If the manager refuses the transaction with an IllegalStateException, it
            // is swallowed and the instance that was never shown is still returned.
            try {
                spinnerDialogFragment.showNow(fragmentManager, getTagValue(requestCode))
                spinnerDialogFragment.changeStateToLoading(message)
            } catch (e: IllegalStateException) {
            }
            return spinnerDialogFragment
        }

        /**
         * Does nothing if the manager is null or no dialog holds that tag.
         * dismissAllowingStateLoss lets this run even after the host's state has been saved.
         */
        @JvmStatic
        fun removeDialog(fragmentManager: FragmentManager?, requestCode: Int) {
            (fragmentManager?.findFragmentByTag(getTagValue(requestCode)) as? SpinnerDialogFragment)?.dismissAllowingStateLoss()
        }

        @JvmStatic
        fun changeStateToLoading(
            fragmentManager: FragmentManager?,
            requestCode: Int,
            message: String
        ) {
            (fragmentManager?.findFragmentByTag(getTagValue(requestCode)) as? SpinnerDialogFragment)?.changeStateToLoading(
                message
            )
        }

        /**
         * The default waits two seconds before closing. A value of zero or less starts no timer,
         * so the dialog stays open until removeDialog is called.
         */
        @JvmStatic
        fun changeStateToSuccess(
            fragmentManager: FragmentManager?,
            requestCode: Int,
            message: String,
            dismissAfterDurationMilli: Long = 2000L
        ) {
            (fragmentManager?.findFragmentByTag(getTagValue(requestCode)) as? SpinnerDialogFragment)?.changeStateToSuccess(
                message,
                dismissAfterDurationMilli
            )
        }

        @JvmStatic
        fun changeStateToFailure(
            fragmentManager: FragmentManager?,
            requestCode: Int,
            message: String,
            cta: String
        ) {
            (fragmentManager?.findFragmentByTag(getTagValue(requestCode)) as? SpinnerDialogFragment)?.changeStateToFailure(
                message,
                cta
            )
        }

        @JvmStatic
        fun setSpinnerEventResultListener(
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            listener: (Int, SpinnerDialogEvent) -> Unit
        ) {
            // Clears any result already stored under the shared key, so a new listener does not
            // receive an event left over from an earlier dialog.
            fragmentManager.clearFragmentResult(kFragmentResultKey)
            fragmentManager.setFragmentResultListener(kFragmentResultKey, lifecycleOwner) { _, result ->
                val requestCode = result.getInt(kFragmentRKBundleRequestCode)
                // The event travels as its enum name and is turned back into the enum with
                // valueOf. The request code falls back to 0 when the bundle has none.
                val event = result.getString(kFragmentRKBundleEvent) ?: ""
                listener.invoke(requestCode, SpinnerDialogEvent.valueOf(event))
            }
        }
    }

    private val spinnerDialogViewModel by viewModels<SpinnerDialogViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The views are cached in lateinit fields. The state methods never touch them directly and
        // work only through the view model's LiveData.
        customView = inflater.inflate(R.layout.layout_spinner_dialog, container)

        tvDialogBottomMessage = customView.findViewById(R.id.tvDialogBottomMessage)
        lavAnimation = customView.findViewById(R.id.lavAnimation)
        tvDialogCta = customView.findViewById(R.id.tvDialogCta)

        // This runs again for every new state, replacing the click listener each time. The CTA
        // button is shown only when its text is not empty.
        spinnerDialogViewModel.dialogStateLiveData.observe(viewLifecycleOwner) {
            tvDialogBottomMessage.text = it.message
            tvDialogCta.visibleIfOrGone(it.cta.isNotEmpty())
            tvDialogCta.text = it.cta
            tvDialogCta.setOnClickListener {
                sendEventResult(SpinnerDialogEvent.OnCtaPressed)
            }

            when {
                // An animation takes priority over an image. Failure sets only imageResource, so
                // it falls to the image branch, while loading and success use the animation
                // branch.
                it.animationResource != 0 -> {
                    lavAnimation.visible()
                    lavAnimation.setAnimation(it.animationResource)
                    lavAnimation.playAnimation()
                    lavAnimation.repeatCount = it.animationRepeatCount
                }
                it.imageResource != 0 -> {
                    lavAnimation.visible()
                    lavAnimation.setImageResource(it.imageResource)
                    // imageTint is a color resource id that is resolved here without a theme. The
                    // image branch assumes the caller passed a valid color whenever an image is
                    // set.
                    lavAnimation.imageTintList = ColorStateList.valueOf(
                        ResourcesCompat.getColor(
                            resources,
                            it.imageTint,
                            null
                        )
                    )
                }
                else -> lavAnimation.gone()
            }
        }

        spinnerDialogViewModel.spinnerTimerSuccess.observe(viewLifecycleOwner) {
            // Only the Triggered value closes the dialog. Any other timer state leaves it open.
            when (spinnerDialogViewModel.getTimerValueAndReset()) {
                Timer.TimerState.Triggered -> {
                    dismissAllowingStateLoss()
                }
                else -> {
                    // NOP
                }
            }
        }

        return customView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Touching outside cannot close the dialog, but the back button still cancels it, which
        // reaches onCancel and posts OnCancelled.
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume so the width stays at the percentage taken from the integer
        // resource.
        this.setWidthPercent(resources.getInteger(R.integer.spinnerDialogWidthPercent))
    }


    /**
     * No repeat count is passed, so the spinner keeps the state's default and loops without end.
     */
    fun changeStateToLoading(message: String) {
        spinnerDialogViewModel.changeDialogState(
            message = message,
            animationResource = R.raw.ca_lottie_progress_spinner_green
        )
        sendStateChangeToLoadingEvent()
    }

    /**
     * A repeat count of 0 plays the checkmark once. The OnSuccess event is posted whether or not a
     * timer was started.
     */
    fun changeStateToSuccess(message: String, dismissAfterDurationMilli: Long) {
        spinnerDialogViewModel.changeDialogState(
            message = message,
            animationResource = R.raw.ca_lottie_checkmark,
            animationRepeatCount = 0
        )
        if (dismissAfterDurationMilli > 0) {
            spinnerDialogViewModel.startTimer(dismissAfterDurationMilli)
        }
        sendStateChangeToSuccessEvent()
    }

    /**
     * This code leaves the dialog open after a failure. A tap on the CTA only posts OnCtaPressed,
     * and the host decides what happens next.
     */
    fun changeStateToFailure(message: String, cta: String) {
        spinnerDialogViewModel.changeDialogState(
            message = message,
            imageResource = R.drawable.ca_ic_circle_alert_24,
            imageTint = R.color.statusNegative,
            cta = cta
        )
        sendStateChangeToFailureEvent()
    }

    /** region DialogDismiss **/

    override fun onAttach(context: Context) {
        super.onAttach(context)
        umdfDismissViewModel.attach(this)
    }

    override fun sendDismissAction() {
        sendEventResult(SpinnerDialogEvent.OnDismissed)
    }

    /** end region DialogDismiss **/

    private fun sendStateChangeToLoadingEvent() = sendEventResult(SpinnerDialogEvent.OnLoading)
    private fun sendStateChangeToSuccessEvent() = sendEventResult(SpinnerDialogEvent.OnSuccess)
    private fun sendStateChangeToFailureEvent() = sendEventResult(SpinnerDialogEvent.OnFailure)

    /**
     * A null arguments bundle stores a null request code, which the listener then reads as 0. When
     * no listener is active, the fragment manager keeps only the latest result for the key, so
     * events sent in quick succession can replace one another.
     */
    private fun sendEventResult(event: SpinnerDialogEvent) {
        val requestCode = arguments?.getInt(kDialogRequestCode)
        setFragmentResult(
            kFragmentResultKey,
            bundleOf(
                kFragmentRKBundleRequestCode to requestCode,
                kFragmentRKBundleEvent to event.name
            )
        )
    }

    // report the cancelled event to the result listener
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // super runs first, then the cancellation is reported under the dialog's request code.
        sendEventResult(SpinnerDialogEvent.OnCancelled)
    }
}
