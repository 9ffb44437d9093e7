/*
 * Android UI helpers that convert between px, dp and sp using the context's display metrics, parse
 * and apply colors, tint views and drawables, show and hide the soft keyboard, and build styled
 * text spans. Apart from the cached test flag, the helpers keep no state, and each public function
 * is @JvmStatic so Java callers can reach it without the object instance. getCalculatedDensity
 * rounds the screen density down to a bucket, and that bucket can be passed to
 * getImageResolutionString to get the matching resolution suffix.
 */
package com.intuit.qbdsandroid.utils

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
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

object CommonUIUtils {

    /**
     * Suffixes returned by getImageResolutionString, one per density bucket from 1 up to 4.
     */
    private const val kImageResolutionScreenMedium = "1x"
    private const val kImageResolutionScreenHigh = "1.5x"
    private const val kImageResolutionScreenXHigh = "2x"
    private const val kImageResolutionScreenXXHigh = "3x"
    private const val kImageResolutionScreenXXXHigh = "4x"

    @JvmStatic
    fun pxToDp(context: Context, px: Int): Float {
        // Dividing by density gives dp; for example, 300 px at density 3 gives 100f.
        val densityDpi = context.resources.displayMetrics.density
        return px / densityDpi
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int {
        // The Int overload truncates the result: 10 dp at density 2.625 gives 26.25, which becomes
        // 26.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics,
        ).toInt()
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float {
        val r: Resources = context.resources
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            r.displayMetrics,
        )
    }

    @JvmStatic
    fun spToPx(context: Context, sp: Float): Float {
        // scaledDensity includes the user's font scale, so the same sp value gives more pixels
        // when system text is enlarged.
        val scaledDensity = context.resources.displayMetrics.scaledDensity
        return sp * scaledDensity
    }

    @JvmStatic
    fun getColorFromString(color: String?): Int {
        // Color.parseColor throws IllegalArgumentException on an unknown format, so both null and
        // bad input return 0, which is the same value as fully transparent black.
        try {
            return if (color != null) {
                Color.parseColor(color)
            } else {
                0
            }
        } catch (ex: IllegalArgumentException) {
            return 0
        }
    }

    @JvmStatic
    fun tintButtonWithColor(button: View, color: Int) {
        // ColorStateList uses the first state set that matches, and the empty set matches every
        // state, so the pressed entry must come first or it would never be used.
        val colorStates =
            arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf())
        // The pressed color keeps the RGB of the given color and forces alpha to 153 of 255, about
        // 60% opacity, whatever alpha the input had.
        val pressedColor = Color.argb(
            153,
            Color.red(color),
            Color.green(color),
            Color.blue(color),
        )
        val colors = intArrayOf(pressedColor, color)
        // The button must implement TintableBackgroundView, otherwise the cast on the next line
        // throws ClassCastException.
        val colorStateList = ColorStateList(colorStates, colors)
        (button as TintableBackgroundView).supportBackgroundTintList = colorStateList
    }

    @JvmStatic
    fun tintDrawable(context: Context, drawableResId: Int, colorResId: Int): Drawable? {
        var wrappedDrawable = ContextCompat.getDrawable(context, drawableResId)
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource; a missing resource leaves null and the function returns
        // null.
        wrappedDrawable = wrappedDrawable?.mutate()
        wrappedDrawable?.let {
            wrappedDrawable = DrawableCompat.wrap(wrappedDrawable!!)
        }
        wrappedDrawable?.let {
            // SRC_IN keeps the drawable's alpha shape and replaces its colors with the tint.
            DrawableCompat.setTintMode(wrappedDrawable!!, PorterDuff.Mode.SRC_IN)
            DrawableCompat.setTint(wrappedDrawable!!, ContextCompat.getColor(context, colorResId))
        }
        return wrappedDrawable
    }

    @JvmStatic
    fun getCalculatedDensity(context: Context): Float {
        // Density is rounded down to the nearest bucket: 2.625 gives 2f, 3.5 gives 3f, and
        // anything below 1.5 gives 1f.
        val density = context.applicationContext.resources.displayMetrics.density
        return when {
            density >= 4 -> 4f
            density >= 3 -> 3f
            density >= 2 -> 2f
            density >= 1.5f -> 1.5f
            else -> 1f
        }
    }

    @JvmStatic
    fun showSoftKeyboard(context: Context) {
        val imm: InputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput switches the keyboard's current visibility rather than always showing
        // it.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val imm: InputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The focused view's window token is used when there is one; otherwise the decor view's
        // token is used, but only once it is attached and has a non-null token.
        val view: View? = activity.currentFocus
        view?.let {
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        } ?: run {
            if (activity.window.decorView.windowToken != null) {
                imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
            }
        }
    }

    /**
     * Null means not yet checked; the first call to isRunningTest sets it, and later calls return
     * the cached value.
     */
    private var isRunningTest: Boolean? = null

    /**
     * @return `true` if the app is running tests, `false` otherwise
     */
    @JvmStatic
    @Synchronized
    fun isRunningTest(): Boolean {
        // lazy load the isRunningTest
        if (isRunningTest == null) {
            // The answer depends only on whether the Espresso class can be loaded from the
            // classpath, and @Synchronized makes the check and assignment happen once across
            // threads.
            try {
                // Espresso is a library that is used for activity test and we are relying on this to be loaded while running tests
                Class.forName("androidx.test.espresso.Espresso")
                isRunningTest = true
            } catch (e: ClassNotFoundException) {
                isRunningTest = false
            }
        }

        return isRunningTest!!
    }

    @JvmStatic
    fun getTextWithLinkStyle(fullText: String, linkText: String, clickableSpan: ClickableSpan): SpannableString {
        val spannableString = SpannableString(fullText)
        // The span runs from the first occurrence of linkText to the end of fullText, not only
        // across linkText.
        val startIndex = spannableString.toString().indexOf(linkText)
        spannableString.setSpan(clickableSpan, startIndex, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    @JvmStatic
    @Deprecated(
        message = "Suggested use of ExtendeHtml: https://docs.example/BoldSpans.md/ " +
            "or JPC QbdsAnnotatedString https://docs.example/QbdsAnnotatedStrings.md/",
    )
    fun makeSectionsOfStringBold(fullString: String, vararg textsToBold: String): SpannableStringBuilder {
        val ssb = SpannableStringBuilder(fullString)
        textsToBold.forEach { s ->
            // skip texts that are blank once trimmed
            if (s.isNotEmpty()) {
                val text = s
                // The two-phase scan first moves firstPosition past leading characters at or below
                // ' ', then moves lastPosition back past trailing ones; with " ab " it ends with
                // first 1 and last 2.
                var lastPosition = s.length - 1
                var firstPosition = 0
                var firstNonSpaceFound = false
                var lastNonSpaceFound = false

                while (lastNonSpaceFound.not() && firstPosition <= lastPosition) {
                    val elementIsSpace =
                        if (firstNonSpaceFound.not()) text[firstPosition] <= ' ' else text[lastPosition] <= ' '

                    if (firstNonSpaceFound) {
                        if (elementIsSpace) {
                            lastPosition--
                        } else {
                            lastNonSpaceFound = true
                        }
                    } else {
                        if (elementIsSpace) {
                            firstPosition++
                        } else {
                            firstNonSpaceFound = true
                        }
                    }
                }

                // After the increment lastPosition is exclusive, so an all-blank text such as "  "
                // gives an empty subsequence (2,2) and is skipped.
                lastPosition++

                if (s.subSequence(firstPosition, lastPosition).toString() != "") {
                    var didHaveSubstring = true
                    var startPosition = 0
                    while (didHaveSubstring) {
                        // Matching uses the untrimmed s, and each search resumes at the previous
                        // match end, so occurrences never overlap: with "aaa" and "aa" only 0..2
                        // is bolded.
                        val startIndex = fullString.indexOf(s, startPosition)
                        val endIndex = startIndex + s.length

                        if (startIndex >= 0 && endIndex >= 0) {
                            startPosition = endIndex
                            ssb.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, 0)
                        } else {
                            // indexOf returns -1 once no further match exists, which ends the loop
                            // for this text.
                            didHaveSubstring = false
                        }
                    }
                }
            }
        }

        return ssb
    }

    @JvmStatic
    fun getImageResolutionString(calculatedDensity: Float): String {
        return when {
            // Thresholds mirror getCalculatedDensity, so a raw density such as 2.625 also maps to
            // "2x".
            calculatedDensity >= 4f -> kImageResolutionScreenXXXHigh
            calculatedDensity >= 3f -> kImageResolutionScreenXXHigh
            calculatedDensity >= 2f -> kImageResolutionScreenXHigh
            calculatedDensity >= 1.5f -> kImageResolutionScreenHigh
            else -> kImageResolutionScreenMedium
        }
    }
}
