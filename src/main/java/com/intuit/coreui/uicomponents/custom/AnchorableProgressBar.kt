/*
 * A compound view that pairs a horizontal progress bar with a bordered content card and draws a
 * small triangular arrow between them, pointing at the bar's current progress position. Setting
 * progress, max, or any of the content colors or stroke width feeds into updateArrowPath, which
 * moves both the arrow and the card. updateArrowPath also runs after each measure and after each
 * global layout of the bar. The arrow is a snapshot of the current colors and stroke width, so
 * style changes replace it with a new one rather than changing it. All the public values are saved
 * through a single SavedState, and the inflated children do not save state of their own.
 */
package com.intuit.coreui.uicomponents.custom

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
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.widget.ImageViewCompat
import com.intuit.coreui.R
import com.intuit.coreui.databinding.LayoutAnchorableProgressbarBinding
import com.intuit.coreui.utils.CommonUIUtils
import com.intuit.coreui.utils.visibleIfOrGone

/**
 * An anchorable progress bar, built on a constraint layout.
 */

class AnchorableProgressBar : ConstraintLayout {
    /** The current progress of the progress bar. */
    var progress: Int
        get() = binding.progressbar.progress
        set(value) {
            binding.progressbar.progress = value
            // updateArrowPath reads progress back from the inner bar, so the bar must be updated
            // first.
            updateArrowPath()
            invalidate()
        }

    /** The maximum amount for the progress bar. */
    var max: Int
        get() = binding.progressbar.max
        set(value) {
            // Zero or negative values are ignored, so this setter can never leave a zero divisor
            // for the progress fraction in updateArrowPath.
            if (value > 0) {
                binding.progressbar.max = value
                updateArrowPath()
                invalidate()
            }
        }

    /** The primary text for the bar. */
    var title: CharSequence
        get() = binding.title.text
        set(value) {
            binding.title.text = value
        }

    /** The secondary text for the bar. */
    var subtitle: CharSequence
        get() = binding.subtitle.text
        set(value) {
            binding.subtitle.text = value
        }

    /** The illustrative image for the bar. */
    var image: Drawable?
        get() = binding.image.drawable
        set(value) {
            binding.image.setImageDrawable(value)
            // A null drawable collapses the image view to GONE, so it takes no space in the
            // layout.
            binding.image.visibleIfOrGone(value != null)
        }

    /** The content's tint, applied to the title text. */
    var contentTint: Int =
        ResourcesCompat.getColor(resources, R.color.textPrimary, null)
        set(value) {
            field = value
            // Only the title is tinted; the subtitle keeps its own color.
            binding.title.setTextColor(value)
        }

    /** The content's border color. */
    var contentBorderColor: Int =
        ResourcesCompat.getColor(resources, R.color.borderDividerDarker, null)
        set(value) {
            field = value
            // The arrow's paints copy the colors when they are built, so updateArrow must replace
            // the arrow for the new border color to show.
            updateArrow()
            updateCard()
        }

    /** The content's background color. */
    var contentBackground: Int =
        ResourcesCompat.getColor(resources, R.color.backgroundPrimary, null)
        set(value) {
            field = value
            updateArrow()
            updateCard()
        }

    /** The content's stroke width. */
    var contentStrokeWidth = context.resources.getDimension(R.dimen.infoCardBorderStrokeWidth)
        set(value) {
            field = value
            updateArrow()
            updateCard()
        }

    // The holder for inflated views.
    private var _binding: LayoutAnchorableProgressbarBinding? = null

    // Non-null getter for the view binding.
    private val binding: LayoutAnchorableProgressbarBinding
        get() = _binding!!

    // The path for drawing the anchoring triangle, marking the current position of the bar.
    private var arrow = Arrow(contentBackground, contentBorderColor, contentStrokeWidth)

    // A listener that re-places the arrow after each layout pass of the progress bar.
    private val arrowLocationLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // After layout, the bar and card have real widths, so the arrow and card are placed again
        // with correct values.
        updateArrowPath()
    }

    /** Required initializer. */
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    /** Required initializer. */
    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs) {
        init(context, attrs)
    }

    /** Required initializer. */
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Enables drawing so the foreground drawing method below runs.
        setWillNotDraw(false)

        // Every setter and update helper dereferences _binding with !!, so inflation must happen
        // before any of them runs, including the attribute setters below.
        _binding = LayoutAnchorableProgressbarBinding.inflate(
            LayoutInflater.from(context),
            this
        )

        if (attrs != null) {
            val attrsArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.AnchorableProgressBar,
                0, 0
            )

            // max is applied before progress because the bar clamps progress to its current max.
            // With the default max of 100 and XML values max=200, progress=150, setting progress
            // first would store 100.
            max = attrsArray.getInteger(R.styleable.AnchorableProgressBar_android_max, max)
            progress = attrsArray.getInteger(R.styleable.AnchorableProgressBar_android_progress, progress)
            // A missing string attribute gives empty text rather than null.
            title = attrsArray.getString(R.styleable.AnchorableProgressBar_anchorableProgressBarTitle) ?: ""
            subtitle = attrsArray.getString(R.styleable.AnchorableProgressBar_anchorableProgressBarSubtitle) ?: ""
            image = attrsArray.getDrawable(R.styleable.AnchorableProgressBar_anchorableProgressBarImage)
            // The whole state list tints the image.
            attrsArray.getColorStateList(
                R.styleable.AnchorableProgressBar_anchorableProgressBarImageTint
            )?.let { ImageViewCompat.setImageTintList(binding.image, it) }
            // Only the state list's default color is used. If the attribute is absent, the value
            // from the property initializer is kept.
            contentBorderColor = attrsArray.getColorStateList(
                R.styleable.AnchorableProgressBar_anchorableProgressBarContentBorderColor
            )?.defaultColor
                ?: contentBorderColor
            contentBackground = attrsArray.getColorStateList(
                R.styleable.AnchorableProgressBar_anchorableProgressBarContentBackground
            )?.defaultColor
                ?: contentBackground
            // Each of these three setters rebuilds the arrow and the card background, so both are
            // rebuilt once per setter during inflation.
            contentStrokeWidth = attrsArray.getDimension(
                R.styleable.AnchorableProgressBar_anchorableProgressBarContentStrokeWidth,
                contentStrokeWidth
            )

            attrsArray.recycle()
        }

        // The listener is added to the bar's observer here, and onAttachedToWindow adds it again
        // after removing it first.
        binding.progressbar.viewTreeObserver.addOnGlobalLayoutListener(arrowLocationLayoutListener)

        // These run even without attributes, so a view built in code still gets its card
        // background and arrow.
        updateCard()
        updateArrow()
    }

    /**
     * The arrow is drawn in the foreground, so it appears above all child views.
     */
    public override fun onDrawForeground(canvas: Canvas?) {
        super.onDrawForeground(canvas)
        canvas?.let {
            arrow.draw(it)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The width values used here come from the previous layout pass and can still be zero the
        // first time. The global layout listener corrects the position once layout finishes.
        updateArrowPath()
    }

    /**
     * This adds the listener again after a detach removed it, without adding it twice.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.progressbar.viewTreeObserver.removeOnGlobalLayoutListener(
            arrowLocationLayoutListener
        )
        binding.progressbar.viewTreeObserver.addOnGlobalLayoutListener(arrowLocationLayoutListener)
    }

    /**
     * This unregisters the listener so the observer stops calling back after detach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.progressbar.viewTreeObserver.removeOnGlobalLayoutListener(
            arrowLocationLayoutListener
        )
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>?) {
        // Only this view's own save method runs, not the children's, so the inflated children add
        // no entries to the container. Their values travel inside SavedState.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>?) {
        dispatchThawSelfOnly(container)
    }

    override fun onSaveInstanceState(): Parcelable {
        // BaseSavedState needs a non-null parent state, so EMPTY_STATE stands in when the
        // superclass returns null.
        return SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE).apply {
            progress = this@AnchorableProgressBar.progress
            max = this@AnchorableProgressBar.max
            title = this@AnchorableProgressBar.title
            subtitle = this@AnchorableProgressBar.subtitle
            contentTint = this@AnchorableProgressBar.contentTint
            contentBorderColor = this@AnchorableProgressBar.contentBorderColor
            contentBackground = this@AnchorableProgressBar.contentBackground
            contentStrokeWidth = this@AnchorableProgressBar.contentStrokeWidth
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        (state as? SavedState)?.let {
            super.onRestoreInstanceState(it.superState)
            max = it.max
            progress = it.progress
            title = it.title
            subtitle = it.subtitle
            contentTint = it.contentTint
            contentBorderColor = it.contentBorderColor
            contentBackground = it.contentBackground
            contentStrokeWidth = it.contentStrokeWidth
        } ?: super.onRestoreInstanceState(state)
    }

    /**
     * Holds every public value of the bar except the image. The parcel constructor must read
     * fields in exactly the order writeToParcel writes them.
     */
    private class SavedState : View.BaseSavedState {
        var title: CharSequence = ""
        var subtitle: CharSequence = ""

        var progress: Int = 0
        var max: Int = 0
        var contentTint: Int = 0
        var contentBorderColor: Int = 0
        var contentBackground: Int = 0
        var contentStrokeWidth: Float = 0f

        constructor(superState: Parcelable) : super(superState)

        private constructor(
            parcelIn: Parcel
        ) : super(parcelIn) {
            // The read order mirrors writeToParcel: two ints, two char sequences, three ints, then
            // one float.
            this.progress = parcelIn.readInt()
            this.max = parcelIn.readInt()
            this.title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcelIn)
            this.subtitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcelIn)
            this.contentTint = parcelIn.readInt()
            this.contentBorderColor = parcelIn.readInt()
            this.contentBackground = parcelIn.readInt()
            this.contentStrokeWidth = parcelIn.readFloat()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(this.progress)
            out.writeInt(this.max)
            // TextUtils keeps spans in the written text, and CHAR_SEQUENCE_CREATOR reads them
            // back.
            TextUtils.writeToParcel(this.title, out, 0)
            TextUtils.writeToParcel(this.subtitle, out, 0)
            out.writeInt(this.contentTint)
            out.writeInt(this.contentBorderColor)
            out.writeInt(this.contentBackground)
            out.writeFloat(this.contentStrokeWidth)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState?> =
                object : Parcelable.Creator<SavedState?> {
                    override fun createFromParcel(parcelIn: Parcel): SavedState? {
                        return SavedState(parcelIn)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * Builds a fresh rounded rectangle on every call, using the current background, border color,
     * and stroke width. The stroke width is truncated to whole pixels.
     */
    private fun updateCard() {
        val card = binding.content
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = resources.getDimension(R.dimen.infoCardCornerRadius)
        shape.setColor(contentBackground)
        shape.setStroke(contentStrokeWidth.toInt(), contentBorderColor)
        card.background = shape
    }

    private fun updateArrow() {
        arrow = Arrow(contentBackground, contentBorderColor, contentStrokeWidth)
        updateArrowPath()
        invalidate()
    }

    private fun updateArrowPath() {
        // The float conversion avoids integer division. For example, progress 50 of max 100 gives
        // 0.5 instead of 0.
        val progressFraction = binding.progressbar.progress / binding.progressbar.max.toFloat()
        val progressBarWidth = binding.progressbar.width
        // Only the start margin is read, and maxPos below counts it twice, as if the end margin
        // were the same.
        val progressBarMargin = when (val params = binding.progressbar.layoutParams) {
            is MarginLayoutParams -> MarginLayoutParamsCompat.getMarginStart(params)
            else -> 0
        }

        val currentPosition = progressBarWidth * progressFraction

        val minPos = 0f
        // Keeps the card from extending past the bar's far edge plus both margins. For a bar width
        // of 300, a card width of 100, and a margin of 16, maxPos is 300 - 100 + 32 = 232.
        val maxPos = progressBarWidth.toFloat() - binding.content.width + (2 * progressBarMargin)

        // Centers the card over the progress point, then clamps it. With the numbers above and
        // progress 0.5, currentPosition is 150, so 150 - 50 + 16 = 116 is kept. Progress 0 gives
        // -34, which becomes 0. Progress 1.0 gives 266, which becomes 232.
        val newPosition = (currentPosition - binding.content.width / 2f + progressBarMargin)
            .coerceAtLeast(minPos)
            .coerceAtMost(maxPos)

        // Taking the bar's height from this view's height gives the bar's top edge, assuming the
        // bar sits at the bottom. Half the stroke plus one pixel nudges the tip below that edge.
        // For a view height of 120, a bar height of 8, and a stroke of 2, y is 114.
        val y = measuredHeight.toFloat() - binding.progressbar.measuredHeight +
            (contentStrokeWidth / 2) + 1

        // The tip follows the true progress point even when the card is clamped, so the arrow can
        // sit off-center under the card.
        arrow.place(currentPosition + progressBarMargin, y)
        binding.content.x = newPosition

        // Avoid overlapping on top of content border
        (binding.content.layoutParams as MarginLayoutParams).bottomMargin =
            (arrow.height - contentStrokeWidth).toInt()
    }

    /**
     * Draws the arrow from two paths built by place. draw must only be called after place,
     * otherwise the paths are empty.
     */
    private inner class Arrow(
        val backgroundColor: Int,
        val strokeColor: Int,
        val strokeWidthInPx: Float
    ) {
        private var arrowPath = Path()
        private var coverupPath = Path()
        private val arrowPaint = Paint().apply {
            color = strokeColor
            strokeWidth = strokeWidthInPx
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
        }

        private val backgroundPaint = Paint().apply {
            color = backgroundColor
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        private val coverupPaint = Paint().apply {
            color = backgroundColor
            strokeWidth = strokeWidthInPx
            isAntiAlias = true
            style = Paint.Style.STROKE
        }

        /**
         * Extends the arrow's top edge 2dp past each side of the base, so its outline runs into
         * the card's border line.
         */
        private val widthBuffer = CommonUIUtils.dpToPx(context, 2)

        val width = resources.getDimension(R.dimen.tooltip_arrow_width)
        val height = resources.getDimension(R.dimen.tooltip_arrow_height)

        /**
         * arrowPath is an open outline: it runs along the base line from the left extension, down
         * to the tip at the given point, back up, and out to the right extension. coverupPath runs
         * along the base, one pixel above the triangle's top.
         */
        fun place(arrowPointX: Float, arrowPointY: Float) {
            arrowPath.reset()
            coverupPath.reset()

            val halfWidth = width / 2

            arrowPath.apply {
                moveTo(arrowPointX - halfWidth - widthBuffer, arrowPointY - height)
                lineTo(arrowPointX - halfWidth, arrowPointY - height)
                lineTo(arrowPointX, arrowPointY)
                lineTo(arrowPointX + halfWidth, arrowPointY - height)
                lineTo(arrowPointX + halfWidth + widthBuffer, arrowPointY - height)
            }

            coverupPath.apply {
                moveTo(arrowPointX - halfWidth, arrowPointY - height - 1)
                lineTo(arrowPointX + halfWidth, arrowPointY - height - 1)
            }
        }

        fun draw(canvas: Canvas) {
            // Filling the open path closes it implicitly into a solid triangle. The
            // background-colored line then hides the border under the base, and the outline stroke
            // is drawn last so it stays on top.
            canvas.drawPath(arrowPath, backgroundPaint)
            canvas.drawPath(coverupPath, coverupPaint) // Erase the top stroke.
            canvas.drawPath(arrowPath, arrowPaint)
        }
    }
}
