package com.intuit.uicomponents

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialog
import com.intuit.uicomponents.interfaces.IDSModalDialogInterface

/**
 * IDSModalDialog
 *
 * Modal Dialog
 */
open class IDSModalDialog(
    context: Context
) : AppCompatDialog(context) {
    /**
     * Getters method available for accessing subviews, layout etc.
     */
    // The builder that creates this dialog hands it the builder's own view.
    var dialogView: IDSModalDialogView = IDSModalDialogView(context)

    /**
     * For more information please refer to the interface link below [IDSModalDialogInterface].
     */
    fun getButton(whichButton: IDSModalDialogInterface.CTAButtonType): IDSButton = dialogView.ctaView.getButton(whichButton)
    /**
     * These delegates act on this dialog's own view.
     */
    fun setPrimaryButtonOnClickListener(listener: IDSModalDialogInterface.OnClickListener?) = dialogView.ctaView.setPrimaryButtonOnClickListener(listener)
    fun setSecondaryButtonOnClickListener(listener: IDSModalDialogInterface.OnClickListener?) = dialogView.ctaView.setSecondaryButtonOnClickListener(listener)
    fun setDismissiveButtonOnClickListener(listener: IDSModalDialogInterface.OnClickListener?) = dialogView.ctaView.setDismissiveButtonOnClickListener(listener)
    fun setHeaderView(headerView: IDSModalDialogHeaderView) { dialogView.headerView = headerView }
    fun setContentView(contentView: IDSModalDialogContentView) { dialogView.contentView = contentView }
    fun setCtaView(ctaView: IDSModalDialogCTAView) = dialogView.setCtaView(ctaView)

    /**
     * Applies the dialog view to this dialog before it is first shown
     */
    override fun show() {
        // A dialog already on screen is passed straight through, so its view is handed this
        // dialog only when it is not yet showing.
        if (this.isShowing) {
            super.show()
        } else {
            // Hands the view this dialog before super.show() triggers onCreate and attaches
            // the view as content.
            dialogView.apply(this)
            super.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Sets the dialog view as content and configures the window
     */
    private fun init() {
        // Attaches the dialog view as the window content. It runs once per dialog, from onCreate.
        setContentView(dialogView)
        // Prevent from dismissing dialog when tap on bg
        setCancelable(false)
        // The window can be null, in which case no animation, dim or size is applied.
        val window = this.window
        window?.apply {
            attributes.windowAnimations = R.style.IDSModalDialogWindowAnimations
            // In here it controls the bg dim level. 0.0-1.0
            attributes.dimAmount = 0.4f
            // Fills the screen width and sizes the height to the content.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * IDSModalDialog
     *
     * Modal Dialog Builder
     */
    open class Builder(context: Context) {

        // Each builder has its own view, which it hands to the dialogs it creates.
        internal val mdv = IDSModalDialogView(context)

        /**
         * Reads the context this builder's view was made with.
         */
        val context: Context get() = mdv.context
        /**
         * For more information please refer to the interface link below [IDSModalDialogInterface].
         */
        // Header
        fun setHeaderText(headerText: CharSequence): Builder {
            mdv.headerView.setHeaderTitle(headerText)
            return this
        }

        fun setHeaderText(@StringRes headerTextId: Int): Builder {
            mdv.headerView.setHeaderTitle(headerTextId)
            return this
        }

        fun setHeaderSubtitle(headerText: CharSequence): Builder {
            mdv.headerView.setHeaderSubtitle(headerText)
            return this
        }

        fun setHeaderSubtitle(@StringRes headerTextId: Int): Builder {
            mdv.headerView.setHeaderSubtitle(headerTextId)
            return this
        }

        fun setHeaderImage(headerImageUri: Uri?): Builder {
            mdv.headerView.setHeaderImage(headerImageUri)
            return this
        }

        fun setHeaderImage(@DrawableRes headerImageId: Int): Builder {
            mdv.headerView.setHeaderImage(headerImageId)
            return this
        }

        fun setHeaderImage(drawable: Drawable): Builder {
            mdv.headerView.setHeaderImage(drawable)
            return this
        }

        fun setHeaderImageContentDescription(@StringRes contentDescriptionId: Int): Builder {
            mdv.headerView.setHeaderImageContentDescription(contentDescriptionId)
            return this
        }

        fun setHeaderImageSize(imageSize: IDSModalDialogInterface.HeaderImageSize): Builder {
            mdv.headerView.setHeaderImageSize(imageSize)
            return this
        }

        fun setHeaderAlignment(alignment: IDSModalDialogInterface.HeaderAlignment): Builder {
            mdv.headerView.setHeaderAlignment(alignment)
            return this
        }

        fun showHeaderBackgroundColor(show: Boolean): Builder {
            mdv.headerView.showHeaderBackgroundColor(show)
            return this
        }

        fun showCloseButton(enabled: Boolean): Builder {
            mdv.headerView.showCloseButton(enabled)
            return this
        }

        fun setCloseButtonIcon(closeButtonIconUri: Uri): Builder {
            mdv.headerView.setCloseButtonIcon(closeButtonIconUri)
            return this
        }

        // Content
        fun setContentText(contentText: CharSequence?): Builder {
            mdv.contentView.setContentText(contentText)
            return this
        }

        fun setContentText(@StringRes contentTextId: Int): Builder {
            mdv.contentView.setContentText(contentTextId)
            return this
        }

        fun setContentTextAlignment(alignment: IDSModalDialogInterface.ContentTextAlignment): Builder {
            mdv.contentView.setContentTextAlignment(alignment)
            return this
        }

        fun setContentCustomView(@LayoutRes layoutResID: Int): Builder {
            mdv.contentView.setContentCustomView(layoutResID)
            return this
        }

        // CTA
        fun setButtonOrientation(orientation: IDSModalDialogInterface.CTAButtonOrientation): Builder {
            mdv.ctaView.setButtonOrientation(orientation)
            return this
        }

        fun setPrimaryButton(@StringRes textId: Int, listener: IDSModalDialogInterface.OnClickListener?): Builder {
            // getText keeps any styling in the string resource, where getString would drop it.
            mdv.ctaView.setPrimaryButton(mdv.context.getText(textId), listener)
            return this
        }

        fun setPrimaryButton(text: CharSequence, listener: IDSModalDialogInterface.OnClickListener?): Builder {
            mdv.ctaView.setPrimaryButton(text, listener)
            return this
        }

        fun setPrimaryButton(primaryButton: IDSButton): Builder {
            mdv.ctaView.setPrimaryButton(primaryButton)
            return this
        }

        fun setSecondaryButton(@StringRes textId: Int, listener: IDSModalDialogInterface.OnClickListener?): Builder {
            mdv.ctaView.setSecondaryButton(mdv.context.getText(textId), listener)
            return this
        }

        fun setSecondaryButton(text: CharSequence, listener: IDSModalDialogInterface.OnClickListener?): Builder {
            mdv.ctaView.setSecondaryButton(text, listener)
            return this
        }

        fun setSecondaryButton(secondaryButton: IDSButton): Builder {
            mdv.ctaView.setSecondaryButton(secondaryButton)
            return this
        }

        fun setDismissiveButton(@StringRes textId: Int, listener: IDSModalDialogInterface.OnClickListener?): Builder {
            mdv.ctaView.setDismissiveButton(mdv.context.getText(textId), listener)
            return this
        }

        fun setDismissiveButton(text: CharSequence, listener: IDSModalDialogInterface.OnClickListener?): Builder {
            mdv.ctaView.setDismissiveButton(text, listener)
            return this
        }

        fun setDismissiveButton(dismissiveButton: IDSButton): Builder {
            mdv.ctaView.setDismissiveButton(dismissiveButton)
            return this
        }

        fun setShowDivider(show: Boolean): Builder {
            mdv.ctaView.setShowDivider(show)
            return this
        }

        /**
         * Creates an [IDSModalDialog] with the arguments supplied to this builder.
         *
         * Calling this method does not display the dialog. If no additional
         * processing is needed, [show] may be called instead to both
         * create and display the dialog.
         */
        fun create(): IDSModalDialog {
            // The dialog holds this builder's view itself, so setters called after create() but
            // before show() still apply.
            return IDSModalDialog(mdv.context).also { it.dialogView = mdv }
        }

        /**
         * Creates an [IDSModalDialog] with the arguments supplied to this builder and
         * [IDSModalDialog.show]'s the dialog.
         */
        fun show(): IDSModalDialog {
            val dialog = create()
            // Must run before the dialog's first show, because onCreate calls setContentView
            // during that show, and window features cannot be requested once content is set.
            dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.show()
            return dialog
        }
    }
}
