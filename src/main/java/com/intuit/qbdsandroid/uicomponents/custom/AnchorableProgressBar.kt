/*
 * Shows a progress bar with a content card (title, subtitle and optional image) above it, and
 * draws an arrow from the card down to the current progress point. Progress, max and layout
 * changes all go through updateArrowPath, which moves the card sideways and places the arrow. The
 * style setters rebuild both the card background and the Arrow, so the two always share one color
 * and stroke. The view saves its own state and its children's values in SavedState instead of
 * letting the child views save themselves.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.widget.ImageViewCompat
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.LayoutAnchorableProgressbarBinding
import com.intuit.qbdsandroid.utils.CommonUIUtils
import com.intuit.qbdsandroid.utils.visibleIfOrGone

/**
 * A custom view which provides progress bar that can be anchored (in a way similar to a Tooltip).
 * This component does not anchor to a component, it anchors to the progress of the progress bar
 */
class AnchorableProgressBar : ConstraintLayout {

    /**
     * Set once in init; read through the binding getter, which throws if anything reads it before
     * inflation.
     */
    private var _binding: LayoutAnchorableProgressbarBinding? = null

    // The color of the title text
    var contentTint: Int = ResourcesCompat.getColor(resources, R.color.color_text_primary, null)
        set(value) {
            // Only the title text takes this color; nothing here recolors the subtitle.
            field = value
            binding.title.setTextColor(value)
        }

    // The border color of the content container
    var contentBorderColor: Int = ResourcesCompat.getColor(resources, R.color.color_container_border_primary, null)
        set(value) {
            // Each style setter rebuilds both the arrow and the card background, so the arrow's
            // fill and border keep matching the card.
            field = value
            updateArrow()
            updateCard()
        }

    // The background color of the content container
    var contentBackground: Int =
        ResourcesCompat.getColor(resources, R.color.color_container_background_primary, null)
        set(value) {
            field = value
            updateArrow()
            updateCard()
        }

    // The stroke width of the content container
    var contentStrokeWidth: Float = context.resources.getDimension(R.dimen.infoCardBorderStrokeWidth)
        set(value) {
            field = value
            updateArrow()
            updateCard()
        }

    // The arrow drawable used to point to the progress.
    private var arrow: Arrow = Arrow(
        backgroundColor = contentBackground,
        strokeColor = contentBorderColor,
        strokeWidthInPx = contentStrokeWidth
    )

    /**
     * Each constructor calls init after super, by which point all property initializers, including
     * arrowLocationLayoutListener, have already run.
     */
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    /**
     * Throws IllegalArgumentException if read while _binding is still null.
     */
    private val binding: LayoutAnchorableProgressbarBinding
        get() = requireNotNull(_binding)

    // The progress value of the progress bar
    var progress: Int
        get() = binding.progressbar.progress
        set(value) {
            // ProgressBar clamps the value to its current max, so set max first when changing
            // both.
            binding.progressbar.progress = value
            updateArrowPath()
            invalidate()
        }

    // The max value of the progress bar
    var max: Int
        get() = binding.progressbar.max
        set(value) {
            // Zero or negative values are ignored, so the divisor in updateArrowPath never becomes
            // zero through this setter.
            if (value > 0) {
                binding.progressbar.max = value
                updateArrowPath()
                invalidate()
            }
        }

    // The title text of the content container
    var title: CharSequence
        get() = binding.title.text
        set(value) {
            binding.title.text = value
        }

    // The sub title text of the content container
    var subtitle: CharSequence
        get() = binding.subtitle.text
        set(value) {
            binding.subtitle.text = value
        }

    // The image drawable of the content container
    var image: Drawable?
        get() = binding.image.drawable
        set(value) {
            binding.image.setImageDrawable(value)
            // A null drawable makes the image gone, so it takes no space in the card.
            binding.image.visibleIfOrGone(value != null)
        }

    private fun init(context: Context, attrs: AttributeSet?) {
        // A ViewGroup skips its own draw pass by default; without this, onDrawForeground would not
        // paint the arrow.
        setWillNotDraw(false)

        // Passing this as the parent attaches the inflated children directly to this layout.
        _binding = LayoutAnchorableProgressbarBinding.inflate(LayoutInflater.from(context), this)

        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                it,
                R.styleable.AnchorableProgressBar,
                0,
                0
            )

            // Max is applied before progress. With XML max 200 and progress 150, setting progress
            // first would clamp it to the old max of 100.
            max = (typedArray.getInteger(R.styleable.AnchorableProgressBar_android_max, max))
            progress = (typedArray.getInteger(R.styleable.AnchorableProgressBar_android_progress, progress))

            // A missing attribute yields null, which orEmpty turns into empty text.
            title = typedArray.getString(
                R.styleable.AnchorableProgressBar_anchorableProgressBarTitle
            ).orEmpty()

            subtitle = typedArray.getString(
                R.styleable.AnchorableProgressBar_anchorableProgressBarSubtitle
            ).orEmpty()

            image = typedArray.getDrawable(
                R.styleable.AnchorableProgressBar_anchorableProgressBarImage
            )

            val colorStateList = typedArray.getColorStateList(
                R.styleable.AnchorableProgressBar_anchorableProgressBarImageTint
            )
            // The whole state list tints the image.
            colorStateList?.let { ImageViewCompat.setImageTintList(binding.image, it) }

            val contentBorderColorStateList = typedArray.getColorStateList(
                R.styleable.AnchorableProgressBar_anchorableProgressBarContentBorderColor
            )
            // Only the default color of the state list is kept, unlike the image tint above, which
            // keeps the whole list.
            contentBorderColor = contentBorderColorStateList?.defaultColor ?: contentBorderColor

            val contentBackgroundColorStateList = typedArray.getColorStateList(
                R.styleable.AnchorableProgressBar_anchorableProgressBarContentBackground
            )
            contentBackground = contentBackgroundColorStateList?.defaultColor ?: contentBackground

            // Falls back to the current width when the attribute is absent.
            contentStrokeWidth = typedArray.getDimension(
                R.styleable.AnchorableProgressBar_anchorableProgressBarContentStrokeWidth,
                contentStrokeWidth
            )

            typedArray.recycle()
        }

        // Recomputes the arrow and card position after each layout of the bar, once its width is
        // known.
        binding.progressbar.viewTreeObserver.addOnGlobalLayoutListener(arrowLocationLayoutListener)

        // Needed even without attrs, because plain property initializers do not run the setters
        // that build the card background.
        updateCard()
        updateArrow()
    }

    /**
     * Drawn after the children, so the arrow and its cover-up line sit on top of the card's
     * border.
     */
    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        arrow.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The bar's width can still be 0 here, which puts the arrow at the start. The layout
        // listener corrects this after layout.
        updateArrowPath()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first means a re-attach does not register the listener a second time on the
        // same observer.
        binding.progressbar.viewTreeObserver.removeOnGlobalLayoutListener(
            arrowLocationLayoutListener
        )
        binding.progressbar.viewTreeObserver.addOnGlobalLayoutListener(arrowLocationLayoutListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops layout callbacks to this view while it is off the window.
        binding.progressbar.viewTreeObserver.removeOnGlobalLayoutListener(
            arrowLocationLayoutListener
        )
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        // Children do not save their own state. Their values travel in SavedState, so several
        // instances sharing child ids do not overwrite each other in the container.
        super.dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        super.dispatchThawSelfOnly(container)
    }

    override fun onSaveInstanceState(): Parcelable {
        // Falls back to EMPTY_STATE when the parent returns null, because BaseSavedState needs a
        // non-null super state.
        return SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE).also {
            it.max = max
            it.progress = progress
            it.title = title
            it.subtitle = subtitle
            it.contentTint = contentTint
            it.contentBorderColor = contentBorderColor
            it.contentBackground = contentBackground
            it.contentStrokeWidth = contentStrokeWidth
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // State this class did not write goes to the parent unchanged.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        (state as? SavedState)?.let {

            super.onRestoreInstanceState(it.superState)

            // Same order as in init, so the restored progress is not clamped to a stale max.
            max = it.max
            progress = it.progress
            title = it.title
            subtitle = it.subtitle
            contentTint = it.contentTint
            contentBorderColor = it.contentBorderColor
            contentBackground = it.contentBackground
            contentStrokeWidth = it.contentStrokeWidth
        }
    }

    /**
     * Holds every value that onSaveInstanceState writes out. The fields have plain defaults until
     * they are set from the view or from a parcel.
     */
    private class SavedState : BaseSavedState {

        var title: CharSequence = ""
        var subtitle: CharSequence = ""
        var progress = 0
        var max = 0

        var contentTint = 0
        var contentBorderColor = 0
        var contentBackground = 0
        var contentStrokeWidth: Float = 0.0f

        constructor(superState: Parcelable) : super(superState)

        /**
         * Reads must follow the exact order of writeToParcel; any mismatch shifts every later
         * field.
         */
        private constructor(parcelIn: Parcel) : super(parcelIn) {
            progress = parcelIn.readInt()
            max = parcelIn.readInt()
            title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcelIn)
            subtitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcelIn)
            contentTint = parcelIn.readInt()
            contentBorderColor = parcelIn.readInt()
            contentBackground = parcelIn.readInt()
            contentStrokeWidth = parcelIn.readFloat()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(progress)
            out.writeInt(max)
            TextUtils.writeToParcel(title, out, 0)
            TextUtils.writeToParcel(subtitle, out, 0)
            out.writeInt(contentTint)
            out.writeInt(contentBorderColor)
            out.writeInt(contentBackground)
            out.writeFloat(contentStrokeWidth)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                // Used by the framework to rebuild the state from a parcel during restore.
                override fun createFromParcel(parcelIn: Parcel): SavedState = SavedState(parcelIn)

                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }

    // Update the card containing the content
    private fun updateCard() {
        val card = binding.content
        // A new drawable is built on each call, so the card always reflects the current color and
        // stroke fields.
        val shape = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = resources.getDimension(R.dimen.infoCardCornerRadius)
            setColor(contentBackground)
            // The stroke width is truncated to whole pixels, so 1.5 becomes 1, while the arrow
            // paints use the full float.
            setStroke(contentStrokeWidth.toInt(), contentBorderColor)
        }
        card.background = shape
    }

    // Update the pointing arrow
    private fun updateArrow() {
        // The paints are built from constructor arguments, so a style change needs a new Arrow.
        // Its paths are placed again right away.
        arrow = Arrow(
            backgroundColor = contentBackground,
            strokeColor = contentBorderColor,
            strokeWidthInPx = contentStrokeWidth
        )
        // The new Arrow starts with empty paths, so it must be placed before the redraw or nothing
        // would show.
        updateArrowPath()
        invalidate()
    }

    // Update the path of the pointing arrow
    private fun updateArrowPath() {
        val progressBarWidth = binding.progressbar.width
        val progressMax = binding.progressbar.max
        val progressValue = binding.progressbar.progress

        // This is a float division. For example, progress 25 with max 100 gives 0.25.
        val progressPercentage = progressValue.toFloat() / progressMax

        val progressPixelValue = progressBarWidth * progressPercentage

        // This is the progress bar's own width, the same value as progressBarWidth.
        val parentWidth = binding.progressbar.width

        // Horizontal offset of the bar inside this view; it is 0 when the params carry no margins.
        val progressBarMarginStart = binding.progressbar.layoutParams.let {
            if (it is MarginLayoutParams) {
                MarginLayoutParamsCompat.getMarginStart(it).toFloat()
            } else {
                0.0f
            }
        }

        // Centers the card over the progress point. For example, with bar width 400, progress
        // 0.25, card width 120 and margin 16: 100 - 60 + 16 = 56.
        val contentXPointValue =
            (progressPixelValue - (binding.content.width / 2.0f)) + progressBarMarginStart

        val contentMinX = 0.0f
        // With the same numbers, (400 - 120) + 32 = 312, so the card can reach one margin past the
        // bar's end.
        val contentMaxX = (parentWidth - binding.content.width) + (progressBarMarginStart * 2)

        // The card stays within 0..contentMaxX, so near either end it stops moving while the arrow
        // still follows the progress.
        val arrowXPointValue = (contentXPointValue.coerceAtLeast(contentMinX))
            .coerceAtMost(contentMaxX.toFloat())

        val arrowPointX = (progressPixelValue + progressBarMarginStart)
        // This is the view height minus the bar height, plus half the stroke and 1 px. For
        // example, 120 - 8 + 1 + 1 = 114 for a 2 px stroke.
        val arrowPointY = (measuredHeight - binding.progressbar.measuredHeight) +
            (contentStrokeWidth / 2) + 1

        arrow.place(
            arrowPointX = arrowPointX,
            arrowPointY = arrowPointY
        )

        binding.content.x = arrowXPointValue
        val params = binding.content.layoutParams as MarginLayoutParams
        // Lifts the card by the arrow height minus one stroke width, so the card border overlaps
        // the arrow base. This takes effect on the next layout pass.
        params.bottomMargin = (arrow.height - contentStrokeWidth).toInt()
    }

    /**
     * Initialized before any constructor body runs, so init can register it.
     */
    private val arrowLocationLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener {
            updateArrowPath()
        }

    // Inner class used to define the pointing arrow
    private inner class Arrow(
        val backgroundColor: Int,
        val strokeColor: Int,
        val strokeWidthInPx: Float,
        private val arrowPath: Path = Path(),
        private val coverupPath: Path = Path(),
        private val arrowPaint: Paint = Paint().apply {
            /**
             * The paints come from the constructor arguments, so a changed color or width only
             * takes effect through a new Arrow.
             */
            color = strokeColor
            strokeWidth = strokeWidthInPx
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
        },
        private val backgroundPaint: Paint = Paint().apply {
            color = backgroundColor
            isAntiAlias = true
            style = Paint.Style.FILL
        },
        private val coverupPaint: Paint = Paint().apply {
            color = backgroundColor
            strokeWidth = strokeWidthInPx
            isAntiAlias = true
            style = Paint.Style.STROKE
        },
        private val widthBuffer: Int = CommonUIUtils.dpToPx(context, 2)
    ) {
        // The base width and depth of the arrow are fixed from resources for each instance.
        val width: Float = resources.getDimension(R.dimen.tooltip_arrow_width)
        val height: Float = resources.getDimension(R.dimen.tooltip_arrow_height)

        // Clears and rebuilds both paths, so repeated calls never stack old segments.
        fun place(arrowPointX: Float, arrowPointY: Float) {
            arrowPath.reset()
            coverupPath.reset()

            val halfWidth: Float = (width / 2f)
            // The outline starts widthBuffer to the left of the base, runs down to the tip at
            // (arrowPointX, arrowPointY), and back up past the right of the base. Its ends
            // therefore continue along the card border line.
            arrowPath.moveTo(arrowPointX - halfWidth - widthBuffer, arrowPointY - height)
            arrowPath.lineTo(arrowPointX - halfWidth, arrowPointY - height)
            arrowPath.lineTo(arrowPointX, arrowPointY)
            arrowPath.lineTo(arrowPointX + halfWidth, arrowPointY - height)
            arrowPath.lineTo(arrowPointX + halfWidth + widthBuffer, arrowPointY - height)

            // Line just above the arrow base, painted in the background color to hide the card border there
            coverupPath.moveTo(arrowPointX - halfWidth, (arrowPointY - height) - 1)
            coverupPath.lineTo(arrowPointX + halfWidth, (arrowPointY - height) - 1)
        }

        fun draw(canvas: Canvas) {
            // Fill goes first, then the cover-up line hides the card border across the base, then
            // the stroke goes last so the arrow outline stays visible.
            canvas.drawPath(arrowPath, backgroundPaint)
            canvas.drawPath(coverupPath, coverupPaint)
            canvas.drawPath(arrowPath, arrowPaint)
        }
    }
}
