package com.intuit.coreui.utils

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.TintableBackgroundView
import kotlin.jvm.JvmStatic

object CommonUIUtils {
    private var isRunningTest: Boolean? = null
    private const val kImageResolutionScreenHigh = "1.5x"
    private const val kImageResolutionScreenMedium = "1x"
    private const val kImageResolutionScreenXHigh = "2x"
    private const val kImageResolutionScreenXXHigh = "3x"
    private const val kImageResolutionScreenXXXHigh = "4x"

    /**
     * Convert Pixels to Density Pixel (DP)
     *
     * @param context, Activity or Application context
     * @param px, Pixels
     * @return DP value
     */
    @JvmStatic
    fun pxToDp(context: Context, px: Int): Float {
        val densityOfScreen = context.resources.displayMetrics.density
        // For example, 300px at density 3.0 gives 100dp.
        return px / densityOfScreen
    }

    /**
     * Convert DP to PX
     *
     * @param context, Activity or Application context
     * @param dp, Density pixels
     * @return Pixels value
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int {
        // Truncates toward zero. For example, 10dp at density 2.625 gives 26.25, returned as 26px.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }

    /**
     * Convert DP to PX
     *
     * @param context, Activity or Application context
     * @param dp, Density pixels
     * @return Pixels value
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        )
    }

    /**
     * Convert SP to PX
     *
     * @param context, Activity or Application context
     * @param sp, Sp value
     * @return Px value
     */
    @JvmStatic
    fun spToPx(context: Context, sp: Float): Float {
        // scaledDensity includes the user's font scale, so the result grows with system text size.
        val scale = context.resources.displayMetrics.scaledDensity
        return sp * scale
    }

    /*
       Getting Color from hexString

     */
    @JvmStatic
    fun getColorFromString(color: String?): Int {
        // Null or unparsable input yields 0, which is fully transparent black.
        var parsedColor = 0
        if (color != null) {
            try {
                parsedColor = Color.parseColor(color)
            } catch (ex: IllegalArgumentException) {

            }
        }
        return parsedColor
    }

    /*
     * it tints a button by the color passed in
     * @param button - the button you want to tint
     * @param color - the color to tint the button with
     * @return void
     */
    @JvmStatic
    fun tintButtonWithColor(button: View, color: Int) {
        // ColorStateList takes the first matching state set. The pressed state must come before
        // the empty set, which matches every state.
        val states = arrayOf(
            intArrayOf(
                android.R.attr.state_pressed
            ),
            intArrayOf()
        )
        // Alpha 153 of 255 is about 60% opacity for the pressed state.
        val pressedColor = Color.argb(
            153,
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )
        val colors = intArrayOf(
            pressedColor,
            color
        )
        // The view must implement TintableBackgroundView, otherwise this throws
        // ClassCastException.
        val tintBackgroundView= button as TintableBackgroundView
        tintBackgroundView.supportBackgroundTintList = ColorStateList(states, colors)
    }

    /*
     * it returns a drawable of a color
     * @param context - context to be able to get the drawable
     * @param drawableResId - drawable id
     * @param colorResId - the color to tint
     * @return drawable - it returns the tinted drawable
     */
    @JvmStatic
    fun tintDrawable(context: Context, drawableResId: Int, colorResId: Int): Drawable? {
        var drawable = ContextCompat.getDrawable(context, drawableResId)
        if (drawable != null) {
            // mutate() keeps the tint from reaching other drawables loaded from the same resource.
            drawable = drawable.mutate()
            if (drawable != null) {
                drawable = DrawableCompat.wrap(drawable)
                if (drawable != null) {
                    // SRC_IN keeps the drawable's shape and alpha but replaces its colour with the
                    // tint.
                    DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN)

                    DrawableCompat.setTint(
                        drawable,
                        ContextCompat.getColor(context, colorResId)
                    )
                }
            }
        }
        // Null when the drawable resource yields nothing.
        return drawable
    }

    /**
     * Calculated the density of the device between 1x and 4x
     * @param context - device/application context to get properties from
     */
    @JvmStatic
    fun getCalculatedDensity(context: Context): Float {
        val density = context.applicationContext.resources.displayMetrics.density
        // Snaps down to the nearest supported bucket. For example, 2.625 gives 2.0 and 0.75 gives
        // 1.0.
        return if (density.toDouble() >= 4) {
            4.0f
        } else if (density.toDouble() >= 3) {
            3.0f
        } else if (density >= 2.0f) {
            2.0f
        } else if (density >= 1.5f) {
            1.5f
        } else {
            1.0f
        }
    }

    /**
     * Method used to show the soft keyboard
     */
    @JvmStatic
    fun showSoftKeyboard(context: Context) {
        val inputMethodManager = context.getSystemService(
            Activity.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // This toggles rather than forces: an implicitly shown keyboard can be hidden by this
        // call.
        inputMethodManager.toggleSoftInput(
            InputMethodManager.SHOW_IMPLICIT,
            InputMethodManager.HIDE_IMPLICIT_ONLY
        )
    }

    /**
     * Method used to hide the keyboard
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val inputMethodManager = activity.getSystemService(
            Activity.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        val currentFocusView = activity.currentFocus
        // With nothing focused, the decor view's token is used. If that token is null too, nothing
        // happens.
        if (currentFocusView != null) {
            inputMethodManager.hideSoftInputFromWindow(
                currentFocusView.windowToken, 0
            )
        } else if (activity.window.decorView.windowToken != null) {
            inputMethodManager.hideSoftInputFromWindow(
                activity.window.decorView.windowToken, 0
            )
        }
    }

    /**
     * The result is computed once and cached. Synchronized so concurrent first calls record a
     * single answer.
     */
    @JvmStatic
    @Synchronized
    fun isRunningTest(): Boolean {
        if (isRunningTest == null) {
            isRunningTest = try {
                // Detects tests by whether the Espresso class is on the classpath.
                Class.forName("androidx.test.espresso.Espresso")
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        }
        return isRunningTest!!
    }

    /**
     * Returns a string with a clickable span starting at the link text
     *
     * @param fullText, Full text
     * @param linkText, string to highlight
     * @param clickableSpan, on clickable callback
     * @return span
     */
    @JvmStatic
    fun getTextWithLinkStyle(
        fullText: String, linkText: String,
        clickableSpan: ClickableSpan
    ): SpannableString {
        val spannable = SpannableString(fullText)

        // The span runs from the first occurrence of linkText to the end of fullText, not only
        // over linkText. linkText must occur in fullText.
        spannable.setSpan(
            clickableSpan, spannable.toString().indexOf(linkText),
            spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Sets spans to make sections of a String bold.
     *
     * @param fullString The text to set bold sections in
     * @param textsToBold The strings (sections) that should be bolded
     * @return A spannable string with the bolded text
     */
    @Deprecated("Suggested use of ExtendeHtml: https://wiki.example/display/ses/QBSE+for+Android+-+Bold+spans+in+TextViews")
    @JvmStatic
    fun makeSectionsOfStringBold(fullString: String, vararg textsToBold: String): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(fullString)

        for (sectionText in textsToBold) {
            if (sectionText.isNotEmpty()) {
                var start = 0
                // This trim treats every char <= ' ' as space. It is used only to skip sections
                // that are blank.
                var end = sectionText.length - 1
                val isSpaceString = { char: Char ->
                    char <= ' '
                }
                var startTrimmed = false
                while (start <= end) {
                    val spaceString = isSpaceString(sectionText[if (!startTrimmed) start else end])
                    if (!startTrimmed) {
                        if (!spaceString) {
                            startTrimmed = true
                        } else {
                            start++
                        }
                    } else {
                        if (!spaceString) break
                        end--
                    }
                }
                val trimmedText = sectionText.subSequence(start, end + 1).toString()
                if (trimmedText != "") {
                    // Matching uses the section as given, including its surrounding spaces.
                    var startIndexOf = fullString.indexOf(sectionText, 0)
                    // Bolds every non-overlapping occurrence. For example, "a" in "a b a" bolds
                    // 0..1 and 4..5.
                    while (startIndexOf >= 0) {
                        val endIndexOf = startIndexOf + sectionText.length
                        if (endIndexOf >= 0) {
                            spannableStringBuilder.setSpan(
                                StyleSpan(Typeface.BOLD), startIndexOf, endIndexOf, 0
                            )
                        }
                        startIndexOf = fullString.indexOf(sectionText, endIndexOf)
                    }
                }
            }
        }

        return spannableStringBuilder
    }


    /**
     * Get the image resolution string for the specified screen resolution.
     */
    @JvmStatic
    fun getImageResolutionString(calculatedDensity: Float): String {
        // Same thresholds as getCalculatedDensity. For example, 2.625 gives "2x".
        return if (calculatedDensity.toDouble() >= 4) {
            kImageResolutionScreenXXXHigh
        } else if (calculatedDensity.toDouble() >= 3) {
            kImageResolutionScreenXXHigh
        } else if (calculatedDensity >= 2.0f) {
            kImageResolutionScreenXHigh
        } else if (calculatedDensity >= 1.5f) {
            kImageResolutionScreenHigh
        } else {
            kImageResolutionScreenMedium
        }
    }
}
