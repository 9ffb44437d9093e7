package com.intuit.spc.authorization.ui.challenge.onetimepassword.codeentry

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.intuit.spc.authorization.R

/**
 * A dynamic view that provides visual feedback into the status of the code entry field.
 *
 * This view provides a dynamic bitmap that has a unique color for each character in the code.
 * Each character maps into one stripe of the bitmap, and the color of each stripe represents
 * the input status of its corresponding character.  The color options are defined below.
 *
 * This bitmap is set for the view's "background" so that it does not obscure the reveal of each
 * entered character (slightly hacky).
 */
internal class CodeEntryIndicatorView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    // The length of the code being entered
    private var codeLength :Int = 0

    // Letter spacing in pixels of each character entered
    private var letterSpacing :Int = 0

    // The length of the code that has been submitted so far.
    private var enteredCodeLength :Int = 0

    // The length of each gap between boxes.
    private val gapSize = resources.getDimensionPixelSize(R.dimen.intuit_identity_spacing_xx_small)

    // The current status of the code entry.
    private var codeEntryStatus :CodeEntryStatus? = null

    // A bitmap that changes colors based on characters entered by the user.
    private var backgroundBitmap : Bitmap? = null

    // A paint object for unactivated code fields.
    private val unactivatedColor = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.intuit_identity_unactivated_text_color)
        style = Paint.Style.FILL
        strokeWidth = 1f
    }

    // A paint object for activated code fields.
    private val activatedColor = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.intuit_identity_activated_text_color)
        style = Paint.Style.FILL
        strokeWidth = 1f
    }

    // A paint object for code fields in the ERROR status.
    private val errorColor = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.intuit_identity_error_text_color)
        style = Paint.Style.FILL
        strokeWidth = 1f
    }

    // A paint object for code fields in the SUCCESS status.
    private val successColor= Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.intuit_identity_success_text_color)
        style = Paint.Style.FILL
        strokeWidth = 1f
    }

    /**
     * Redraws the background bitmap pattern to be a series of alternating UNACTIVATED/ACTIVATED
     * and SUCCESS/ERROR box patterns.
     */
    private fun redrawBackground() {
        // A zero code length means the length has not been set yet; skipping avoids dividing by
        // zero when computing stripe width.
        if (codeLength > 0) {
            if (backgroundBitmap != null) {
                val canvas = Canvas(backgroundBitmap!!)

                // First reset the background.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

                // Now draw the content
                var x = 0.5f * letterSpacing
                // Example: width 360, letterSpacing 20, codeLength 6 gives totalWidth 240 and
                // stripe width 40; x starts at 10 and advances 60 per stripe.
                val totalWidth = measuredWidth.toFloat() - (letterSpacing * codeLength)
                val width = totalWidth / codeLength
                // Each stripe grows by halfGapSize on both sides, so adjacent stripes stay exactly
                // gapSize apart (letterSpacing minus twice halfGapSize).
                val halfGapSize = (letterSpacing - gapSize) * 0.5f

                for (offset in 0 until codeLength) {
                    // COMPLETE and FAILED colour every stripe; otherwise only the stripe at the
                    // next entry position is activated, and none is once enteredCodeLength reaches
                    // codeLength.
                    val colorPaint = when (codeEntryStatus) {
                        CodeEntryStatus.COMPLETE -> successColor
                        CodeEntryStatus.FAILED -> errorColor
                        else -> if (enteredCodeLength == offset) activatedColor else unactivatedColor
                    }

                    canvas.drawRect(x - halfGapSize, 0f, x + width + halfGapSize, measuredHeight.toFloat(), colorPaint)
                    x += letterSpacing + width
                }
            }

            // Set the new background
            background = BitmapDrawable(resources, backgroundBitmap)
        }
    }

    /**
     * Creates a bitmap that has the same dimensions as this view.
     */
    private fun makeNewBitmap() {
        // Bitmap.createBitmap throws for a zero width or height, so the bitmap stays as it was
        // until layout gives a real size.
        if (measuredWidth > 0 && measuredHeight > 0) {
            backgroundBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
        }
    }

    /**
     * Updates the UI indicator using new data about the status of the code entering process.
     */
    fun updateIndicator(newEnteredCodeLength: Int, newCodeEntryStatus: CodeEntryStatus) {
        codeEntryStatus = newCodeEntryStatus
        enteredCodeLength = newEnteredCodeLength
        redrawBackground()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // The bitmap must match the measured size, so it is rebuilt only when the bounds change,
        // then repainted.
        if (changed) {
            makeNewBitmap()
            redrawBackground()
        }
    }

    /**
     * Sets the code length and the letter spacing.
     */
    fun setCodeLengthAndLetterSpacing(newCodeLength: Int, newLetterSpacing: Int) {
        // This does not redraw; new values show on the next updateIndicator call or bounds change.
        codeLength = newCodeLength
        letterSpacing = newLetterSpacing
    }
}
