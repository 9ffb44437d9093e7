/*
 * Shows a configurable message dialog. A builder collects the title, message, note, button texts,
 * text gravity, image or Lottie animation and dismiss options into a Bundle, then adds a new
 * fragment under a tag derived from the request code. When the view is created, the fragment reads
 * that Bundle back, fills or hides each view and wires the button clicks. Each click dismisses the
 * dialog and then reports a MessageDialogAction, with the request code, to the listener that
 * onAttach resolved from the host context or the target fragment. Cancel and dismiss events are
 * reported the same way, through the listener fields that onAttach fills in.
 */
package com.intuit.qbdsandroid.uicomponents.dialog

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
import androidx.annotation.StringRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.airbnb.lottie.LottieAnimationView
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.utils.gone
import com.intuit.qbdsandroid.utils.setExtendedHtmlText
import com.intuit.qbdsandroid.utils.setWidthPercent
import com.intuit.qbdsandroid.utils.visible

/**
 * Also implements DialogDismissFragment, whose sendDismissAction reports ACTION_DISMISSED. Every
 * display option arrives through the arguments Bundle, so a recreated fragment rebuilds the same
 * view from the saved arguments.
 */
public class UpdatedMessageDialogFragment : DialogFragment(), DialogDismissFragment {

    /**
     * Listener for the older interface. onAttach clears it whenever the updated listener is also
     * found, so at most one of these two fields is non-null once onAttach returns.
     */
    private var attachedListener: MessageDialogListener? = null
    /**
     * Listener for the updated interface, which takes a non-null request code. It is kept in
     * preference to attachedListener when a host offers both.
     */
    private var updatedAttachedListener: UpdatedMessageDialogListener? = null
    /**
     * View model scoped to this fragment. It is first touched in onAttach, which passes the
     * fragment to its attach method.
     */
    private val umdfDismissViewModel:DialogDismissViewModel by viewModels<DialogDismissViewModel>()
    public companion object {
        // Public element ids. Each is appended to kMessageDialogUIElement to form a gravity key;
        // for example, the title id 1 gives "MessageDialogUIElement_1".
        public const val kMessageDialogFragmentUIElementTitle: Int = 1
        public const val kMessageDialogFragmentUIElementMessage: Int = 2
        public const val kMessageDialogFragmentUIElementNote: Int = 3
        private const val kMessageDialogUIElement = "MessageDialogUIElement"

        // The text keys come in resource/string pairs. Every builder setter writes one key of a
        // pair and removes the other, so getDialogLayout normally sees only one key per element.
        private const val kMessageDialogRequestCode = "MessageDialogRequestCode"
        private const val kMessageDialogTitleAsString = "MessageDialogTitleAsString"
        private const val kMessageDialogTitleAsResource = "MessageDialogTitleAsResource"
        private const val kMessageDialogMessageAsResource = "MessageDialogMessageAsResource"
        private const val kMessageDialogMessageAsString = "MessageDialogMessageAsString"
        private const val kMessageDialogMessageAsSpan = "MessageDialogMessageAsSpan"
        private const val kMessageDialogNoteAsResource = "MessageDialogNoteAsResource"
        private const val kMessageDialogNoteAsString = "MessageDialogNoteAsString"
        private const val kMessageDialogPrimaryButtonTextAsResource = "MessageDialogPrimaryButtonTextAsResource"
        private const val kMessageDialogPrimaryButtonTextAsString = "MessageDialogPrimaryButtonTextAsString"
        private const val kMessageDialogSecondaryButtonAsResource = "MessageDialogSecondaryButtonAsResource"
        private const val kMessageDialogSecondaryButtonTextAsString = "MessageDialogSecondaryButtonTextAsString"
        private const val kMessageDialogButtonOrientation = "MessageDialogButtonOrientation"
        private const val kMessageDialogTertiaryButtonAsResource = "MessageDialogTertiaryButtonAsResource"
        private const val kMessageDialogTertiaryButtonTextAsString = "MessageDialogTertiaryButtonTextAsString"


        // Set to true only by addSecondPrimaryButtonText, and read only when the vertical button
        // layout is built.
        private const val kMessageDialogSecondaryButtonWithPrimaryAction = "MessageDialogSecondaryButtonWithPrimaryAction"
        private const val kMessageDialogPrimaryButtonDestructive = "MessageDialogPrimaryButtonDestructive"
        private const val kMessageDialogImage = "MessageDialogImage"

        // The raw-resource and path animation keys are not cleared against each other. When both
        // are present, getDialogLayout uses the raw resource.
        private const val kAnimationDialogAnimationAsResource = "AnimationDialogAnimationAsResource"
        private const val kAnimationRepeatCount = "AnimationDialogAnimationRepeatCount"
        private const val kAnimationDialogImage = "AnimationDialogImage"
        private const val kAnimationDialogImageAssets = "AnimationDialogImageAssets"
        // When this key is absent, onCreateDialog treats the dialog as dismissible.
        private const val kMessageDialogIsDismissible = "MessageDialogIsDismissible"
        // When true, onAttach skips the listener lookup entirely, so no action is ever reported to
        // a host.
        private const val kMessageDialogIgnoreInterface = "MessageDialogIgnoreInterface"
        // Java-friendly overload that forwards with no target fragment.
        @JvmStatic
        public fun getBuilder(fragmentManager: FragmentManager, requestCode: Int): Builder =
            getBuilder(fragmentManager, requestCode, null)

        @JvmStatic
        public fun getBuilder(fragmentManager: FragmentManager, requestCode: Int, targetFragment: Fragment? = null): Builder {
            // Rejects a target fragment that implements neither listener interface before any
            // option is collected, so the failure happens here rather than later in onAttach.
            require(targetFragment == null || targetFragment is MessageDialogListener || targetFragment is UpdatedMessageDialogListener) {
                "Your targetFragment needs to implement the MessageDialogListener or the UpdatedMessageDialogListener interface " + targetFragment!!.javaClass.name
            }
            return Builder(fragmentManager, requestCode, targetFragment)
        }

        // Yes/no confirmation with a non-destructive "yes" primary button, a "no" secondary button
        // and horizontal buttons. A null message falls back to the default confirmation string.
        // This calls the Builder constructor directly, so the getBuilder interface check is
        // skipped, but onAttach still throws if no listener is found.
        @JvmStatic
        public fun showDefaultConfirmLeaveScreen(context: Context, fragmentManager: FragmentManager, requestCode: Int,
                                                  targetFragment: Fragment?=null,
                                                  message: String? = null) {
            Builder(fragmentManager, requestCode, targetFragment)
                .addTitle(context.getString(R.string.leaveScreenConfirmationTitle))
                .addMessage(message ?: context.getString(R.string.leaveScreenConfirmationMessage))
                .addPrimaryButtonText(context.getString(R.string.globalDialogConfirmationYes),false)
                .addSecondaryButtonText(context.getString(R.string.globalDialogConfirmationNo))
                .setButtonOrientation(LinearLayoutCompat.HORIZONTAL)
                .show()
        }

        // For example, requestCode 7 gives
        // "com.intuit.qbdsandroid.uicomponents.dialog.UpdatedMessageDialogFragment.7". build uses
        // this tag to detect a dialog already showing for the same code.
        private fun getTagValue(requestCode: Int): String {
            return UpdatedMessageDialogFragment::class.java.name
                .plus(".")
                .plus(requestCode)
        }

        // Options may be set in any order. Because each setter overwrites its key, the last call
        // for a given element wins.
        public class Builder(private val fragmentManager: FragmentManager,
                      private val requestCode: Int,
                      private val targetFragment: Fragment?) {

            /**
             * Public, so callers can put extra entries directly. build always overwrites the
             * request code key.
             */
            public val argument: Bundle = Bundle()

            public constructor(fragmentManager: FragmentManager, requestCode: Int): this(fragmentManager, requestCode, null)

            /**
             * Drops any earlier resource title, so this string wins even if addTitle(Int) was
             * called first.
             */
            public fun addTitle(title: String): Builder {
                argument.putCharSequence(kMessageDialogTitleAsString, title)
                argument.remove(kMessageDialogTitleAsResource)

                return this
            }

            public fun addTitle(@StringRes titleRes: Int): Builder {
                argument.putInt(kMessageDialogTitleAsResource, titleRes)
                argument.remove(kMessageDialogTitleAsString)
                return this
            }

            /**
             * A span message keeps its CharSequence styling. It is shown only when no string or
             * resource message is present, and setting it removes both of those.
             */
            public fun addMessageAsSpan(message: CharSequence): Builder {
                argument.putCharSequence(kMessageDialogMessageAsSpan, message)
                argument.remove(kMessageDialogMessageAsString)
                argument.remove(kMessageDialogMessageAsResource)

                return this
            }

            /**
             * The string is later rendered through setExtendedHtmlText in getDialogLayout, unlike
             * the span variant, which is set as plain text.
             */
            public fun addMessage(message: String): Builder {
                argument.putCharSequence(kMessageDialogMessageAsString, message)
                argument.remove(kMessageDialogMessageAsSpan)
                argument.remove(kMessageDialogMessageAsResource)
                return this
            }

            public fun addMessage(@StringRes messageRes: Int): Builder {
                argument.putInt(kMessageDialogMessageAsResource, messageRes)
                argument.remove(kMessageDialogMessageAsSpan)
                argument.remove(kMessageDialogMessageAsString)
                return this
            }

            /**
             * The note is shown below the message, and its view is hidden when the note resolves
             * to null or empty.
             */
            public fun addNotes(notes: String): Builder {
                argument.putCharSequence(kMessageDialogNoteAsString, notes)
                argument.remove(kMessageDialogNoteAsResource)
                return this
            }

            public fun addNotes(@StringRes notesRes: Int): Builder {
                argument.putInt(kMessageDialogNoteAsResource, notesRes)
                argument.remove(kMessageDialogNoteAsString)
                return this
            }

            /**
             * Explicit one-argument overload for Java callers; it forwards with isDestructive set
             * to false.
             */
            public fun addPrimaryButtonText(primaryButtonText: String): Builder =
                addPrimaryButtonText(primaryButtonText,false)

            /**
             * isDestructive selects a different button view in both layouts. The String and Int
             * overloads share the flag, so the last call decides it.
             */
            public fun addPrimaryButtonText(primaryButtonText: String, isDestructive:Boolean = false): Builder {
                argument.putCharSequence(kMessageDialogPrimaryButtonTextAsString, primaryButtonText)
                argument.putBoolean(kMessageDialogPrimaryButtonDestructive, isDestructive)
                argument.remove(kMessageDialogPrimaryButtonTextAsResource)
                return this
            }

            public fun addPrimaryButtonText(@StringRes primaryButtonResource: Int): Builder =
                addPrimaryButtonText(primaryButtonResource,false)

            public fun addPrimaryButtonText(@StringRes primaryButtonResource: Int,
                                            isDestructive: Boolean = false): Builder {
                argument.putInt(kMessageDialogPrimaryButtonTextAsResource, primaryButtonResource)
                argument.putBoolean(kMessageDialogPrimaryButtonDestructive, isDestructive)
                argument.remove(kMessageDialogPrimaryButtonTextAsString)
                return this
            }

            /**
             * Also resets the primary-style flag, so this call undoes an earlier
             * addSecondPrimaryButtonText.
             */
            public fun addSecondaryButtonText(
                secondaryButtonText: String
            ): Builder {
                argument.putCharSequence(kMessageDialogSecondaryButtonTextAsString, secondaryButtonText)
                argument.putBoolean(kMessageDialogSecondaryButtonWithPrimaryAction, false)
                argument.remove(kMessageDialogSecondaryButtonAsResource)
                return this
            }

            public fun addSecondaryButtonText(@StringRes secondaryButtonResource: Int): Builder {
                argument.putInt(kMessageDialogSecondaryButtonAsResource, secondaryButtonResource)
                argument.putBoolean(kMessageDialogSecondaryButtonWithPrimaryAction, false)
                argument.remove(kMessageDialogSecondaryButtonTextAsString)
                return this
            }

            /**
             * Writes the same text keys as addSecondaryButtonText but sets the flag. In the
             * vertical layout the text then goes on btnPrimaryActionAsSecondaryAction, and a click
             * still reports ACTION_SECONDARY.
             */
            public fun addSecondPrimaryButtonText(
                secondaryButtonText: String
            ): Builder {
                argument.putCharSequence(kMessageDialogSecondaryButtonTextAsString, secondaryButtonText)
                argument.putBoolean(kMessageDialogSecondaryButtonWithPrimaryAction, true)
                argument.remove(kMessageDialogSecondaryButtonAsResource)
                return this
            }

            public fun addSecondPrimaryButtonText(@StringRes secondaryButtonResource: Int): Builder {
                argument.putInt(kMessageDialogSecondaryButtonAsResource, secondaryButtonResource)
                argument.putBoolean(kMessageDialogSecondaryButtonWithPrimaryAction, true)
                argument.remove(kMessageDialogSecondaryButtonTextAsString)
                return this
            }

            /**
             * Expects a LinearLayoutCompat orientation. Only VERTICAL, which is also the default
             * when this is never called, selects the vertical buttons; any other value selects the
             * horizontal layout.
             */
            public fun setButtonOrientation(messageDialogButtonOrientation: Int): Builder {
                argument.putInt(kMessageDialogButtonOrientation,
                    messageDialogButtonOrientation)
                return this
            }

            /**
             * Tertiary text is read only by the vertical layout. With a horizontal orientation it
             * is stored but never shown.
             */
            public fun addTertiaryButtonText(
                tertiaryButtonText: String
            ): Builder {
                argument.putCharSequence(kMessageDialogTertiaryButtonTextAsString, tertiaryButtonText)
                argument.remove(kMessageDialogTertiaryButtonAsResource)
                return this
            }

            public fun addTertiaryButtonText(@StringRes tertiaryButtonResource: Int): Builder {
                argument.putInt(kMessageDialogTertiaryButtonAsResource, tertiaryButtonResource)
                argument.remove(kMessageDialogTertiaryButtonTextAsString)
                return this
            }

            /**
             * If an animation is also set, the animation view replaces this image, because
             * getDialogLayout handles animations after the image.
             */
            public fun addImageDrawable(@DrawableRes imageRes: Int): Builder {
                argument.putInt(kMessageDialogImage, imageRes)
                return this
            }

            public fun addAnimation(animationImagePath: String): Builder =
                addAnimation(animationImagePath, null)

            /**
             * A null asset folder is stored as a null value, and getDialogLayout then skips
             * setImageAssetsFolder. No repeat count is applied on this path.
             */
            public fun addAnimation(animationImagePath: String, animationImageAssetPath: String? = null): Builder {
                argument.putString(kAnimationDialogImage, animationImagePath)
                argument.putString(kAnimationDialogImageAssets, animationImageAssetPath)
                return this
            }

            public fun addAnimation(@RawRes animationRes: Int): Builder =
                addAnimation(animationRes, 0)

            /**
             * repeatCount is copied to the Lottie view only for a raw-resource animation. The
             * default of 0 plays the animation once.
             */
            public fun addAnimation(@RawRes animationRes: Int, repeatCount: Int = 0): Builder {
                argument.putInt(kAnimationDialogAnimationAsResource, animationRes)
                argument.putInt(kAnimationRepeatCount, repeatCount)
                return this
            }

            /**
             * Used only to decide whether a touch outside the dialog cancels it, in
             * onCreateDialog.
             */
            public fun setDismissable(isDismissible: Boolean): Builder {
                argument.putBoolean(kMessageDialogIsDismissible, isDismissible)
                return this;
            }

            /**
             * Lets a host that implements neither listener show the dialog. Button clicks, cancel
             * and dismiss are then reported to nobody.
             */
            public fun ignoreCallbackInterface(): Builder {
                argument.putBoolean(kMessageDialogIgnoreInterface, true)
                return this;
            }

            /**
             * Stored as an int under an element key such as "MessageDialogUIElement_1". A text
             * view whose key is absent keeps its layout gravity.
             */
            public fun setTitleGravity(titleGravity: TextElementGravity): Builder {
                argument.putInt("${kMessageDialogUIElement}_$kMessageDialogFragmentUIElementTitle",
                    titleGravity.gravity)
                return this
            }
            public fun setMessageGravity(messageGravity: TextElementGravity): Builder {
                argument.putInt("${kMessageDialogUIElement}_$kMessageDialogFragmentUIElementMessage",
                    messageGravity.gravity)
                return this
            }
            public fun setNoteGravity(noteGravity: TextElementGravity): Builder {
                argument.putInt("${kMessageDialogUIElement}_$kMessageDialogFragmentUIElementNote",
                    noteGravity.gravity)
                return this
            }
            /**
             * Applies the same gravity to all three text views by calling each single-element
             * setter.
             */
            public fun setAllDialogTextGravity(gravity: TextElementGravity): Builder {
                setTitleGravity(gravity)
                setMessageGravity(gravity)
                setNoteGravity(gravity)
                return this
            }

            /**
             * When build returns null because a dialog already exists under this request code's
             * tag, nothing is shown and no error is raised.
             */
            public fun show() {
                build()?.showInternalAllowingStateLoss(fragmentManager, getTagValue(requestCode))
            }

            /**
             * Writes the request code before the duplicate check, so argument always carries it.
             * Returns null when the fragment manager already holds a fragment under this code's
             * tag. showInternalAllowingStateLoss is private, so a caller of build must add the
             * returned fragment itself.
             */
            public fun build(): UpdatedMessageDialogFragment? {
                argument.putInt(kMessageDialogRequestCode, requestCode)
                return if (fragmentManager.findFragmentByTag(getTagValue(requestCode)) != null) {
                    null
                } else {
                    UpdatedMessageDialogFragment().apply {
                        arguments = argument
                        if (!isAdded) {
                            // Registers the target fragment together with the request code;
                            // onAttach later reads targetFragment to look for a listener.
                            this@Builder.targetFragment?.let { setTargetFragment(it, requestCode) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps android.view.Gravity values. None of them equals -1, which getDialogLayout uses to
     * mean no gravity was set.
     */
    public enum class TextElementGravity(public val gravity: Int) {
        CENTER_HORIZONTAL(Gravity.CENTER_HORIZONTAL), START(Gravity.START), END(Gravity.END)
    }


    /**
     * requestCode is declared nullable here, but this class always passes an Int.
     */
    public interface MessageDialogListener {
        public fun onMessageDialogAction(dialogFragment: UpdatedMessageDialogFragment, requestCode: Int?,
                                         messageDialogAction: MessageDialogAction)
    }

    /**
     * When a host offers both interfaces, only this one receives actions.
     */
    public interface UpdatedMessageDialogListener {
        public fun onMessageDialogAction(dialogFragment: UpdatedMessageDialogFragment, requestCode: Int,
                                         messageDialogAction: MessageDialogAction)

    }

    /**
     * PRIMARY, SECONDARY and TERTIARY come from button clicks, DISMISSED from sendDismissAction,
     * and CANCELLED from onCancel.
     */
    public enum class MessageDialogAction {
        ACTION_PRIMARY, ACTION_SECONDARY, ACTION_TERTIARY, ACTION_DISMISSED, ACTION_CANCELLED
    }

    /**
     * Adds the fragment without a container view. commitAllowingStateLoss does not throw after the
     * host's state is saved, but such an addition is not part of that saved state.
     */
    private fun showInternalAllowingStateLoss(fragmentManager: FragmentManager, tag: String) {
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(this, tag)
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Rebuilds the whole content view from arguments each time the view is created.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        getDialogLayout(arguments, container)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Missing arguments and an absent flag both give true, so an outside touch cancels
            // unless setDismissable(false) was called.
            setCanceledOnTouchOutside(arguments?.getBoolean(kMessageDialogIsDismissible, true) ?: true)
        }
    }

    override fun onResume() {
        super.onResume()
        // The width is re-applied on every resume from an integer resource.
        setWidthPercent(resources.getInteger(R.integer.updatedMessageDialogWidthPercent))
    }

    /**
     * The resource id wins when its key exists; otherwise the string key is read. Returns null
     * when context is null or neither key exists, and callers treat null as empty and hide the
     * view.
     */
    private fun getStringFromBundleResourceOrString(arguments: Bundle?, resourceIdKey: String, stringKey: String): String? =
        if (arguments?.containsKey(resourceIdKey) == true) {
            context?.getString(arguments.getInt(resourceIdKey))
        } else {
            arguments?.getString(stringKey)
        }

    private fun getDialogLayout(arguments: Bundle?, container: ViewGroup?): View {
        // Falls back to 0 when arguments are null, matching the fallback in sendDismissAction and
        // sendCancelAction.
        val requestCode = arguments?.getInt(kMessageDialogRequestCode) ?: 0
        val title = getStringFromBundleResourceOrString(arguments, kMessageDialogTitleAsResource, kMessageDialogTitleAsString)
        val spanMessage = arguments?.getCharSequence(kMessageDialogMessageAsSpan)
        val message = getStringFromBundleResourceOrString(arguments, kMessageDialogMessageAsResource, kMessageDialogMessageAsString)
        val notes = getStringFromBundleResourceOrString(arguments, kMessageDialogNoteAsResource, kMessageDialogNoteAsString)
        val primaryButtonText = getStringFromBundleResourceOrString(arguments, kMessageDialogPrimaryButtonTextAsResource, kMessageDialogPrimaryButtonTextAsString)
        val secondaryButtonText = getStringFromBundleResourceOrString(arguments, kMessageDialogSecondaryButtonAsResource, kMessageDialogSecondaryButtonTextAsString)
        val tertiaryButtonText = getStringFromBundleResourceOrString(arguments, kMessageDialogTertiaryButtonAsResource, kMessageDialogTertiaryButtonTextAsString)
        // Null only when arguments are null. Null is not VERTICAL, so missing arguments lead to
        // the horizontal button layout.
        val messageDialogButtonOrientation = arguments?.getInt(kMessageDialogButtonOrientation, LinearLayoutCompat.VERTICAL)
        val isPrimaryDestructive = arguments?.getBoolean(kMessageDialogPrimaryButtonDestructive, false) ?: false
        val isSecondaryUsingPrimaryButtonStyle = arguments?.getBoolean(kMessageDialogSecondaryButtonWithPrimaryAction, false) ?: false
        // -1 marks that no image or raw animation was given.
        val imageRes = arguments?.getInt(kMessageDialogImage, -1) ?: -1
        val animationRes = arguments?.getInt(kAnimationDialogAnimationAsResource, -1) ?: -1
        val repeatCount = arguments?.getInt(kAnimationRepeatCount, 0) ?: 0
        val animationImage = arguments?.getString(kAnimationDialogImage)
        val animationImageAssets = arguments?.getString(kAnimationDialogImageAssets)

        // Inflate Base Layout First
        val mainLayout = LayoutInflater.from(context).inflate(R.layout.layout_message_dialog, container)
        // All these ids are looked up in layout_message_dialog and used without null checks.
        val tvTitle = mainLayout.findViewById<TextView>(R.id.tvDialogTitle)
        val tvMessage = mainLayout.findViewById<TextView>(R.id.tvDialogMessage)
        val tvNotes = mainLayout.findViewById<TextView>(R.id.tvDialogNote)
        val ivImage = mainLayout.findViewById<ImageView>(R.id.ivDialog)
        val lavImage = mainLayout.findViewById<LottieAnimationView>(R.id.lavAnimation)
        val llDialogLayout = mainLayout.findViewById<LinearLayout>(R.id.llMessageDialog)
        // Setup the Title
        if (title.isNullOrEmpty()) {
            tvTitle.gone()
        } else {
            tvTitle.text = title
            tvTitle.visible()
        }

        // Setup the Message/Subtitle
        if (!message.isNullOrEmpty()) {
            // A string or resource message takes precedence over a span message.
            // LinkMovementMethod makes links in either one clickable.
            tvMessage.setExtendedHtmlText(message)
            tvMessage.visible()
            tvMessage.movementMethod = LinkMovementMethod.getInstance()
        } else if (!spanMessage.isNullOrEmpty()) {
            tvMessage.text = spanMessage
            tvMessage.visible()
            tvMessage.movementMethod = LinkMovementMethod.getInstance()
        } else {
            tvMessage.gone()
        }
        if (notes.isNullOrEmpty()) {
            tvNotes.gone()
        } else {
            tvNotes.text = notes
            tvNotes.visible()
        }
        // Example: setTitleGravity(START) stored Gravity.START under "MessageDialogUIElement_1",
        // which is read and applied here. A value of -1 leaves the layout's gravity unchanged.
        val titleGravity = arguments?.getInt("${kMessageDialogUIElement}_$kMessageDialogFragmentUIElementTitle", -1) ?: -1
        if (titleGravity != -1) {
            tvTitle.gravity = titleGravity
        }
        val messageGravity = arguments?.getInt("${kMessageDialogUIElement}_$kMessageDialogFragmentUIElementMessage", -1) ?: -1
        if (messageGravity != -1) {
            tvMessage.gravity = messageGravity
        }
        val notesGravity = arguments?.getInt("${kMessageDialogUIElement}_$kMessageDialogFragmentUIElementNote", -1) ?: -1
        if (notesGravity != -1) {
            tvNotes.gravity = notesGravity
        }
        // Shows the image and hides the animation view, but the animation block below can reverse
        // this.
        if (imageRes != -1) {
            ivImage.setImageResource(imageRes)
            ivImage.visible()
            lavImage.gone()
        }
        if (!animationImageAssets.isNullOrEmpty()) {
            lavImage.setImageAssetsFolder(animationImageAssets)
        }
        // Example: with both addImageDrawable and addAnimation(raw) set, imageRes != -1 first
        // shows the image. animationImageSet is then true, so the image is hidden again and the
        // animation plays.
        val animationImageSet = animationRes != -1 || !animationImage.isNullOrEmpty()

        if (animationRes != -1) {
            lavImage.setAnimation(animationRes)
            lavImage.repeatCount = repeatCount
        } else if (!animationImage.isNullOrEmpty()) {
            lavImage.setAnimation(animationImage)
        }
        if (animationImageSet) {
            ivImage.gone()
            lavImage.visible()
            lavImage.playAnimation()
        }
        // Example: showDefaultConfirmLeaveScreen passes HORIZONTAL, so its dialog takes this
        // branch.
        if (messageDialogButtonOrientation != LinearLayoutCompat.VERTICAL) {
            val dialogButtonsInflated = LayoutInflater.from(context).inflate(R.layout.layout_message_dialog_horizontal_btns, container)
            llDialogLayout.addView(dialogButtonsInflated)
            // The destructive view is fetched first, and the non-destructive branch swaps in the
            // other id. A button with no text is left as the layout defines it.
            var btnPrimaryAction = dialogButtonsInflated.findViewById<Button>(R.id.btnPrimaryActionHorizontalDestructive)
            if (!primaryButtonText.isNullOrEmpty()) {
                if (isPrimaryDestructive) {
                    btnPrimaryAction.text = primaryButtonText
                    btnPrimaryAction.visible()
                    btnPrimaryAction.setOnClickListener {
                        dismiss()
                        // The dialog is dismissed first and the action reported after. At most one
                        // listener is non-null after onAttach, so the action arrives once.
                        attachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_PRIMARY)
                        updatedAttachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_PRIMARY)
                    }
                } else {
                    btnPrimaryAction = dialogButtonsInflated.findViewById(R.id.btnPrimaryActionHorizontal)
                    btnPrimaryAction.text = primaryButtonText
                    btnPrimaryAction.visible()
                    btnPrimaryAction.setOnClickListener {
                        dismiss()
                        attachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_PRIMARY)
                        updatedAttachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_PRIMARY)
                    }
                }
            }
            // The horizontal layout wires only primary and secondary buttons; the primary-style
            // flag and the tertiary text are not read in this branch.
            val btnSecondaryAction = dialogButtonsInflated.findViewById<Button>(R.id.btnSecondaryActionHorizontal)
            // Handle btnSecondaryAction logic in same way as btnPrimaryAction
            btnSecondaryAction.let { secondaryButton ->
                if (!secondaryButtonText.isNullOrEmpty()) {
                    secondaryButton.text = secondaryButtonText
                    secondaryButton.visible()
                    secondaryButton.setOnClickListener {
                        dismiss()
                        attachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_SECONDARY)
                        updatedAttachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_SECONDARY)
                    }
                }
            }
        } else {
            // Default path: a VERTICAL orientation, including when setButtonOrientation was never
            // called.
            val dialogButtonsInflated = LayoutInflater.from(context).inflate(R.layout.layout_message_dialog_vertical_btns, container)
            llDialogLayout.addView(dialogButtonsInflated)
            var btnPrimaryAction = dialogButtonsInflated.findViewById<Button>(R.id.btnPrimaryActionDestructive)
            if (!primaryButtonText.isNullOrEmpty()) {
                if (isPrimaryDestructive) {
                    btnPrimaryAction.text = primaryButtonText
                    btnPrimaryAction.visible()
                    btnPrimaryAction.setOnClickListener {
                        dismiss()
                        attachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_PRIMARY)
                        updatedAttachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_PRIMARY)
                    }
                } else {
                    btnPrimaryAction = dialogButtonsInflated.findViewById(R.id.btnPrimaryAction)
                    btnPrimaryAction.text = primaryButtonText
                    btnPrimaryAction.visible()
                    btnPrimaryAction.setOnClickListener {
                        dismiss()
                        attachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_PRIMARY)
                        updatedAttachedListener?.onMessageDialogAction(this, requestCode, MessageDialogAction.ACTION_PRIMARY)
                    }
                }
            }

            // Declared nullable and var because it is reassigned below to the tertiary button.
            var btnSecondaryAction: Button? = null
            if (!secondaryButtonText.isNullOrEmpty()) {
                // With the primary-style flag set, the secondary text goes on
                // btnPrimaryActionAsSecondaryAction instead of btnSecondaryAction.
                if (isSecondaryUsingPrimaryButtonStyle) {
                    btnPrimaryAction = dialogButtonsInflated.findViewById(R.id.btnPrimaryActionAsSecondaryAction)
                    btnSecondaryAction = btnPrimaryAction
                } else {
                    btnSecondaryAction = dialogButtonsInflated.findViewById(R.id.btnSecondaryAction)
                }

                // this.let names the fragment, so the click lambda passes it explicitly to the
                // listeners.
                this.let { dialogFragment ->
                    btnSecondaryAction!!.let { secondaryAction ->
                        secondaryAction.text = secondaryButtonText
                        secondaryAction.visible()
                        secondaryAction.setOnClickListener {
                            dialogFragment.dismiss()
                            attachedListener?.onMessageDialogAction(dialogFragment, requestCode, MessageDialogAction.ACTION_SECONDARY)
                            updatedAttachedListener?.onMessageDialogAction(dialogFragment, requestCode, MessageDialogAction.ACTION_SECONDARY)
                        }
                    }
                }
            }

            // The tertiary button is looked up unconditionally, but its text, visibility and click
            // handler are set only when the tertiary text is non-empty.
            btnSecondaryAction = dialogButtonsInflated.findViewById(R.id.btnTertiaryAction)
            this.let { dialogFragment ->
                if (!tertiaryButtonText.isNullOrEmpty()) {
                    btnSecondaryAction!!.let { secondaryAction ->
                        secondaryAction.text = tertiaryButtonText
                        secondaryAction.visible()
                        secondaryAction.setOnClickListener {
                            dialogFragment.dismiss()
                            attachedListener?.onMessageDialogAction(dialogFragment, requestCode, MessageDialogAction.ACTION_TERTIARY)
                            updatedAttachedListener?.onMessageDialogAction(dialogFragment, requestCode, MessageDialogAction.ACTION_TERTIARY)
                        }
                    }
                }
            }
        }
        // With a null container, inflate returns the inflated root view, into which the button
        // layout was added via llDialogLayout.
        return mainLayout
    }

    /**
     * Resolution order: the context is checked first, then the target fragment overrides each
     * interface it implements. The ignore flag skips all of this.
     */
    public override fun onAttach(context: Context) {
        super.onAttach(context)
        // attach runs before the ignore check, so the view model is attached in every case.
        umdfDismissViewModel.attach(this)
        if (arguments?.getBoolean(kMessageDialogIgnoreInterface, false) == true) {
            return
        }
        // A listener implemented by the target fragment replaces the one from the context
        try {
            // A failed cast is swallowed, so a context implementing neither interface simply
            // leaves the field null.
            this.attachedListener = context as MessageDialogListener
        } catch (e: ClassCastException) {}
        try {
            this.updatedAttachedListener = context as UpdatedMessageDialogListener
        } catch (e: ClassCastException) {}

        // The target fragment here is the one Builder.build registered with setTargetFragment, or
        // null.
        val targetFragment = targetFragment
        if (targetFragment != null) {
            if (targetFragment is MessageDialogListener) {
                this.attachedListener = targetFragment
            }
            if (targetFragment is UpdatedMessageDialogListener) {
                this.updatedAttachedListener = targetFragment
            }

        }
        // Example: the activity implements MessageDialogListener and the target fragment
        // implements UpdatedMessageDialogListener. Both fields are set, the older one is dropped,
        // and only the fragment receives actions.
        if (this.attachedListener != null && this.updatedAttachedListener != null) {
            this.attachedListener = null
        }
        // Throws when no listener was found and the ignore flag is off. This is the only check for
        // dialogs whose Builder was created without getBuilder.
        if (this.attachedListener == null && this.updatedAttachedListener == null) {
            throw IllegalArgumentException("Your activity or the target fragment needs to implement the MessageDialogListener or " +
                "the UpdatedMessageDialogListener interface. " +
                "context=" + context.javaClass.name + " - targetFragment: " +
                if (targetFragment == null) "[null]" else targetFragment.javaClass.name )
        }
    }

    override fun sendDismissAction() {
        // The request code is read from arguments and falls back to 0 when absent.
        attachedListener?.onMessageDialogAction(this, arguments?.getInt(kMessageDialogRequestCode) ?: 0,MessageDialogAction.ACTION_DISMISSED)
        updatedAttachedListener?.onMessageDialogAction(this, arguments?.getInt(kMessageDialogRequestCode) ?: 0,MessageDialogAction.ACTION_DISMISSED)
    }
    private fun sendCancelAction() {
        attachedListener?.onMessageDialogAction(this, arguments?.getInt(kMessageDialogRequestCode)?:0,MessageDialogAction.ACTION_CANCELLED)
        updatedAttachedListener?.onMessageDialogAction(this, arguments?.getInt(kMessageDialogRequestCode)?:0,MessageDialogAction.ACTION_CANCELLED)
    }
    /**
     * super runs first, then ACTION_CANCELLED is reported. Button clicks call dismiss rather than
     * cancel, so they do not also produce ACTION_CANCELLED.
     */
    public override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        sendCancelAction()

    }
}
