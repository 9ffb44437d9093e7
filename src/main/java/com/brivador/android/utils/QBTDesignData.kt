/*
 * Applies theme-driven typography to a TextView. setTypography resolves each theme attribute
 * through the private getters, turns the family name, style and weight into a Typeface (a font
 * resource, or sans serif as fallback), then converts the pixel letter spacing and target line
 * height into what TextView expects. Because line spacing is measured from the paint's font
 * metrics, the typeface must be set before that step.
 */
package com.brivador.android.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.core.content.res.ResourcesCompat
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Holds only companion functions and keeps no state.
 */
class QBTDesignData {
    companion object {
        /**
         * Returns the raw TypedValue data, which for a color attribute is the ARGB int; an
         * unresolved attribute leaves it 0.
         */
        fun getThemedColor(context: Context, @AttrRes colorAttr: Int): Int {
            TypedValue().run {
                context.theme.resolveAttribute(colorAttr, this, true)
                return data
            }
        }

        private fun getThemedDimension(context: Context, @AttrRes integerAttr: Int): Int {
            TypedValue().run {
                context.theme.resolveAttribute(integerAttr, this, true)
                // Converts the dimension to pixels with the display metrics and rounds, e.g. 2dp
                // at density 3 gives 6.
                return getDimension(context.resources.displayMetrics).roundToInt()
            }
        }

        private fun getThemedInteger(context: Context, @AttrRes integerAttr: Int): Int {
            TypedValue().run {
                context.theme.resolveAttribute(integerAttr, this, true)
                return data
            }
        }

        private fun getThemedString(
            context: Context,
            @AttrRes integerAttr: Int
        ): String {
            TypedValue().run {
                context.theme.resolveAttribute(integerAttr, this, true)
                // Gives an empty string when the attribute has no string value, which
                // getCompatTypeface maps to sans serif.
                return string?.toString() ?: ""
            }
        }

        private fun getThemedTypeface(
            context: Context,
            fontFamily: String,
            fontStyle: String,
            fontWeight: Int
        ): Typeface {
            getCompatTypeface(fontFamily, context).apply {
                // From API 28 the numeric weight is used directly; older versions only get bold or
                // normal. Both take the italic style from fontStyle.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // The boolean selects italic only when fontStyle is "italic", ignoring case.
                    Typeface.create(this, fontWeight, fontStyle.equals("italic", true))
                } else {
                    Typeface.create(this, getOlderFontStyle(fontStyle.equals("italic", true), fontWeight))
                }
            }
        }

        private fun getCompatTypeface(
            fontFamily: String,
            context: Context
        ): Typeface {
            // "system", "roboto" and an empty name all map to the platform sans serif.
            return when (fontFamily.lowercase(Locale.getDefault())) {
                "system",
                "roboto",
                "" -> {
                    Typeface.SANS_SERIF
                }
                else -> {
                    // Looks up a font resource by the given name; id 0 means no match, so it falls
                    // back to sans serif.
                    context.resources.getIdentifier(fontFamily, "font", context.packageName).takeIf { it != 0 }
                        ?.let {
                            ResourcesCompat.getFont(context, it)
                        } ?: Typeface.SANS_SERIF
                }
            }
        }

        @SuppressLint("ResourceType")
        fun setTypography(
            textView: TextView,
            @AttrRes fontNameAttrRes: Int,
            @AttrRes colorAttrRes: Int,
            @AttrRes fontStyleAttrRes: Int,
            @AttrRes fontWeightAttrRes: Int,
            @AttrRes lineHeightAttrRes: Int,
            @AttrRes letterSpacingRes: Int? = null
        ) {
            textView.apply {
                // Get theme attr values from context theme
                val localContext = context
                val themedColor = getThemedColor(localContext, colorAttrRes)
                val themedFontFamily = getThemedString(localContext, fontNameAttrRes)
                val themedFontStyle = getThemedString(localContext, fontStyleAttrRes)
                // Without a letter-spacing attribute the spacing is 0.
                val themedLetterSpacing = letterSpacingRes?.run { getThemedDimension(localContext, letterSpacingRes) } ?: 0
                val themedFontWeight = getThemedInteger(localContext, fontWeightAttrRes)
                val lineHeight = getThemedDimension(localContext, lineHeightAttrRes)

                // Set theme attr values to text view
                setTextColor(themedColor)
                typeface = getThemedTypeface(localContext, themedFontFamily, themedFontStyle, themedFontWeight)
                // TextView letter spacing is in ems, so the pixel value is divided by the text
                // size, e.g. 3 px on 30 px text gives 0.1.
                letterSpacing = themedLetterSpacing / textSize
                val multiplier = 1F
                // Extra spacing is the target line height minus the font's natural height, e.g. a
                // 24 px target with bottom minus top of 19 px adds 5 px per line.
                val add = lineHeight.toFloat() - (paint.fontMetrics.bottom - paint.fontMetrics.top)

                setLineSpacing(add, multiplier)
            }
        }

        /**
         * Maps a numeric weight onto the four style constants for platforms before API 28.
         */
        private fun getOlderFontStyle(isItalic: Boolean, fontWeight: Int): Int {
            return when {
                isItalic -> {
                    when {
                        // A weight above 550 counts as bold, e.g. 600 gives BOLD_ITALIC and 500
                        // gives ITALIC.
                        fontWeight > 550 ->
                            Typeface.BOLD_ITALIC
                        else ->
                            Typeface.ITALIC
                    }
                }
                fontWeight > 550 ->
                    Typeface.BOLD
                else ->
                    Typeface.NORMAL
            }
        }
    }
}
