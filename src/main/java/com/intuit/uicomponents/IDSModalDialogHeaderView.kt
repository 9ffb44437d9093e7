/*
 * Builds the header of a modal dialog: an optional image, title and subtitle stacked in a linear
 * layout, plus a close button, all styled from theme attributes read through IDSBaseDesignData.
 * Construction inflates the layout, binds its views and applies the themed insets, section
 * margins, alignment and title typography. Most public setters only record values in the
 * m-prefixed fields, and nothing is added or shown until apply receives the dialog. apply then
 * builds the children in order, sets up the close button, gravity, background colour and bottom
 * margin, and hides the outer layout if nothing was added. The close button's listener dismisses
 * the dialog stored by apply, so apply must run before the button can be clicked.
 */
package com.intuit.uicomponents

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog

import com.intuit.uicomponents.interfaces.IDSModalDialogInterface

import java.io.FileNotFoundException
import java.io.InputStream

/**
 * Implements IDSModalDialogInterface through apply. Configuration calls must come before apply to
 * take effect, except setHeaderLayoutPaddingType and setBackgroundInset, which change the frame's
 * padding at once.
 */
class IDSModalDialogHeaderView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0,
    ) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), IDSModalDialogInterface {
        // Sentinel meaning "no image": updateHeaderImage compares mHeaderImage with this instance,
        // and Drawable equality is identity, so only this object suppresses the image view.
        private val noHeaderImage = ColorDrawable(Color.TRANSPARENT)
        // Assigned only by apply and read only by the close button listener, so apply must run
        // before the button is clicked.
        private lateinit var mDialog: AppCompatDialog
        private var mShowHeaderBackgroundColor = false
        private var mShowCloseButton = false
        // ARGB value computed by initHeaderBackgroundColor, and only when the filled background is
        // requested; it stays 0 otherwise.
        private var mHeaderBackgroundColor = 0
        private var mCloseButtonIconUri: Uri? = null
        private var mHeaderImage: Drawable = noHeaderImage
        private var mHeaderTitle: CharSequence = ""
        private var mHeaderSubtitle: CharSequence = ""
        // CENTER here, but the constructor replaces it with the themed value from
        // initHeaderAlignmentDD; setHeaderAlignment overrides both.
        private var mHeaderAlignment = IDSModalDialogInterface.HeaderAlignment.CENTER
        // Read only later, when the image view's layout listener in setHeaderImageViewSize fires.
        private var mHeaderImageSize = IDSModalDialogInterface.HeaderImageSize.MEDIUM_ICON
        private var mHeaderImageContentDescription = ""
        // Outer container; apply sets it to GONE when hasNoContents is true.
        private lateinit var mHeaderLayout: FrameLayout
        // Carries the header's padding and, when requested, its background colour.
        private lateinit var mHeaderFrameLayout: FrameLayout
        // Receives the image, title and subtitle views; its childCount decides both the spacers
        // and emptiness.
        private lateinit var mHeaderLinearLayout: LinearLayout
        // NONE leaves the bottom padding as it is; only BOTTOM changes it.
        private var mHeaderLayoutPaddingType = IDSModalDialogInterface.HeaderLayoutPaddingType.NONE

        // Public and replaceable: whichever TextView is held here when apply runs is the one
        // configured and added.
        var headerTitleView: TextView = TextView(context)
        var headerSubtitleView: TextView = TextView(context)
        var headerImageView: ImageView = ImageView(context)
        // Bound from the inflated layout in bindHeaderViews; callers can read it but not replace
        // it.
        lateinit var closeButton: IDSButton
            private set

        // When this block runs, mCloseButtonOnClickListener, declared further down, is not yet
        // initialised; it is read only in apply, after construction has finished.
        init {
            init(context)
        }

        // Only stored; setupCloseButtonIcon applies it during apply, and only when the button is
        // shown.
        fun setCloseButtonIcon(uri: Uri) {
            mCloseButtonIconUri = uri
        }

        // Takes effect at apply, on the title and subtitle text gravity and on the linear layout's
        // gravity.
        fun setHeaderAlignment(alignment: IDSModalDialogInterface.HeaderAlignment) {
            mHeaderAlignment = alignment
        }

        // Any drawable other than the noHeaderImage instance makes apply add an image view.
        fun setHeaderImage(drawable: Drawable) {
            mHeaderImage = drawable
        }

        fun setHeaderImageSize(imageSize: IDSModalDialogInterface.HeaderImageSize) {
            mHeaderImageSize = imageSize
        }

        fun setHeaderSubtitle(text: CharSequence) {
            mHeaderSubtitle = text
        }

        fun setHeaderTitle(text: CharSequence) {
            mHeaderTitle = text
        }

        // Also feeds hasNoContents: a visible close button keeps the header shown even with no
        // image or text.
        fun showCloseButton(enabled: Boolean) {
            mShowCloseButton = enabled
        }

        // Controls both the fill colour and which bottom margin updateHeaderBottomMargin chooses.
        fun showHeaderBackgroundColor(show: Boolean) {
            mShowHeaderBackgroundColor = show
        }

        // Order matters. The image, title and subtitle must be added before hasNoContents counts
        // children. updateCloseButton and updateHeaderBottomMargin reassign the top and bottom
        // margins first set by initHeaderSectionSpacingDD.
        override fun apply(dialog: AppCompatDialog) {
            mDialog = dialog
            updateHeaderImageAndText()
            updateCloseButton()
            updateHeaderLayoutAlignment()
            updateHeaderBackgroundColor()
            updateHeaderBottomMargin()
            // Example: no image, empty title and subtitle, and the close button hidden give
            // childCount 0, so the outer layout becomes GONE and takes no space.
            if (hasNoContents()) {
                mHeaderLayout.visibility = GONE
            }
        }

        // Restores the themed left, top and right padding and sets the bottom padding to 0,
        // discarding any bottom padding from setHeaderLayoutPaddingType.
        fun setBackgroundInset() {
            initHeaderLayoutInsetDD()
        }

        // A null URI is ignored. The content resolver's stream is closed by use after decoding,
        // and the URI string is passed as the source name. A missing file prints its stack trace,
        // and a stream that decodes to null also leaves the current image unchanged.
        fun setHeaderImage(headerImageUri: Uri?) {
            if (headerImageUri != null) {
                try {
                    val inputStream: InputStream? =
                        context.contentResolver.openInputStream(headerImageUri)
                    inputStream.use { stream ->
                        val drawable =
                            Drawable.createFromResourceStream(
                                resources,
                                TypedValue(),
                                stream,
                                headerImageUri.toString()
                            )
                        if (drawable != null) mHeaderImage = drawable
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            }
        }

        // A null result from getDrawable is replaced by a new transparent ColorDrawable.
        fun setHeaderImage(imageId: Int) {
            val temp: Drawable? = context.getDrawable(imageId)
            if (temp != null) mHeaderImage = temp else mHeaderImage = ColorDrawable(Color.TRANSPARENT)
        }

        // Resolved to a String right away; it is assigned to the image view's content description
        // only when apply adds the image.
        fun setHeaderImageContentDescription(contentDescriptionId: Int) {
            mHeaderImageContentDescription = context.getString(contentDescriptionId)
        }

        // getText keeps any styling spans in the resource, which getString would drop.
        fun setHeaderTitle(textId: Int) {
            mHeaderTitle = context.getText(textId)
        }

        fun setHeaderSubtitle(textId: Int) {
            mHeaderSubtitle = context.getText(textId)
        }

        // Unlike most setters, this updates the frame padding immediately rather than waiting for
        // apply.
        fun setHeaderLayoutPaddingType(paddingType: IDSModalDialogInterface.HeaderLayoutPaddingType) {
            mHeaderLayoutPaddingType = paddingType
            updateHeaderLayoutPadding()
        }

        // Counts only the linear layout's children, so the answer is meaningful only after apply
        // has added them. Before apply it is true whenever the close button has not been
        // requested.
        fun hasNoContents(): Boolean {
            // If closeButton is showing, it is not no Contents
            return mHeaderLinearLayout.childCount == 0 && !mShowCloseButton
        }

        // Inflating with this view as root attaches the layout's views to it, so bindHeaderViews
        // can find them. Binding must precede the design-data calls, which use the lateinit
        // layouts.
        private fun init(context: Context) {
            inflate(context, R.layout.ids_modal_dialog_header_view, this)
            bindHeaderViews()
            initModalDialogHeaderDD()
            updateTitleTypographyDesignData()
        }

        private fun bindHeaderViews() {
            mHeaderLayout = findViewById<FrameLayout>(R.id.modalDialogHeaderOutSideLayout)
            mHeaderFrameLayout = findViewById<FrameLayout>(R.id.modalDialogHeaderFrameLayout)
            mHeaderLinearLayout = findViewById<LinearLayout>(R.id.modalDialogHeaderLinearLayout)
            closeButton = findViewById<IDSButton>(R.id.modalDialogHeaderCloseButton)
        }

        private fun initModalDialogHeaderDD() {
            initHeaderLayoutInsetDD()
            initHeaderSectionSpacingDD()
            initHeaderAlignmentDD()
        }

        // The bottom padding is fixed at 0 here; only updateHeaderLayoutPadding gives it a value.
        private fun initHeaderLayoutInsetDD() {
            val paddingLeft =
                IDSBaseDesignData.getThemedDimension(
                    context,
                    R.attr.ids_header_container_default_padding_left
                )
            val paddingTop =
                IDSBaseDesignData.getThemedDimension(
                    context,
                    R.attr.ids_header_container_default_padding_top
                )
            val paddingRight =
                IDSBaseDesignData.getThemedDimension(
                    context,
                    R.attr.ids_header_container_default_padding_right
                )
            mHeaderFrameLayout.setPadding(paddingLeft, paddingTop, paddingRight, 0)
        }

        private fun initHeaderSectionSpacingDD() {
            // Edits the inflated layout's params object in place. The top and bottom values set
            // here are overwritten during apply.
            val layoutParams = mHeaderLinearLayout.layoutParams as MarginLayoutParams
            layoutParams.marginStart =
                IDSBaseDesignData.getThemedDimension(
                    context,
                    R.attr.ids_header_container_default_padding_left
                )
            layoutParams.marginEnd =
                IDSBaseDesignData.getThemedDimension(
                    context,
                    R.attr.ids_header_container_default_padding_right
                )
            layoutParams.topMargin =
                IDSBaseDesignData.getThemedDimension(
                    context,
                    R.attr.ids_header_container_default_padding_top
                )
            layoutParams.bottomMargin =
                IDSBaseDesignData.getThemedDimension(
                    context,
                    R.attr.ids_modal_dialog_container_default_padding_vertical
                )
        }

        private fun initHeaderAlignmentDD() {
            val headerAlignmentString =
                IDSBaseDesignData.getThemedString(
                    context,
                    R.attr.ids_header_container_default_alignment
                )
            // Only the exact string "left" selects LEFT; any other value gives CENTER.
            mHeaderAlignment =
                if (headerAlignmentString == "left") IDSModalDialogInterface.HeaderAlignment.LEFT else IDSModalDialogInterface.HeaderAlignment.CENTER
        }

        private fun initHeaderBackgroundColor() {
            // The opacity attribute is a percentage scaled to 0..255 with integer division: 50
            // gives 255*50/100 = 127, and 100 gives 255.
            val alpha =
                (255 *
                    IDSBaseDesignData.getThemedInteger(
                        context,
                        R.attr.ids_header_filled_container_default_background_opacity
                    )) / 100
            val backgroundColor =
                IDSBaseDesignData.getThemedColor(
                    context,
                    R.attr.ids_header_filled_container_default_background_color
                )

            // Only the RGB channels of the themed colour are kept; its own alpha is replaced by
            // the computed one.
            mHeaderBackgroundColor =
                Color.argb(
                    alpha,
                    Color.red(backgroundColor),
                    Color.green(backgroundColor),
                    Color.blue(backgroundColor)
                )
        }

        private fun updateHeaderBackgroundColor() {
            // When false, nothing is changed, so the frame keeps the background it got from the
            // layout.
            if (mShowHeaderBackgroundColor) {
                initHeaderBackgroundColor()
                mHeaderFrameLayout.setBackgroundColor(mHeaderBackgroundColor)
            }
        }

        private fun updateHeaderImageAndText() {
            updateHeaderImage()
            updateHeaderTitle()
            updateHeaderSubtitle()
        }

        private fun updateHeaderImage() {
            // With an image set, its view becomes the first child, so the title that follows gets
            // a spacer above it.
            if (mHeaderImage != noHeaderImage) {
                createHeaderImageView()
                headerImageView.setImageDrawable(mHeaderImage)
                setupHeaderImageContentDescription()
                mHeaderLinearLayout.addView(headerImageView)
                setHeaderImageViewSize()
            }
        }

        private fun setupHeaderImageContentDescription() {
            headerImageView.contentDescription = mHeaderImageContentDescription
        }

        private fun createHeaderImageView() {
            setupHeaderImageView()
            // Uses the large graphic height as a cap. ImageView honours maxHeight only with
            // adjustViewBounds on, which setupHeaderImageView sets just before this.
            headerImageView.maxHeight =
                IDSBaseDesignData.getThemedDimension(
                    context,
                    R.attr.ids_header_graphic_large_default_max_height
                )
        }

        private fun setupHeaderImageView() {
            headerImageView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            headerImageView.id = R.id.ids_modalDialogHeaderImage
            headerImageView.adjustViewBounds = true
            headerImageView.isFocusable = true
        }

        // Sizing waits for the first layout pass, because some sizes reuse the measured height.
        // The listener removes itself, so it runs once.
        private fun setHeaderImageViewSize() {
            headerImageView.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        headerImageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Width and height get the same value, making a square box, and FIT_XY
                        // stretches the drawable to fill it.
                        headerImageView.scaleType = ImageView.ScaleType.FIT_XY
                        headerImageView.layoutParams.width = getHeaderViewImageHeight()
                        headerImageView.layoutParams.height = getHeaderViewImageHeight()
                        headerImageView.requestLayout()
                    }

                    // NONE collapses the image to 0, and SMALL_ICON and MEDIUM_ICON use their
                    // themed heights. Any other value keeps the laid-out height, which maxHeight
                    // caps; for example, a measured height of 96 px yields a 96 by 96 box.
                    private fun getHeaderViewImageHeight(): Int {
                        var height: Int = headerImageView.height
                        if (mHeaderImageSize == IDSModalDialogInterface.HeaderImageSize.NONE)
                            height = 0
                        else if (mHeaderImageSize ==
                            IDSModalDialogInterface.HeaderImageSize.SMALL_ICON
                        ) {
                            height =
                                IDSBaseDesignData.getThemedDimension(
                                    context,
                                    R.attr.ids_header_graphic_small_default_height
                                )
                        } else if (mHeaderImageSize ==
                            IDSModalDialogInterface.HeaderImageSize.MEDIUM_ICON
                        ) {
                            height =
                                IDSBaseDesignData.getThemedDimension(
                                    context,
                                    R.attr.ids_header_graphic_medium_default_height
                                )
                        }
                        return height
                    }
                }
            )
        }

        private fun updateHeaderTitle() {
            if (mHeaderTitle.isNotEmpty()) {
                addTitleTopSpaceView()
                addHeaderTitleView()
                updateHeaderTitleViewAlignment()
            }
        }

        private fun addTitleTopSpaceView() {
            // A gap is added only when something precedes the title, so a title with no image
            // starts flush at the top.
            if (mHeaderLinearLayout.childCount > 0) {
                val spacing =
                    IDSBaseDesignData.getThemedDimension(
                        context,
                        R.attr.ids_header_title_default_spacing_top
                    )
                mHeaderLinearLayout.addView(createSpaceViewWith(spacing))
            }
        }

        private fun updateHeaderTitleViewAlignment() {
            // This aligns the text inside the TextView; updateHeaderLayoutAlignment positions the
            // view within the linear layout.
            if (mHeaderAlignment == IDSModalDialogInterface.HeaderAlignment.LEFT) {
                headerTitleView.gravity = Gravity.START
            } else {
                headerTitleView.gravity = Gravity.CENTER
            }
        }

        private fun addHeaderTitleView() {
            createHeaderTitleView()
            headerTitleView.setText(mHeaderTitle)
            headerTitleView.isFocusable = true
            mHeaderLinearLayout.addView(headerTitleView)
        }

        private fun createHeaderTitleView() {
            setupHeaderTitleView()
            updateTitleTypographyDesignData()
        }

        private fun setupHeaderTitleView() {
            val paramsTitle = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            headerTitleView.layoutParams = paramsTitle
            headerTitleView.id = R.id.ids_modalDialogHeaderTitle
            headerTitleView.maxLines = 2
        }

        // Also called from init, so the title view is styled before apply and again when apply
        // rebuilds it.
        private fun updateTitleTypographyDesignData() {
            IDSBaseDesignData.setTypography(
                headerTitleView,
                R.attr.ids_header_title_default_color,
                R.attr.ids_header_title_default_font_family,
                0,
                R.attr.ids_header_title_default_font_size,
                R.attr.ids_header_title_default_font_weight,
                R.attr.ids_header_title_default_line_height
            )
        }

        private fun updateHeaderSubtitle() {
            // Example: with no image, setting both title and subtitle gives the children title,
            // spacer and subtitle, 3 in all. A subtitle alone gets no leading spacer.
            if (mHeaderSubtitle.isNotEmpty()) {
                addSubtitleTopSpaceView()
                addSubtitleView()
                updateSubtitleViewAlignment()
            }
        }

        private fun updateSubtitleViewAlignment() {
            if (mHeaderAlignment == IDSModalDialogInterface.HeaderAlignment.LEFT) {
                headerSubtitleView.gravity = Gravity.START
            } else {
                headerSubtitleView.gravity = Gravity.CENTER
            }
        }

        private fun addSubtitleView() {
            createSubtitleView()
            headerSubtitleView.text = mHeaderSubtitle
            headerSubtitleView.isFocusable = true
            mHeaderLinearLayout.addView(headerSubtitleView)
        }

        private fun addSubtitleTopSpaceView() {
            if (mHeaderLinearLayout.childCount > 0) {
                val spacing =
                    IDSBaseDesignData.getThemedDimension(
                        context,
                        R.attr.ids_header_subtitle_default_spacing_top
                    )
                mHeaderLinearLayout.addView(createSpaceViewWith(spacing))
            }
        }

        // Full-width Space whose height is the themed spacing in pixels.
        private fun createSpaceViewWith(spacing: Int): Space {
            val spaceView = Space(context)
            spaceView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spacing)
            return spaceView
        }

        private fun createSubtitleView() {
            setupSubtitleView()
            updateSubtitleTypographyDesignData()
        }

        private fun setupSubtitleView() {
            val paramsSubTitle = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            headerSubtitleView.layoutParams = paramsSubTitle
            headerSubtitleView.id = R.id.ids_modalDialogHeaderSubtitle
            headerSubtitleView.maxLines = 2
        }

        private fun updateSubtitleTypographyDesignData() {
            IDSBaseDesignData.setTypography(
                headerSubtitleView,
                R.attr.ids_header_subtitle_default_color,
                R.attr.ids_header_subtitle_default_font_family,
                0,
                R.attr.ids_header_subtitle_default_font_size,
                R.attr.ids_header_subtitle_default_font_weight,
                R.attr.ids_header_subtitle_default_line_height
            )
        }

        private fun updateCloseButton() {
            if (mShowCloseButton) {
                setupVisibleCloseButton()
            } else {
                setupGoneCloseButton()
            }
        }

        private fun setupGoneCloseButton() {
            // With the button hidden, the content starts at the ordinary container top padding.
            val layoutParams = mHeaderLinearLayout.layoutParams as MarginLayoutParams
            layoutParams.topMargin =
                IDSBaseDesignData.getThemedDimension(
                    context,
                    R.attr.ids_header_container_default_padding_top
                )
            closeButton.visibility = View.GONE
        }

        private fun setupVisibleCloseButton() {
            val layoutParams = mHeaderLinearLayout.layoutParams as MarginLayoutParams
            // With the button shown, the content moves down by the controls top padding plus the
            // ids_close icon's intrinsic height, so the text sits below the button. For example,
            // 16 px of padding and a 24 px icon give a 40 px margin. The height comes from
            // ids_close even when a custom icon URI is set.
            layoutParams.topMargin =
                IDSBaseDesignData.getThemedDimension(
                    context,
                    R.attr.ids_controls_container_default_padding_top
                ) + resources.getDrawable(R.drawable.ids_close, context.theme).intrinsicHeight
            closeButton.visibility = View.VISIBLE
            closeButton.contentDescription = resources.getString(R.string.ids_modal_dialog_header_close)
            setupCloseButtonIcon()
            // The listener dismisses mDialog, which apply assigned before calling this.
            closeButton.onClickListener = mCloseButtonOnClickListener
        }

        private fun setupCloseButtonIcon() {
            // Without a URI the button keeps the icon it has from the inflated layout.
            if (mCloseButtonIconUri != null) closeButton.setIconUri(mCloseButtonIconUri)
        }

        private fun updateHeaderLayoutAlignment() {
            // Positions the image, title and subtitle views within the linear layout.
            if (mHeaderAlignment == IDSModalDialogInterface.HeaderAlignment.LEFT) {
                mHeaderLinearLayout.gravity = Gravity.START
            } else {
                mHeaderLinearLayout.gravity = Gravity.CENTER
            }
        }

        // A filled header uses the filled container's bottom padding; otherwise it reapplies the
        // vertical value from initHeaderSectionSpacingDD.
        private fun updateHeaderBottomMargin() {
            val layoutParams = mHeaderLinearLayout.layoutParams as MarginLayoutParams
            if (mShowHeaderBackgroundColor) {
                layoutParams.bottomMargin =
                    IDSBaseDesignData.getThemedDimension(
                        context,
                        R.attr.ids_header_filled_container_default_padding_bottom
                    )
            } else {
                layoutParams.bottomMargin =
                    IDSBaseDesignData.getThemedDimension(
                        context,
                        R.attr.ids_modal_dialog_container_default_padding_vertical
                    )
            }
        }

        private fun updateHeaderLayoutPadding() {
            // Starts from the current padding, so the start, top and end values from
            // initHeaderLayoutInsetDD are kept. With NONE the bottom padding is rewritten
            // unchanged, so switching from BOTTOM back to NONE keeps the larger value.
            var paddingBottom = mHeaderFrameLayout.paddingBottom
            if (mHeaderLayoutPaddingType == IDSModalDialogInterface.HeaderLayoutPaddingType.BOTTOM) {
                paddingBottom =
                    IDSBaseDesignData.getThemedDimension(
                        context,
                        R.attr.ids_modal_dialog_container_default_padding_vertical
                    )
            }
            val paddingStart = mHeaderFrameLayout.paddingStart
            val paddingTop = mHeaderFrameLayout.paddingTop
            val paddingEnd = mHeaderFrameLayout.paddingEnd
            mHeaderFrameLayout.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
        }

        // Dismisses only when the clicked view is closeButton; apply attaches this listener when
        // the button is shown.
        private val mCloseButtonOnClickListener =
            OnClickListener { view ->
                if (view == closeButton) {
                    mDialog.dismiss()
                }
            }
    }
