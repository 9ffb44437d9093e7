/*
 * Shows a modal progress dialog that moves between loading, success and failure states, and
 * reports each state change and user action through the fragment result API. Callers go through
 * the companion functions, which find the dialog by a tag built from its request code, so dialogs
 * with different codes can be driven independently. Each state change goes into
 * SpinnerDialogViewModel, and the view observes it to redraw the message, the call-to-action
 * button and the animation or tinted icon. Every event goes out under one shared result key with
 * the request code in the bundle, so a listener set through setSpinnerEventResultListener on the
 * same FragmentManager tells the dialogs apart by that code.
 */
package com.intuit.qbdsandroid.uicomponents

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
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.uicomponents.dialog.DialogDismissFragment
import com.intuit.qbdsandroid.uicomponents.dialog.DialogDismissViewModel
import com.intuit.qbdsandroid.utils.gone
import com.intuit.qbdsandroid.utils.setWidthPercent
import com.intuit.qbdsandroid.utils.visible
import com.intuit.qbdsandroid.utils.visibleIfOrGone

class SpinnerDialogFragment: DialogFragment(), DialogDismissFragment {

    /**
     * Events go to the listener by their name string and are mapped back with valueOf, so renaming
     * a constant changes what listeners receive. OnLoading, OnSuccess and OnFailure come from the
     * changeStateTo functions, OnCtaPressed from the button, OnCancelled from onCancel and
     * OnDismissed from sendDismissAction.
     */
    enum class SpinnerDialogEvent {
        OnLoading,
        OnSuccess,
        OnFailure,
        OnCtaPressed,
        OnCancelled,
        OnDismissed
    }

    /**
     * A resource value of 0 means none. The observer in onCreateView prefers animationResource
     * over imageResource and hides the animation view when both are 0. An empty cta hides the
     * button.
     */
    data class SpinnerDialogUIState(
        val message: String = "",
        val cta: String = "",
        @DrawableRes val imageResource: Int = 0,
        @ColorRes val imageTint: Int = 0,
        @RawRes val animationResource: Int = 0,
        val animationRepeatCount: Int = LottieDrawable.INFINITE // -1
    )

    /**
     * These views exist only after onCreateView, and reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var customView: View // set in onCreateView
    private lateinit var tvDialogBottomMessage: TextView
    private lateinit var tvDialogCta: TextView
    private lateinit var lavAnimation: LottieAnimationView

    /**
     * Both view models are scoped to this fragment, so the dialog state outlives a configuration
     * change.
     */
    private val umdfDismissViewModel by viewModels<DialogDismissViewModel>()

    private val spinnerDialogViewModel by viewModels<SpinnerDialogViewModel>()

    @Suppress("unused")
    companion object {

        @JvmStatic
        fun showDialog(
            fragmentManager: FragmentManager,
            requestCode: Int,
            message: String,
        ): SpinnerDialogFragment {
            val spinnerDialogFragment = SpinnerDialogFragment()
            // The request code is kept in the arguments so that sendEventResult can still read it
            // after the fragment is recreated.
            val args = Bundle()
            args.putInt(kDialogRequestCode, requestCode)
            spinnerDialogFragment.arguments = args
            try {
                spinnerDialogFragment.showNow(
                    fragmentManager,
                    getTagValue(requestCode)
                )
                // The state is set after showNow, because viewModels can only be reached once the
                // fragment is attached. The observer registered in onCreateView then picks up the
                // held state.
                spinnerDialogFragment.changeStateToLoading(message)
            } catch (e: IllegalStateException) {
                // The dialog can't be shown right now; the fragment is returned anyway.
            }
            return spinnerDialogFragment
        }

        // This does nothing when the manager is null or no dialog has the tag.
        // dismissAllowingStateLoss still works after the state has been saved.
        @JvmStatic
        fun removeDialog(fragmentManager: FragmentManager?, requestCode: Int) {
            (fragmentManager?.findFragmentByTag(getTagValue(requestCode)) as? SpinnerDialogFragment)?.dismissAllowingStateLoss()
        }

        @JvmStatic
        fun changeStateToLoading(fragmentManager: FragmentManager?, requestCode: Int, message: String) {
            (fragmentManager?.findFragmentByTag(getTagValue(requestCode)) as? SpinnerDialogFragment)?.changeStateToLoading(message)
        }

        // The default gives 2000 ms of success before auto-dismiss. A value of zero or less leaves
        // the dialog in success until it is removed.
        @JvmStatic
        fun changeStateToSuccess(
            fragmentManager: FragmentManager?,
            requestCode: Int,
            message: String,
            dismissAfterDurationMilli: Long = 2000L,
        ) {
            (fragmentManager?.findFragmentByTag(getTagValue(requestCode)) as? SpinnerDialogFragment)?.changeStateToSuccess(message, dismissAfterDurationMilli)
        }

        @JvmStatic
        fun changeStateToFailure(fragmentManager: FragmentManager?, requestCode: Int, message: String, cta: String) {
            (fragmentManager?.findFragmentByTag(getTagValue(requestCode)) as? SpinnerDialogFragment)?.changeStateToFailure(message, cta)
        }

        @JvmStatic
        fun setSpinnerEventResultListener(
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            listener: (Int, SpinnerDialogEvent) -> Unit
        ) {
            fragmentManager.clearFragmentResult(kFragmentResultKey) // Drops any result stored before this listener is set.
            // The listener is tied to lifecycleOwner, so results wait until the owner is started.
            // A later listener for the same key replaces this one. Only the newest unread result
            // is kept, so a quick OnLoading then OnSuccess while the owner is stopped delivers
            // only OnSuccess.
            fragmentManager.setFragmentResultListener(kFragmentResultKey, lifecycleOwner) { _, result ->
                val requestCode = result.getInt(kFragmentRKBundleRequestCode)
                val eventName = result.getString(kFragmentRKBundleEvent, "")
                listener(requestCode, SpinnerDialogEvent.valueOf(eventName))
            }
        }


        private const val kDialogRequestCode = "DialogRequestCode"
        // For request code 7, the tag is the class's full name followed by ".7".
        private fun getTagValue(requestCode: Int): String = SpinnerDialogFragment::class.java.name + "." + requestCode

        private const val kFragmentResultKey = "SpinnerFragmentResultKey"

        // Bundle keys for the fragment result
        private const val kFragmentRKBundleRequestCode = "FragmentRKBundleRequestCode"
        private const val kFragmentRKBundleEvent = "FragmentRKBundleEvent"

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        customView = inflater.inflate(R.layout.layout_spinner_dialog, container)

        tvDialogBottomMessage = customView.findViewById(R.id.tvDialogBottomMessage)
        lavAnimation = customView.findViewById(R.id.lavAnimation)
        tvDialogCta = customView.findViewById(R.id.tvDialogCta)

        // Adding in order to just handle changes to UIState.
        // Spinner relies on the UIState's animation attribute being an integer, rather than a lottie object.
        // In the case that we need to add additional animations, you'll need to update this to take a Lottiedrawable or
        // take in another imageResource integer.
        spinnerDialogViewModel.dialogStateLiveData.observe(viewLifecycleOwner) {

            tvDialogBottomMessage.text = it.message

            // ctaText
            tvDialogCta.visibleIfOrGone(it.cta.isNotEmpty())
            tvDialogCta.text = it.cta
            tvDialogCta.setOnClickListener {
                sendEventResult(SpinnerDialogEvent.OnCtaPressed)
            }

            if (it.animationResource != 0) { // Need to use Type Resource
                lavAnimation.visible()
                lavAnimation.setAnimation(it.animationResource)
                lavAnimation.playAnimation()
                lavAnimation.repeatCount = it.animationRepeatCount
            } else if (it.imageResource != 0) {
                lavAnimation.visible()
                // setImageResource replaces any Lottie composition left over from an earlier
                // animated state.
                lavAnimation.setImageResource(it.imageResource)
                lavAnimation.imageTintList = ColorStateList.valueOf(
                    ResourcesCompat.getColor(resources, it.imageTint, null)
                )
            } else {
                lavAnimation.gone()
            }
        }

        // When the Timer is 'success', and timerState === Triggered, close the spinner dialog.
        spinnerDialogViewModel.spinnerTimerSuccess.observe(viewLifecycleOwner) { _ ->
            if (spinnerDialogViewModel.getTimerValueAndReset() == Timer.TimerState.Triggered) {
                // Dismissal happens only when the timer reports Triggered, not on every emission
                // of spinnerTimerSuccess.
                dismissAllowingStateLoss()
            }
        }

        return customView

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Tapping outside cannot close the dialog. Back press still cancels it, which reaches
            // onCancel and sends OnCancelled.
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // The width is applied again on every resume, as a percentage from an integer resource.
        setWidthPercent(resources.getInteger(R.integer.spinnerDialogWidthPercent))
    }

    fun changeStateToLoading(message: String) {
        spinnerDialogViewModel.changeDialogState(
            message,
            animationResource = R.raw.ca_lottie_progress_spinner_green
        )
        // The event is sent after the state is stored, whether or not the view exists yet.
        sendStateChangeToLoadingEvent()
    }

    fun changeStateToSuccess(message: String, dismissAfterDurationMilli: Long) {
        spinnerDialogViewModel.changeDialogState(
            message,
            animationResource = R.raw.ca_lottie_checkmark,
            animationRepeatCount = 0
        )
        // If 0 or less is passed into this function, no need to start timer. Instead state just in success state.
        // Sometimes this is useful if the developer wants to close the spinner himself.
        if (dismissAfterDurationMilli > 0L) {
            // This timer drives the spinnerTimerSuccess observer that dismisses the dialog.
            spinnerDialogViewModel.startTimer(dismissAfterDurationMilli)
        }
        sendStateChangeToSuccessEvent()
    }

    fun changeStateToFailure(message: String, cta: String) {
        // Passing a non-empty cta shows the button, and its press sends OnCtaPressed. An empty cta
        // leaves only the message and the red alert icon.
        spinnerDialogViewModel.changeDialogState(
            message,
            cta,
            imageResource = R.drawable.ca_ic_circle_alert_24,
            imageTint = R.color.color_ui_negative
        )
        sendStateChangeToFailureEvent()
    }

    // ================================================================================
    // START: Lifecycle Code - Dismiss Action
    // ================================================================================

    override fun onAttach(context: Context) {
        super.onAttach(context)
        umdfDismissViewModel.attach(this)
    }

    /**
     * This hook from DialogDismissFragment reports the dismissal to the listener as OnDismissed.
     */
    override fun sendDismissAction() {
        sendEventResult(SpinnerDialogEvent.OnDismissed)
    }

    // ================================================================================
    // END: Lifecycle Code
    // ================================================================================

    private fun sendStateChangeToLoadingEvent() {
        sendEventResult(SpinnerDialogEvent.OnLoading)
    }

    private fun sendStateChangeToSuccessEvent() {
        sendEventResult(SpinnerDialogEvent.OnSuccess)
    }

    private fun sendStateChangeToFailureEvent() {
        sendEventResult(SpinnerDialogEvent.OnFailure)
    }

    private fun sendEventResult(event: SpinnerDialogEvent) {
        // The request code comes from the arguments set in showDialog, and it is how a listener
        // tells which dialog sent the event.
        val requestCode = arguments?.getInt(kDialogRequestCode)
        // All dialogs share kFragmentResultKey, so the request code in the bundle is the only
        // thing that tells them apart.
        setFragmentResult(
            kFragmentResultKey,
            bundleOf(
                kFragmentRKBundleRequestCode to requestCode,
                kFragmentRKBundleEvent to event.name
            )
        )
    }

    override fun onCancel(dialog: DialogInterface) {
        // The base class then dismisses the dialog.
        super.onCancel(dialog)
        sendEventResult(SpinnerDialogEvent.OnCancelled)
    }

}
