/*
 * Shows a configurable message dialog and reports which button the user picked. Builder collects
 * title, message, note, button labels, image or animation, gravity and flags into a Bundle, then
 * adds the fragment under a tag derived from the request code. That Bundle becomes the fragment's
 * arguments, and getDialogLayout reads it back to fill and show or hide each view. onAttach finds
 * a listener on the host context or the target fragment. Button clicks, cancellation and
 * sendDismissAction report a MessageDialogAction with the request code to that listener.
 */
package com.intuit.coreui.uicomponents.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.core.view.GravityCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.airbnb.lottie.LottieAnimationView
import com.intuit.coreui.R
import com.intuit.coreui.utils.gone
import com.intuit.coreui.utils.setExtendedHtmlText
import com.intuit.coreui.utils.setWidthPercent
import com.intuit.coreui.utils.visible

class UpdatedMessageDialogFragment : DialogFragment(), DialogDismissFragment {

    /**
     * Maps each allowed text alignment to the Gravity value that setTitleGravity,
     * setMessageGravity and setNoteGravity store, and that getDialogLayout assigns to the
     * TextView.
     */
    enum class TextElementGravity(val gravity: Int) {
        CENTER_HORIZONTAL(Gravity.CENTER_HORIZONTAL),
        START(GravityCompat.START),
        END(GravityCompat.END)
    }

    companion object{
        /**
         * Bundle keys shared by Builder, which writes them, and getDialogLayout, onAttach and
         * onCreateDialog, which read them back; renaming one side alone silently drops that
         * setting.
         */
        private const val kMessageDialogTitleAsString = "MessageDialogTitleAsString"
        private const val kMessageDialogTitleAsResource = "MessageDialogTitleAsResource"
        private const val kMessageDialogMessageAsSpan = "MessageDialogMessageAsSpan"
        private const val kMessageDialogMessageAsString = "MessageDialogMessageAsString"
        private const val kMessageDialogMessageAsResource = "MessageDialogMessageAsResource"
        private const val kMessageDialogNoteAsString = "MessageDialogNoteAsString"
        private const val kMessageDialogNoteAsResource = "MessageDialogNoteAsResource"
        private const val kMessageDialogPrimaryButtonTextAsString =
            "MessageDialogPrimaryButtonTextAsString"
        private const val kMessageDialogPrimaryButtonTextAsResource =
            "MessageDialogPrimaryButtonTextAsResource"
        private const val kMessageDialogPrimaryButtonDestructive =
            "MessageDialogPrimaryButtonDestructive"
        private const val kMessageDialogSecondaryButtonTextAsString =
            "MessageDialogSecondaryButtonTextAsString"
        private const val kMessageDialogSecondaryButtonWithPrimaryAction =
            "MessageDialogSecondaryButtonWithPrimaryAction"
        private const val kMessageDialogSecondaryButtonAsResource =
            "MessageDialogSecondaryButtonAsResource"
        private const val kMessageDialogTertiaryButtonTextAsString =
            "MessageDialogTertiaryButtonTextAsString"
        private const val kMessageDialogTertiaryButtonAsResource =
            "MessageDialogTertiaryButtonAsResource"
        private const val kMessageDialogButtonOrientation = "MessageDialogButtonOrientation"
        private const val kMessageDialogRequestCode = "MessageDialogRequestCode"
        private const val kMessageDialogIsDismissible = "MessageDialogIsDismissible"
        private const val kMessageDialogIgnoreInterface = "MessageDialogIgnoreInterface"
        private const val kMessageDialogImage = "MessageDialogImage"
        private const val kMessageDialogUIElement = "MessageDialogUIElement"

        /**
         * Used only as suffixes in gravity keys, so the title's gravity is stored under
         * "MessageDialogUIElement_1", the message's under "_2" and the note's under "_3".
         */
        const val kMessageDialogFragmentUIElementTitle = 1
        const val kMessageDialogFragmentUIElementMessage = 2
        const val kMessageDialogFragmentUIElementNote = 3

        private const val kAnimationDialogImageAssets = "AnimationDialogImageAssets"
        private const val kAnimationDialogImage = "AnimationDialogImage"
        private const val kAnimationDialogAnimationAsResource = "AnimationDialogAnimationAsResource"
        private const val kAnimationRepeatCount = "AnimationDialogAnimationRepeatCount"

        @JvmStatic
        fun getBuilder(fragmentManager: FragmentManager, requestCode: Int, targetFragment: Fragment? = null): Builder {
            if (targetFragment != null
                && targetFragment !is MessageDialogListener
                && targetFragment !is UpdatedMessageDialogListener) {
                throw IllegalArgumentException("Your targetFragment needs to implement the MessageDialogListener or the UpdatedMessageDialogListener interface ${targetFragment.javaClass.name}")
            }
            return Builder(fragmentManager, requestCode, targetFragment)
        }

        @JvmStatic
        fun getBuilder(fragmentManager: FragmentManager, requestCode: Int): Builder {
            return Builder(fragmentManager, requestCode)
        }

        @JvmStatic
        fun showDefaultConfirmLeaveScreen(
            context: Context,
            fragmentManager: FragmentManager,
            requestCode: Int,
            targetFragment: Fragment? = null,
            message: String? = null
        ) {
            // Builds the Builder directly, so a target lacking both listeners fails only in
            // onAttach. Orientation 0 picks the horizontal button row, and the message falls back
            // to the default string resource when null.
            Builder(fragmentManager, requestCode, targetFragment)
                .addTitle(context.getString(R.string.leaveScreenConfirmationTitle))
                .addMessage(
                    message
                        ?: context.getString(R.string.leaveScreenConfirmationMessage)
                )
                .addPrimaryButtonText(context.getString(R.string.globalDialogConfirmationYes))
                .addSecondaryButtonText(context.getString(R.string.globalDialogConfirmationNo))
                .setButtonOrientation(0)
                .show()
        }

        private fun getTagValue(requestCode: Int): String {
            // Tag for this dialog in the FragmentManager, e.g. request code 42 gives
            // "com.intuit.coreui.uicomponents.dialog.UpdatedMessageDialogFragment.42"; build uses
            // it to avoid adding a second dialog with that request code.
            return "${UpdatedMessageDialogFragment::class.java.name}.$requestCode"
        }

        /**
         * Fluent builder; each setter returns this Builder, so calls chain and the last call for a
         * given element wins.
         */
        class Builder @JvmOverloads constructor(
            private val fragmentManager: FragmentManager,
            private val requestCode: Int,
            private val targetFragment: Fragment? = null
        ) {
            /**
             * Accumulates every setting and is passed to the created fragment as its arguments in
             * build.
             */
            val argument: Bundle = Bundle()

            /**
             * The String and resource forms of one element are kept exclusive: each removes the
             * other key, so addTitle(R.string.x) followed by addTitle("Hi") leaves only the String
             * key.
             */
            fun addTitle(title: String) = apply {
                argument.run {
                    putCharSequence(kMessageDialogTitleAsString, title)
                    remove(kMessageDialogTitleAsResource)
                }
            }

            fun addTitle(titleRes: Int) = apply {
                argument.run {
                    putInt(kMessageDialogTitleAsResource, titleRes)
                    remove(kMessageDialogTitleAsString)
                }
            }

            /**
             * The span, String and resource forms of the message remove one another, so
             * getDialogLayout finds at most one of the three keys.
             */
            fun addMessageAsSpan(message: CharSequence) = apply {
                argument.run {
                    putCharSequence(kMessageDialogMessageAsSpan, message)
                    remove(kMessageDialogMessageAsString)
                    remove(kMessageDialogMessageAsResource)
                }
            }

            fun addMessage(message: String) = apply {
                argument.run {
                    putCharSequence(kMessageDialogMessageAsString, message)
                    remove(kMessageDialogMessageAsSpan)
                    remove(kMessageDialogMessageAsResource)
                }
            }

            fun addMessage(messageRes: Int) = apply {
                argument.run {
                    putInt(kMessageDialogMessageAsResource, messageRes)
                    remove(kMessageDialogMessageAsSpan)
                    remove(kMessageDialogMessageAsString)
                }
            }

            fun addNotes(notes: String) = apply {
                argument.run {
                    putCharSequence(kMessageDialogNoteAsString, notes)
                    remove(kMessageDialogNoteAsResource)
                }
            }

            fun addNotes(notesRes: Int) = apply {
                argument.run {
                    putInt(kMessageDialogNoteAsResource, notesRes)
                    remove(kMessageDialogNoteAsString)
                }
            }

            /**
             * The destructive flag is written with the text, so a later call without the flag
             * resets it to false.
             */
            @JvmOverloads
            fun addPrimaryButtonText(
                primaryButtonText: String,
                isDestructive: Boolean = false
            ) = apply {
                argument.run {
                    putCharSequence(kMessageDialogPrimaryButtonTextAsString, primaryButtonText)
                    putBoolean(kMessageDialogPrimaryButtonDestructive, isDestructive)
                    remove(kMessageDialogPrimaryButtonTextAsResource)
                }
            }

            @JvmOverloads
            fun addPrimaryButtonText(primaryButtonResource: Int, isDestructive: Boolean = false) =
                apply {
                    argument.run {
                        putInt(kMessageDialogPrimaryButtonTextAsResource, primaryButtonResource)
                        putBoolean(kMessageDialogPrimaryButtonDestructive, isDestructive)
                        remove(kMessageDialogPrimaryButtonTextAsString)
                    }
                }

            fun addSecondaryButtonText(secondaryButtonText: String) = apply {
                argument.run {
                    putCharSequence(kMessageDialogSecondaryButtonTextAsString, secondaryButtonText)
                    // Clears the flag set by addSecondPrimaryButtonText, so the secondary text
                    // goes back to the regular secondary button.
                    putBoolean(kMessageDialogSecondaryButtonWithPrimaryAction, false)
                    remove(kMessageDialogSecondaryButtonAsResource)
                }
            }

            fun addSecondaryButtonText(secondaryButtonResource: Int) = apply {
                argument.run {
                    putInt(kMessageDialogSecondaryButtonAsResource, secondaryButtonResource)
                    putBoolean(kMessageDialogSecondaryButtonWithPrimaryAction, false)
                    remove(kMessageDialogSecondaryButtonTextAsString)
                }
            }
            /**
             * Same text keys as addSecondaryButtonText, but the flag makes the vertical layout use
             * the primary-styled secondary button. Clicks still report ACTION_SECONDARY.
             */
            fun addSecondPrimaryButtonText(secondaryButtonText: String) = apply {
                argument.run {
                    putCharSequence(kMessageDialogSecondaryButtonTextAsString, secondaryButtonText)
                    putBoolean(kMessageDialogSecondaryButtonWithPrimaryAction, true)
                    remove(kMessageDialogSecondaryButtonAsResource)
                }
            }

            fun addSecondPrimaryButtonText(secondaryButtonResource: Int) = apply {
                argument.run {
                    putInt(kMessageDialogSecondaryButtonAsResource, secondaryButtonResource)
                    putBoolean(kMessageDialogSecondaryButtonWithPrimaryAction, true)
                    remove(kMessageDialogSecondaryButtonTextAsString)
                }
            }

            /**
             * getDialogLayout treats 1, or a missing value, as vertical and any other number as
             * horizontal.
             */
            fun setButtonOrientation(
                messageDialogButtonOrientation: Int
            ) = apply {
                argument.putInt(kMessageDialogButtonOrientation, messageDialogButtonOrientation)
            }


            fun addTertiaryButtonText(tertiaryButtonText: String) = apply {
                argument.run {
                    putCharSequence(kMessageDialogTertiaryButtonTextAsString, tertiaryButtonText)
                    remove(kMessageDialogTertiaryButtonAsResource)
                }
            }

            fun addTertiaryButtonText(tertiaryButtonResource: Int) = apply {
                argument.run {
                    putInt(kMessageDialogTertiaryButtonAsResource, tertiaryButtonResource)
                    remove(kMessageDialogTertiaryButtonTextAsString)
                }
            }
            /**
             * A drawable id; getDialogLayout treats -1 as absent, and an animation set as well
             * replaces this image.
             */
            fun addImageDrawable(@DrawableRes imageRes: Int) = apply {
                argument.putInt(kMessageDialogImage, imageRes)
            }

            @JvmOverloads
            fun addAnimation(animationImagePath: String, animationImageAssetPath: String? = null) = apply {
                argument.putString(kAnimationDialogImage, animationImagePath)
                argument.putString(kAnimationDialogImageAssets, animationImageAssetPath)
            }

            /**
             * Raw resource animation. This does not remove the path from the other overload, and
             * getDialogLayout prefers this resource when both are set.
             */
            fun addAnimation(@RawRes animationRes: Int, repeatCount: Int = 0) = apply {
                argument.putInt(kAnimationDialogAnimationAsResource, animationRes)
                argument.putInt(kAnimationRepeatCount, repeatCount)
            }

            /**
             * Read only in onCreateDialog, where it controls cancellation by touches outside the
             * dialog; it defaults to true when never set.
             */
            fun setDismissable(isDismissible: Boolean) = apply {
                argument.putBoolean(kMessageDialogIsDismissible, isDismissible)
            }

            /**
             * Makes onAttach return before looking up listeners, so buttons still dismiss the
             * dialog but no callback is sent and no exception is thrown for a missing listener.
             */
            fun ignoreCallbackInterface() = apply {
                argument.putBoolean(kMessageDialogIgnoreInterface, true)
            }

            fun setTitleGravity(titleGravity: TextElementGravity) = apply {
                // The key is the element key plus "_" plus the element number, e.g.
                // "MessageDialogUIElement_1" holding GravityCompat.START for
                // setTitleGravity(START).
                argument.putInt(
                    "$kMessageDialogUIElement" + "_$kMessageDialogFragmentUIElementTitle",
                    titleGravity.gravity
                )
            }
            fun setMessageGravity(messageGravity: TextElementGravity) = apply {
                argument.putInt(
                    "$kMessageDialogUIElement" + "_$kMessageDialogFragmentUIElementMessage",
                    messageGravity.gravity
                )
            }
            fun setNoteGravity(noteGravity: TextElementGravity) = apply {
                argument.putInt(
                    "$kMessageDialogUIElement" + "_$kMessageDialogFragmentUIElementNote",
                    noteGravity.gravity
                )
            }
            /**
             * Writes the same gravity under all three element keys; later per-element calls can
             * still override one of them.
             */
            fun setAllDialogTextGravity(gravity: TextElementGravity) = apply {
                setTitleGravity(gravity)
                setMessageGravity(gravity)
                setNoteGravity(gravity)
            }

            /**
             * Does nothing when build returns null, which happens when a dialog with this request
             * code's tag is already in the FragmentManager.
             */
            fun show() {
                build()?.run {
                    showInternalAllowingStateLoss(this@Builder.fragmentManager, getTagValue(requestCode))
                }
            }

            fun build(): UpdatedMessageDialogFragment? {
                // Stored on every build so callbacks can report it; readers default to 0 when
                // arguments are missing.
                argument.putInt(kMessageDialogRequestCode, requestCode)
                // If a fragment already holds this tag, the run block is skipped and null is
                // returned, so repeated show calls with one request code add only one dialog.
                fragmentManager.findFragmentByTag(getTagValue(requestCode)) ?: run {
                    val updatedMessageDialogFragment = UpdatedMessageDialogFragment().apply {
                        arguments = argument
                    }
                    if (!updatedMessageDialogFragment.isAdded) {
                        // The target is registered with the same request code; onAttach later
                        // reads it back through targetFragment to find a listener.
                        targetFragment?.let {
                            updatedMessageDialogFragment.setTargetFragment(it, requestCode)
                        }
                    }
                    return updatedMessageDialogFragment
                }
                return null
            }
        }
    }

    /**
     * Created lazily on first access; onAttach is where it is first used.
     */
    private val umdfDismissViewModel: DialogDismissViewModel by viewModels()

    /**
     * At most one of these two stays set after onAttach, so each event reaches the listener once.
     */
    private var attachedListener: MessageDialogListener? = null
    private var updatedAttachedListener: UpdatedMessageDialogListener? = null

    private fun showInternalAllowingStateLoss(fragmentManager: FragmentManager, tag: String) {
        // Adds the fragment without a container view, as a dialog, and commits even after the host
        // has saved its state, when a plain commit would throw.
        fragmentManager.beginTransaction().run {
            add(this@UpdatedMessageDialogFragment, tag)
            commitAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The whole content, including the buttons, is rebuilt from the arguments Bundle each time
        // the view is created.
        return getDialogLayout(arguments, container)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Missing arguments or a missing flag both mean outside touches cancel the dialog;
            // setCanceledOnTouchOutside does not change whether the back key cancels it.
            setCanceledOnTouchOutside(arguments?.getBoolean(kMessageDialogIsDismissible, true) ?: true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Applied on each resume, with the percentage taken from an integer resource.
        setWidthPercent(resources.getInteger(R.integer.updatedMessageDialogWidthPercent))
    }

    private fun getStringFromBundleResourceOrString(
        arguments: Bundle?, resourceIdKey: String, stringKey: String
    ): String? {
        // The resource id wins when its key exists; the Builder removes the opposite key, so
        // normally only one is present. With no context the result is null.
        return if (arguments != null && arguments.containsKey(resourceIdKey)) {
            context?.getString(arguments.getInt(resourceIdKey))
        } else {
            arguments?.getString(stringKey)
        }
    }

    private fun getDialogLayout(arguments: Bundle?, container: ViewGroup?): View {
        // Same request code the click handlers capture and pass to the listeners.
        val requestCode = arguments?.getInt(kMessageDialogRequestCode) ?: 0
        val title = getStringFromBundleResourceOrString(
            arguments, kMessageDialogTitleAsResource, kMessageDialogTitleAsString
        )
        val messageAsSpan = arguments?.getCharSequence(kMessageDialogMessageAsSpan)
        val message = getStringFromBundleResourceOrString(
            arguments, kMessageDialogMessageAsResource, kMessageDialogMessageAsString
        )
        val note = getStringFromBundleResourceOrString(
            arguments, kMessageDialogNoteAsResource, kMessageDialogNoteAsString
        )
        val primaryButtonText: String? = getStringFromBundleResourceOrString(
            arguments, kMessageDialogPrimaryButtonTextAsResource, kMessageDialogPrimaryButtonTextAsString
        )
        val secondaryButtonText: String? = getStringFromBundleResourceOrString(
            arguments, kMessageDialogSecondaryButtonAsResource, kMessageDialogSecondaryButtonTextAsString
        )
        val tertiaryButtonText: String? = getStringFromBundleResourceOrString(
            arguments, kMessageDialogTertiaryButtonAsResource, kMessageDialogTertiaryButtonTextAsString
        )

        // Stays null when arguments are null, and null is not 1, so that case takes the horizontal
        // branch below.
        val buttonOrientation = arguments?.run{
            getInt(kMessageDialogButtonOrientation, 1)
        }
        val primaryButtonDestructive = arguments?.getBoolean(kMessageDialogPrimaryButtonDestructive, false) ?: false
        val isSecondaryButtonWithPrimaryAction = arguments?.getBoolean(kMessageDialogSecondaryButtonWithPrimaryAction, false) ?: false
        // -1 marks an image or animation resource that was never set, since the Bundle returns
        // this default for missing keys.
        val imageId = arguments?.getInt(kMessageDialogImage, -1) ?: -1
        val animationRes = arguments?.getInt(kAnimationDialogAnimationAsResource, -1) ?: -1
        val repeatCount = arguments?.getInt(kAnimationRepeatCount, 0) ?: 0
        val animationImage = arguments?.getString(kAnimationDialogImage)
        val animationImageAssetsFolder = arguments?.getString(kAnimationDialogImageAssets)
        val dialogLayout =
            LayoutInflater.from(context).inflate(R.layout.layout_message_dialog, container)

        val tvDialogTitle: TextView = dialogLayout.findViewById(R.id.tvDialogTitle)
        val tvDialogMessage: TextView = dialogLayout.findViewById(R.id.tvDialogMessage)
        val tvDialogNote: TextView = dialogLayout.findViewById(R.id.tvDialogNote)

        val ivDialog = dialogLayout.findViewById<ImageView>(R.id.ivDialog)
        val lavAnimation = dialogLayout.findViewById<LottieAnimationView>(R.id.lavAnimation)

        val llMessageDialog: LinearLayout = dialogLayout.findViewById(R.id.llMessageDialog)

        // Empty and null text both hide the title, so an empty string given to the Builder leaves
        // no blank line.
        run {
            if (!title.isNullOrEmpty()) {
                tvDialogTitle.text = title
                tvDialogTitle.visible()
            } else {
                tvDialogTitle.gone()
            }
        }

        run {
            // A String or resource message goes through setExtendedHtmlText and wins over a span.
            // LinkMovementMethod lets links in the text be tapped in both cases.
            if (!message.isNullOrEmpty()) {
                tvDialogMessage.setExtendedHtmlText(message)
                tvDialogMessage.visible()
                tvDialogMessage.movementMethod = LinkMovementMethod.getInstance()
            } else if (!messageAsSpan.isNullOrEmpty()) {
                tvDialogMessage.text = messageAsSpan
                tvDialogMessage.visible()
                tvDialogMessage.movementMethod = LinkMovementMethod.getInstance()
            } else {
                tvDialogMessage.gone()
            }
        }

        run {
            if (!note.isNullOrEmpty()) {
                tvDialogNote.text = note
                tvDialogNote.visible()
            } else {
                tvDialogNote.gone()
            }
        }

        // -1 means no gravity was set, leaving the gravity from the layout in place.
        val titleGravity = arguments?.getInt("$kMessageDialogUIElement" + "_$kMessageDialogFragmentUIElementTitle", -1) ?: -1
        if(titleGravity != -1) {
            tvDialogTitle.gravity = titleGravity
        }
        val messageGravity = arguments?.getInt("$kMessageDialogUIElement" + "_$kMessageDialogFragmentUIElementMessage", -1) ?: -1
        if(messageGravity != -1) {
            tvDialogMessage.gravity = messageGravity
        }
        val noteGravity = arguments?.getInt("$kMessageDialogUIElement" + "_$kMessageDialogFragmentUIElementNote", -1) ?: -1
        if(noteGravity != -1) {
            tvDialogNote.gravity = noteGravity
        }



        // Showing the image hides the animation view; the animation block below can reverse this.
        if(imageId != -1){
            ivDialog.setImageResource(imageId)
            ivDialog.visible()
            lavAnimation.gone()
        }

        // Set before setAnimation below so the assets folder is already known when the animation
        // is loaded.
        if(!animationImageAssetsFolder.isNullOrEmpty()){
            lavAnimation.setImageAssetsFolder(animationImageAssetsFolder)
        }

        run {
            var canShowAnimation = false
            // The raw resource is checked first, so if both a resource and a path are present,
            // only the resource is loaded.
            when {
                animationRes != -1 -> {
                    lavAnimation.setAnimation(animationRes)
                    canShowAnimation = true
                }
                !animationImage.isNullOrEmpty() -> {
                    lavAnimation.setAnimation(animationImage)
                    canShowAnimation = true
                }
            }

            // The repeat count is only applied for raw resource animations; path animations keep
            // the view's own repeat setting.
            if(animationRes != -1) {
                lavAnimation.repeatCount = repeatCount
            }

            // When an animation loads, it replaces any image set above, so with both an image and
            // an animation only the animation is shown.
            if(canShowAnimation) {
                ivDialog.gone()
                lavAnimation.visible()
                lavAnimation.playAnimation()
            }
        }

        when {
            // Only the vertical branch uses the tertiary text and the flag from
            // addSecondPrimaryButtonText; in this row a tertiary label is never shown.
            buttonOrientation != 1 -> { // any orientation other than vertical (1)
                val horizontalBtns = LayoutInflater.from(context)
                    .inflate(R.layout.layout_message_dialog_horizontal_btns, container)
                llMessageDialog.addView(horizontalBtns)

                val btnPrimaryActionHorizontalDestructive: Button =
                    horizontalBtns.findViewById(R.id.btnPrimaryActionHorizontalDestructive)
                val btnPrimaryActionHorizontal: Button = horizontalBtns.findViewById(R.id.btnPrimaryActionHorizontal)
                val btnSecondaryActionHorizontal: Button = horizontalBtns.findViewById(R.id.btnSecondaryActionHorizontal)

                // One of two primary buttons is filled, chosen by the destructive flag. The other
                // stays in the layout's initial state.
                if (!primaryButtonText.isNullOrEmpty()) {
                    if (primaryButtonDestructive) {
                        btnPrimaryActionHorizontalDestructive.text = primaryButtonText
                        btnPrimaryActionHorizontalDestructive.visible()
                        // Each click handler dismisses first and then notifies whichever listener
                        // onAttach kept, passing the captured request code.
                        btnPrimaryActionHorizontalDestructive.setOnClickListener {
                            dismiss()
                            attachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_PRIMARY)
                            updatedAttachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_PRIMARY)
                        }
                    } else {
                        btnPrimaryActionHorizontal.text = primaryButtonText
                        btnPrimaryActionHorizontal.visible()
                        btnPrimaryActionHorizontal.setOnClickListener {
                            dismiss()
                            attachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_PRIMARY)
                            updatedAttachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_PRIMARY)
                        }
                    }
                }

                // The secondary text always goes to the regular secondary button here, whatever
                // the with-primary-action flag says.
                if (!secondaryButtonText.isNullOrEmpty()) {
                    btnSecondaryActionHorizontal.text = secondaryButtonText
                    btnSecondaryActionHorizontal.visible()
                    btnSecondaryActionHorizontal.setOnClickListener {
                        dismiss()
                        attachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_SECONDARY)
                        updatedAttachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_SECONDARY)
                    }
                }
            }
            else -> { // vertical buttons
                val verticalBtns = LayoutInflater.from(context)
                    .inflate(R.layout.layout_message_dialog_vertical_btns, container)
                llMessageDialog.addView(verticalBtns)

                val btnPrimaryActionDestructive: Button =
                    verticalBtns.findViewById(R.id.btnPrimaryActionDestructive)
                val btnPrimaryAction: Button = verticalBtns.findViewById(R.id.btnPrimaryAction)
                val btnPrimaryActionAsSecondaryAction: Button = verticalBtns.findViewById(R.id.btnPrimaryActionAsSecondaryAction)
                val btnSecondaryAction: Button = verticalBtns.findViewById(R.id.btnSecondaryAction)
                val btnTertiaryAction: Button = verticalBtns.findViewById(R.id.btnTertiaryAction)

                run {
                    if (!primaryButtonText.isNullOrEmpty()) {
                        if (primaryButtonDestructive) {
                            btnPrimaryActionDestructive.text = primaryButtonText
                            btnPrimaryActionDestructive.visible()
                            btnPrimaryActionDestructive.setOnClickListener {
                                dismiss()
                                attachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_PRIMARY)
                                updatedAttachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_PRIMARY)
                            }
                        } else {
                            btnPrimaryAction.text = primaryButtonText
                            btnPrimaryAction.visible()
                            btnPrimaryAction.setOnClickListener {
                                dismiss()
                                attachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_PRIMARY)
                                updatedAttachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_PRIMARY)
                            }
                        }
                    }
                }

                run {
                    if (!secondaryButtonText.isNullOrEmpty()) {
                        // The flag only changes which button shows the text; both choices report
                        // ACTION_SECONDARY.
                        val mainPrimaryButton =
                            if (isSecondaryButtonWithPrimaryAction) btnPrimaryActionAsSecondaryAction
                            else btnSecondaryAction
                        mainPrimaryButton.text = secondaryButtonText
                        mainPrimaryButton.visible()
                        mainPrimaryButton.setOnClickListener {
                            dismiss()
                            attachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_SECONDARY)
                            updatedAttachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_SECONDARY)
                        }
                    }
                }

                run {
                    // The tertiary button is filled only in the vertical layout and reports
                    // ACTION_TERTIARY.
                    if (!tertiaryButtonText.isNullOrEmpty()) {
                        btnTertiaryAction.text = tertiaryButtonText
                        btnTertiaryAction.visible()
                        btnTertiaryAction.setOnClickListener {
                            dismiss()
                            attachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_TERTIARY)
                            updatedAttachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_TERTIARY)
                        }
                    }
                }
            }
        }

        return dialogLayout
    }

    /**
     * Finds the listener that receives callbacks. The host context is checked first, then the
     * target fragment overrides it for each interface it implements. If neither the context nor
     * the target implements either interface, attaching fails with IllegalArgumentException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before the ignore check, so the view model is attached even when callbacks are
        // disabled.
        umdfDismissViewModel.attach(this)
        if(arguments?.getBoolean(kMessageDialogIgnoreInterface, false) == true)
            return
        // A failed cast is swallowed, so a context that implements only one interface just leaves
        // the other field null.
        try {
            attachedListener = context as MessageDialogListener
        } catch (_: ClassCastException) {
        }
        try {
            updatedAttachedListener = context as UpdatedMessageDialogListener
        } catch (_: ClassCastException) {
        }

        // A target that implements an interface replaces the context's listener for that
        // interface.
        targetFragment?.let { target ->
            if (target is MessageDialogListener) {
                attachedListener = target
            }
            if (target is UpdatedMessageDialogListener) {
                updatedAttachedListener = target
            }
        }

        // When both interfaces were found, only the updated listener is kept, so one event never
        // triggers two callbacks.
        if (attachedListener != null && updatedAttachedListener != null)
            attachedListener = null

        // Reached only when callbacks are not ignored and no listener was found on either the
        // context or the target.
        if (attachedListener == null && updatedAttachedListener == null) {
            throw IllegalArgumentException("Your activity or the target fragment needs to implement the MessageDialogListener or the UpdatedMessageDialogListener interface. context=${context.javaClass.name} - targetFragment: ${targetFragment?.javaClass?.name ?: "[null]"}")
        }
    }

    /**
     * Receives the request code as a nullable Int, though this class always passes a non-null
     * value.
     */
    interface MessageDialogListener {
        fun onMessageDialogAction(
            dialogFragment: UpdatedMessageDialogFragment,
            requestCode: Int?,
            messageDialogAction: MessageDialogAction
        )
    }

    /**
     * Same callback with a non-null request code; onAttach prefers this listener when both are
     * available.
     */
    interface UpdatedMessageDialogListener {
        fun onMessageDialogAction(
            dialogFragment: UpdatedMessageDialogFragment,
            requestCode: Int,
            messageDialogAction: MessageDialogAction
        )
    }

    /**
     * Reports ACTION_DISMISSED with the stored request code, defaulting to 0 without arguments, to
     * whichever listener was kept.
     */
    override fun sendDismissAction() {
        attachedListener?.onMessageDialogAction(
            this,
            arguments?.getInt(kMessageDialogRequestCode) ?: 0,
            MessageDialogAction.ACTION_DISMISSED
        )
        updatedAttachedListener?.onMessageDialogAction(
            this,
            arguments?.getInt(kMessageDialogRequestCode) ?: 0,
            MessageDialogAction.ACTION_DISMISSED
        )
    }

    /**
     * Called from onCancel, so both back-key and outside-touch cancellation report
     * ACTION_CANCELLED instead of a button action.
     */
    private fun sendCancelAction() {
        attachedListener?.onMessageDialogAction(
            this,
            arguments?.getInt(kMessageDialogRequestCode) ?: 0,
            MessageDialogAction.ACTION_CANCELLED
        )
        updatedAttachedListener?.onMessageDialogAction(
            this,
            arguments?.getInt(kMessageDialogRequestCode) ?: 0,
            MessageDialogAction.ACTION_CANCELLED
        )
    }

    /**
     * The superclass runs first, then the listener gets ACTION_CANCELLED.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        sendCancelAction()
    }

    /**
     * Outcomes passed to the listener: three for the buttons, one from sendDismissAction and one
     * from cancellation.
     */
    enum class MessageDialogAction {
        ACTION_PRIMARY,
        ACTION_SECONDARY,
        ACTION_TERTIARY,
        ACTION_DISMISSED,
        ACTION_CANCELLED
    }
}
