package com.brivador.android.rtb.modules.tours

import android.app.Activity
import android.content.res.Resources
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.TextView
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.extensions.gone
import com.brivador.android.utils.extensions.globalVisibleRect
import com.brivador.android.utils.extensions.pxToDp
import com.brivador.android.utils.extensions.setMarginsDp
import com.brivador.android.utils.extensions.visible
import com.brivador.android.utils.toDp
import kotlin.math.roundToInt

/**
 * Creates a callout window (pop-up / information guide) to provide information to the user about specific views.
 *
 * The callout card is placed above or below the called out view, depending on which side of the screen
 * has more room.
 */
internal class FirstTimeUseController {
    companion object {

        const val defaultPaddingInDp = 7.0f

        /**
         * Gap in dp between the padded cutout and the card, used for both positions.
         */
        private const val paddingBetweenCutoutAndCardInDp = 10

        /**
         * Create and display the FTU callout.
         * @param activity activity to add the FTU view to
         * @param layoutInflater to inflate the cutout's card
         * @param viewToCallout view that is being "called out"
         * @param calloutOptions options for callout
         * @param cardOptions options for the card
         * @param acknowledgedPopUpCallback callback for when the user has acknowledged the callout
         */
        fun createAndDisplayCallout(
            activity: Activity,
            layoutInflater: LayoutInflater,
            viewToCallout: View,
            calloutOptions: FirstTimeUseCalloutOptions,
            cardOptions: FirstTimeUseCalloutCardOptions,
            acknowledgedPopUpCallback: () -> Unit
        ) {

            val viewRect = viewToCallout.globalVisibleRect()
            // This is a special case where sometimes the view has not been laid out (has not been drawn)
            // and hence it has a width and height of 0. Generally this occurs on the very first load of the
            // callout
            if (viewRect.height() <= 0 || viewRect.width() <= 0) {
                // The listener runs once and then removes itself. If the view still has zero size
                // on that first layout pass, no callout is created.
                viewToCallout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (viewToCallout.measuredHeight > 0 && viewToCallout.measuredWidth > 0) {
                            // Leverage the private createCallout method in order to handle the logic when the view
                            // to callout is laid out
                            createCallout(
                                layoutInflater,
                                viewToCallout,
                                activity,
                                acknowledgedPopUpCallback,
                                cardOptions,
                                calloutOptions
                            )
                        }
                        // Remove this observer to prevent circular calls
                        viewToCallout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            } else {
                // Leverage the private createCallout method in order to handle the logic when the view
                // to callout is laid out
                createCallout(layoutInflater, viewToCallout, activity, acknowledgedPopUpCallback, cardOptions, calloutOptions)
            }
        }

        /**
         * Determine the position of the FTU callout card
         * @param cutoutRect on-screen rect of the view being called out
         * @return FTUCardPosition
         */
        internal fun determineCardPosition(cutoutRect: Rect): FTUCardPosition {
            val screenHeight = Resources.getSystem().displayMetrics.heightPixels
            // Strictly more room above the called-out view puts the card above; a tie goes below.
            // For example, with a 2000px screen, top 1200 and bottom 1300, the room above is 1200
            // and below is 700, so the card goes ABOVE.
            return if (cutoutRect.top > screenHeight - cutoutRect.bottom) {
                FTUCardPosition.ABOVE
            } else {
                FTUCardPosition.BELOW
            }
        }

        /**
         * Create and display the FTU callout.
         * @param layoutInflater to inflate the cutout's card
         * @param viewToCallout view that is being "called out"
         * @param activity activity to add the FTU view to
         * @param acknowledgedPopUpCallback callback for when the user has acknowledged the callout
         * @param cardOptions options for the card
         * @param calloutOptions options for callout
         */
        private fun createCallout(layoutInflater: LayoutInflater,
                                  viewToCallout: View,
                                  activity: Activity,
                                  acknowledgedPopUpCallback: () -> Unit,
                                  cardOptions: FirstTimeUseCalloutCardOptions,
                                  calloutOptions: FirstTimeUseCalloutOptions) {

            // With a null root nothing is attached here, and the inflated view is returned; it is
            // attached to the window further down.
            val firstTimeUseCallout = layoutInflater.inflate(R.layout.first_time_use_callout, null, true)

            val title = firstTimeUseCallout.findViewById<TextView>(R.id.firstTimeUseCalloutTitle)

            // A null title hides the title view instead of showing empty text.
            if (cardOptions.title == null) {
                title.gone()
            } else {
                title.text = cardOptions.title
            }

            val message = firstTimeUseCallout.findViewById<TextView>(R.id.firstTimeUseCalloutMessage)
            message.text = cardOptions.message
            val gotItButton = firstTimeUseCallout.findViewById<Button>(R.id.firstTimeUseCalloutGotItButton)
            val touchThroughButton = firstTimeUseCallout.findViewById<Button>(R.id.ftuCutoutButton)

            // GOT_IT shows the "got it" button; every other type uses the touch-through button.
            // Only the visible one gets the click listener.
            var currentButton: Button = if (cardOptions.calloutType == FTUCalloutTypes.GOT_IT) {
                gotItButton.visible()
                touchThroughButton.gone()
                gotItButton
            } else {
                gotItButton.gone()
                touchThroughButton.visible()
                touchThroughButton
            }

            currentButton.setOnClickListener {
                // The callout is hidden rather than removed, so it stays attached to the window
                // after acknowledgement.
                firstTimeUseCallout.gone()
                acknowledgedPopUpCallback.invoke()
            }

            // Adding to the decor view's root makes the callout overlay the whole activity window.
            val parent = activity.window.decorView.rootView as ViewGroup

            val firstTimeUseCutoutView = firstTimeUseCallout.findViewById<FirstTimeUseCutoutView>(R.id.ftuCutoutView)
            val ftuCalloutCard = firstTimeUseCallout.findViewById<View>(R.id.ftuCalloutCard)

            firstTimeUseCutoutView.calloutView(viewToCallout, calloutOptions) {

                val cutoutRect = ftuCalloutCard.globalVisibleRect()
                // This is a special case where sometimes the view has not been laid out (has not been drawn)
                // and hence it has a width and height of 0. Generally this occurs on the very first load of the
                // callout
                if (cutoutRect.height() <= 0 || cutoutRect.width() <= 0) {
                    ftuCalloutCard.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            if (ftuCalloutCard.measuredHeight > 0 && ftuCalloutCard.measuredWidth > 0) {

                                if (cardOptions.calloutType == FTUCalloutTypes.TOUCHABLE) {
                                    // For TOUCHABLE callouts the touch-through button is sized and
                                    // placed over rectToCutout. That way, taps on the highlighted
                                    // area land on the button. rectToCutout is in px while
                                    // setMarginsDp takes dp, hence the pxToDp conversion.
                                    val params = touchThroughButton.layoutParams
                                    params.height = firstTimeUseCutoutView.rectToCutout.height().roundToInt()
                                    params.width = firstTimeUseCutoutView.rectToCutout.width().roundToInt()

                                    touchThroughButton.setMarginsDp(touchThroughButton.context.pxToDp(firstTimeUseCutoutView.rectToCutout.left.roundToInt()),
                                            touchThroughButton.context.pxToDp(firstTimeUseCutoutView.rectToCutout.top.roundToInt()))
                                }

                                val calloutRect = viewToCallout.globalVisibleRect()

                                val position = determineCardPosition(calloutRect)

                                val topMarginOfCard = when (position) {
                                    FTUCardPosition.ABOVE -> {
                                        // The card's bottom edge should sit above the cutout's
                                        // padding plus the gap. For example, with top 400dp,
                                        // padding top 8, gap 10 and card height 150dp, the margin
                                        // is 400 - 8 - 10 - 150 = 232dp. This needs the card's
                                        // real height, which is why sizing waits until the card is
                                        // laid out.
                                        calloutRect.top.toDp() - calloutOptions.paddingAroundCutout.top.roundToInt() - paddingBetweenCutoutAndCardInDp - ftuCalloutCard.height.toDp()
                                    }
                                    FTUCardPosition.BELOW -> {
                                        // Below the view, the card starts at the cutout view's
                                        // rectToCutout bottom (px converted to dp) plus the gap,
                                        // so the card's own height is not needed.
                                        firstTimeUseCutoutView.rectToCutout.bottom.roundToInt().toDp() + paddingBetweenCutoutAndCardInDp
                                    }
                                }
                                ftuCalloutCard.setMarginsDp(
                                        null,
                                        topMarginOfCard
                                )
                                // For it to take effect, we have to request that the ftuCalloutCard view is actually laid out again
                                ftuCalloutCard.requestLayout()

                            }
                            // This runs after one pass whether or not the card had a size yet. If
                            // the card was still zero-sized, its margins are never set.
                            ftuCalloutCard.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })
                } else {

                    if (cardOptions.calloutType == FTUCalloutTypes.TOUCHABLE) {
                        val params = touchThroughButton.layoutParams
                        params.height = firstTimeUseCutoutView.rectToCutout.height().roundToInt()
                        params.width = firstTimeUseCutoutView.rectToCutout.width().roundToInt()

                        touchThroughButton.setMarginsDp(touchThroughButton.context.pxToDp(firstTimeUseCutoutView.rectToCutout.left.roundToInt()),
                                touchThroughButton.context.pxToDp(firstTimeUseCutoutView.rectToCutout.top.roundToInt()))
                    }

                    val calloutRect = viewToCallout.globalVisibleRect()

                    val position = determineCardPosition(calloutRect)

                    val topMarginOfCard = when (position) {
                        FTUCardPosition.ABOVE -> {
                            calloutRect.top.toDp() - calloutOptions.paddingAroundCutout.top.roundToInt() - paddingBetweenCutoutAndCardInDp - ftuCalloutCard.height.toDp()
                        }
                        FTUCardPosition.BELOW -> {
                            firstTimeUseCutoutView.rectToCutout.bottom.roundToInt().toDp() + paddingBetweenCutoutAndCardInDp
                        }
                    }
                    ftuCalloutCard.setMarginsDp(
                            null,
                            topMarginOfCard
                    )
                    // For it to take effect, we have to request that the ftuCalloutCard view is actually laid out again
                    ftuCalloutCard.requestLayout()
                }
                    // The callout is attached only once the calloutView callback runs. The card
                    // layout listener above fires on a later layout pass, after this addView.
                    parent.addView(firstTimeUseCallout)
            }
        }
    }
}
