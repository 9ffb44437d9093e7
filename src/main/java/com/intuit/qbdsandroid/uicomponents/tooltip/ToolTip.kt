package com.intuit.qbdsandroid.uicomponents.tooltip

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.annotation.GravityInt
import androidx.core.content.ContextCompat
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.utils.visible
import kotlin.math.roundToInt

/**
 * Wrapper on top of android PopupWindow that
 * has methods in place for handle showing,
 * dismissing and hiding tooltip view
 */
internal class ToolTip @JvmOverloads constructor(contentView: View, private val anchorView: View,
                       @GravityInt private val gravity:Int, var color: Int = -1
) {


    companion object{
        /**
         * Pixels by which the arrow overlaps the bubble edge. It is used for both gravities so the
         * tail joins the border.
         */
        const val SPACE_DELTA =  3
    }
    private val context = contentView.context
    private val popupWindow = PopupWindow(context, null, android.R.attr.popupWindowStyle)
    private val rootView: View = anchorView.rootView
    private val popupContainer: LinearLayout = LayoutInflater.from(context)
        .inflate(R.layout.tooltip_container, null, false) as LinearLayout
    /**
     * Never reset, so the height resize in locationLayoutListener runs only on the first show of
     * this instance.
     */
    private var isFirstTimeShown = true
    private var isDismissed = false
    private var arrowView: PopupTailView
    private var tooltipContainer: View

    private var onDismissToolTip: (() -> Unit)? = null

    /**
     * `true` while the tooltip has not been dismissed
     */
    val isShown: Boolean
        get() = !isDismissed

    /**
     * OnGlobalLayoutListener that would be triggered as soon as layout is inflated
     * for PopupWindow's content view.
     * This listener is removed as soon as a positive height is detected,
     * and [arrowLayoutListener] is registered in its place.
     * On first show the popup window height is updated to fit the content view and the arrow view.
     * After that, popup window position gets updated to the location from [calculatePopupLocation]
     */
    private val locationLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Layout passes before the content is measured are skipped, and the listener stays
            // registered until a positive height arrives.
            if (isDismissed || this@ToolTip.popupWindow.contentView.height <= 0) return
            // Swapping listeners means the location is computed once per show and the arrow is
            // placed on the next layout pass.
            this@ToolTip.popupWindow.contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            this@ToolTip.popupWindow.contentView.viewTreeObserver.addOnGlobalLayoutListener(arrowLayoutListener)
            if (isFirstTimeShown) {
                // The popup height becomes the measured content height plus the arrow height so
                // the tail is not cut off.
                this@ToolTip.popupWindow.update(
                    this@ToolTip.popupWindow.width,
                    this@ToolTip.popupWindow.contentView.height + arrowView.height
                )
                isFirstTimeShown = false
            }
            val position = calculatePopupLocation()
            // Clipping was off for the temporary show at the root's width and height. It is turned
            // on now that the real position is applied.
            this@ToolTip.popupWindow.isClippingEnabled = true
            this@ToolTip.popupWindow.update(
                position.x.toInt(), position.y.toInt(),
                this@ToolTip.popupWindow.width, this@ToolTip.popupWindow.height, true
            )
            this@ToolTip.popupWindow.contentView.requestLayout()
        }
    }

    /**
     * OnGlobalLayoutListener that will be triggered after popupWindow is calculated,
     * positioned and updated in [locationLayoutListener].
     * This listener removes itself on the first layout change
     * after locationLayoutListener is removed.
     * Arrow view is then positioned relative to the anchor view.
     */
    private val arrowLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (isDismissed) return
            this@ToolTip.popupWindow.contentView.viewTreeObserver
                .removeOnGlobalLayoutListener(this)
            val rectAnchor = calculateRectOnScreen(anchorView)
            val contentRect = calculateRectOnScreen(popupWindow.contentView)
            val padding = tooltipContainer.paddingLeft.toFloat()
            // Arrow x in content coordinates is the content centre minus half the arrow, shifted
            // by how far the anchor centre is from the content centre. Example: content 400 wide
            // at x 0, anchor centre 300, arrow 20 gives 200 - 10 - (200 - 300) = 290, so the arrow
            // centre lands on 300.
            var arrowHorizontalPosition =
                contentRect.width() / 2 - arrowView.width / 2f - (contentRect.centerX() - rectAnchor.centerX())
            // Clamped to [padding, width - arrow width - padding]. With padding 16, width 400 and
            // arrow 20, the range is 16..364.
            arrowHorizontalPosition = if (arrowHorizontalPosition > padding) {
                if (arrowHorizontalPosition + arrowView.width + padding > contentRect.width()) {
                    contentRect.width() - arrowView.width - padding
                } else {
                    arrowHorizontalPosition
                }
            } else {
                padding
            }
            arrowView.x = arrowHorizontalPosition
            // For TOP the arrow sits under the bubble, overlapping it by SPACE_DELTA. Otherwise
            // the arrow is at the top and the bubble is pushed down by the arrow height minus
            // SPACE_DELTA.
            if (gravity == Gravity.TOP) {
                arrowView.y = popupContainer.bottom.toFloat() - SPACE_DELTA
            } else {
                arrowView.y = popupWindow.contentView.top.toFloat()
                popupContainer.y = (popupWindow.contentView.top
                        + (arrowView.height.toFloat() - SPACE_DELTA))
                popupContainer.invalidate()
            }
            arrowView.elevation = context.resources.getDimension(R.dimen.tooltip_elevation)
            arrowView.invalidate()
            this@ToolTip.popupWindow.contentView.requestLayout()
            tooltipContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Shows tooltip on the layout.
     *
     * Calculation will be triggered by first assigning
     * locationLayoutListener to viewTreeObserver of tooltipContainer
     * then a post block is fired with given
     * popupWindow, rootView (for window token) and the tooltip container's anchor
     * when first height is detected, locationLayoutListener will be removed
     * and next time when a height is detected, arrowLayoutListener will be removed
     *
     * @see [locationLayoutListener]
     * @see [arrowLayoutListener]
     */
    fun show() {
        // Showing a dismissed instance throws IllegalArgumentException. A hidden but not dismissed
        // instance can be shown again.
        verifyDismissed()
        // The listener is registered before the window is shown so the first layout of the content
        // is caught.
        tooltipContainer.viewTreeObserver.addOnGlobalLayoutListener(locationLayoutListener)
        // Posted so it runs after the root is laid out. Nothing is shown while the root is not
        // shown, and the listener then stays registered.
        rootView.post {
            if (rootView.isShown) {
                popupWindow.showAtLocation(
                    rootView, Gravity.NO_GRAVITY,
                    rootView.width, rootView.height
                )
            }
        }
    }

    @Throws(IllegalArgumentException::class)
    private fun verifyDismissed() {
        if (isDismissed) {
            throw IllegalArgumentException("Tooltip has been dismissed.")
        }
    }

    /**
     * Based on the requested [gravity],
     * this function calculates and returns popup location with point x,y
     *
     * View.getWidth is used for popup window width
     * popupWindow height is updated when the layout call happens, hence View.getHeight can be used directly
     *
     * @return Point x,y
     */
    private fun calculatePopupLocation(): PointF {
        val point = PointF()
        // Window coordinates are used here because PopupWindow.update positions relative to the
        // window. The arrow step compares both views in screen coordinates instead.
        val rectAnchor = calculateRectInWindow(anchorView)
        val anchorCenter = PointF(rectAnchor.centerX(), rectAnchor.centerY())
        when (gravity) {
            Gravity.TOP -> {
                // Centres the content on the anchor. Example: anchor centre 300 and content width
                // 400 give x 100.
                point.x = anchorCenter.x - popupWindow.contentView.width / 2f
                // The popup bottom sits tooltip_vertical_offset above the anchor top.
                point.y =
                    rectAnchor.top - popupWindow.height - context.resources.getDimension(
                        R.dimen.tooltip_vertical_offset
                    )
            }

            Gravity.BOTTOM -> {
                point.x = anchorCenter.x - popupWindow.contentView.width / 2f
                point.y =
                    rectAnchor.bottom + context.resources.getDimension(R.dimen.tooltip_vertical_offset)
            }

            else -> throw UnsupportedOperationException("Gravity not supported")
        }
        return point
    }

    /**
     * Dismisses tooltip
     */
    fun dismiss() {
        // hide runs before the flag is set because hide returns early once isDismissed is true.
        // The callback fires on every call, including repeated ones.
        hide()
        isDismissed = true
        onDismissToolTip?.invoke()
    }


    /**
     * Dismisses popup window and removes all on global layout listeners
     */
    fun hide() {
        // Does nothing after dismiss.
        if(isDismissed) return
        popupWindow.dismiss()
        popupWindow.contentView.viewTreeObserver
            .removeOnGlobalLayoutListener(locationLayoutListener)
        popupWindow.contentView.viewTreeObserver
            .removeOnGlobalLayoutListener(arrowLayoutListener)
    }

    /**
     * Utility to calculate a [RectF] on screen with `x` and `y` of the view on screen.
     * Useful when anchor view is used as reference,
     * and it should be used with tooltipContainer to keep locating window
     * @param view the view for respective rectangle should be calculated
     * @return rectangle for given [view] on screen
     */
    private fun calculateRectOnScreen(view: View): RectF {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return RectF(
            location[0].toFloat(),
            location[1].toFloat(),
            (location[0] + view.measuredWidth).toFloat(),
            (location[1] + view.measuredHeight).toFloat()
        )
    }

    /**
     * Utility to calculate a [RectF] on [PopupWindow]
     * which would be relative to its parent window with 0, 0 as reference
     * and it would be calculated under the assumption that popup window would be full width
     * since anchor view as x axis reference on tooltipContainer (content part)
     * is needed to position arrow view
     * @param view the view for respective rectangle should be calculated
     * @return rectangle for given [view] on window
     */
    private fun calculateRectInWindow(view: View): RectF {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return RectF(
            location[0].toFloat(),
            location[1].toFloat(),
            (location[0] + view.measuredWidth).toFloat(),
            (location[1] + view.measuredHeight).toFloat()
        )
    }

    /**
     * Utility function to detect whether a motion touch event is within bounds of the given view.
     * Used to detect whether a dismiss event has happened for the current tooltip
     *
     * @param view the view for respective rectangle should be calculated
     * @param ev motion event
     * @return true if tooltip should be dismissed when this touch event happens
     */
    private fun isWithinBounds(view: View, ev: MotionEvent): Boolean {
        // Raw coordinates are screen coordinates, which match getLocationOnScreen. All four edges
        // count as inside.
        val x = ev.rawX.roundToInt()
        val y = ev.rawY.roundToInt()
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left: Int = location[0]
        val top: Int = location[1]
        val right: Int = left + view.width
        val bottom: Int = top + view.height
        return x >= left && x <= right && y >= top && y <= bottom
    }
    /**
     * On dismiss function to be invoked when dismiss operation is performed.
     * Can be used right before calling [show] function
     */
    fun doOnDismissToolTip(onDismiss:()->Unit){
        onDismissToolTip = onDismiss
    }

    init {
        // With full width, content x matches window x. Height wraps the content and is enlarged
        // once, after measuring.
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        // Turned off for the initial show at the root's width and height. locationLayoutListener
        // turns it back on.
        popupWindow.isClippingEnabled = false
        // Only a touch within ivCancel dismisses. Returning true consumes every touch the
        // interceptor receives.
        popupWindow.setTouchInterceptor { _, event ->
            val ivCancel = popupContainer.findViewById<View>(R.id.ivCancel)
            if (isWithinBounds(ivCancel, event)) {
                dismiss()
            }
            true
        }
        // -1 means use the defaults: the primary container background for the fill and the
        // tertiary border colour for the tail. A custom colour is used for both.
        var tailColor = color // border color
        if (color == -1) {
            color = ContextCompat.getColor(
                contentView.context,
                R.color.color_container_background_primary
            )
            tailColor = ContextCompat.getColor(
                contentView.context,
                R.color.color_container_border_tertiary
            )
        }
        popupContainer.background = ContextCompat.getDrawable(context, R.drawable.tooltip_border)
        (popupContainer.background?.mutate() as GradientDrawable).setColor(color)
        arrowView = PopupTailView(context)
        arrowView.setBackgroundAndBorderForView(color, tailColor, true)
        when (gravity) {
            Gravity.TOP -> arrowView.rotation = 180F
            Gravity.BOTTOM -> arrowView.rotation = 0F
            else -> throw UnsupportedOperationException("Gravity not supported")
        }
        // The bubble wraps contentView, and a FrameLayout holds the bubble plus the arrow so the
        // arrow can be moved freely by x and y.
        popupContainer.findViewById<FrameLayout>(R.id.contentContainer).addView(contentView)
        val contentViewContainer = FrameLayout(context)
        contentViewContainer.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        val arrowViewLayoutParams = FrameLayout.LayoutParams(
            context.resources.getDimension(R.dimen.tooltip_arrow_width).toInt(),
            context.resources.getDimension(R.dimen.tooltip_arrow_height).toInt()
        )
        arrowViewLayoutParams.gravity = Gravity.CENTER
        arrowView.layoutParams = arrowViewLayoutParams
        arrowView.elevation = context.resources.getDimension(R.dimen.tooltip_elevation)
        val contentParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Horizontal margins keep the bubble off the edges of the full-width popup.
        contentParams.setMargins(
            context.resources.getDimension(R.dimen.tooltip_horizontal_margins).toInt(),
            0, context.resources.getDimension(R.dimen.tooltip_horizontal_margins).toInt(), 0
        )
        contentViewContainer.addView(
            popupContainer, contentParams
        )
        contentViewContainer.addView(arrowView)
        tooltipContainer = contentViewContainer
        popupWindow.contentView = tooltipContainer
        popupWindow.contentView.visible()
    }

}
