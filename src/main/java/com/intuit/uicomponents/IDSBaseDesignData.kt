/*
 * Resolves theme attributes into colors, pixel sizes, numbers, strings and typefaces, and applies
 * a group of them as typography to a TextView. Each getter resolves the attribute against the
 * context's theme, following references, and reads one field of the resulting TypedValue; the
 * return value of resolveAttribute is ignored, so an unresolved attribute yields that field's
 * default. setTypography chains several getters, builds a typeface through getThemedTypeface and
 * getCompatTypeface, then derives the extra line spacing. The functions keep no state between
 * calls.
 */
package com.intuit.uicomponents

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import java.util.Locale

import kotlin.math.roundToInt

class IDSBaseDesignData {

    companion object {
        /**
         * Returns the raw data word, which is the packed ARGB value when the attribute resolves to
         * a color.
         */
        fun getThemedColor(context: Context, colorAttr: Int): Int {
            val typedValue = TypedValue()
            val theme: Resources.Theme = context.theme
            theme.resolveAttribute(colorAttr, typedValue, true)
            return typedValue.data
        }

        fun getThemedDimension(context: Context, integerAttr: Int) : Int {
            val typedValue = TypedValue()
            val theme: Resources.Theme = context.theme
            theme.resolveAttribute(integerAttr, typedValue, true)
            // getDimension applies the unit stored in the value (dp, sp, px) using the display
            // density, and the float is rounded; for example 16dp at density 2.75 gives 44.0 and
            // so 44 px.
            return typedValue.getDimension(context.resources.displayMetrics).roundToInt()
        }

        fun getThemedInteger(context: Context, integerAttr: Int) : Int {
            val typedValue = TypedValue()
            val theme: Resources.Theme = context.theme
            theme.resolveAttribute(integerAttr, typedValue, true)
            return typedValue.data
        }

        fun getThemedBoolean(context: Context, integerAttr: Int) : Boolean {
            val typedValue = TypedValue()
            val theme: Resources.Theme = context.theme
            theme.resolveAttribute(integerAttr, typedValue, true)
            // Only a string form equal to "true", ignoring case, gives true; a value with no
            // string form reads as "null" here and gives false.
            return typedValue.string.toString().toBoolean()
        }

        fun getThemedResourceId(context: Context, integerAttr: Int) : Int {
            val typedValue = TypedValue()
            val theme: Resources.Theme = context.theme
            theme.resolveAttribute(integerAttr, typedValue, true)
            // Non-zero only when the attribute resolved through a resource reference.
            return typedValue.resourceId
        }

        fun getThemedResourceString(context: Context, integerAttr: Int): Any {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(integerAttr, typedValue, true)
            // coerceToString renders the value as text whatever its type, and the result is
            // returned as Any.
            return typedValue.coerceToString()
        }

        fun getThemedString(context: Context, integerAttr: Int) : String {
            val typedValue = TypedValue()
            val theme: Resources.Theme = context.theme
            theme.resolveAttribute(integerAttr, typedValue, true)
            // An attribute with no string form gives an empty string instead of null.
            return typedValue.string?.toString() ?: ""
        }

        fun getThemedFloat(context: Context, floatAttr: Int): Float {
            val typedValue = TypedValue()
            val theme: Resources.Theme = context.theme
            theme.resolveAttribute(floatAttr, typedValue, true)
            // Reads the data word as a float.
            return typedValue.float
        }

        /**
         * Parses space-separated dp values without touching the theme, e.g. "8dp 16dp" gives the
         * pixel sizes of 8 and 16 dp. An empty input, a double space or a non-numeric part reaches
         * toFloat and throws NumberFormatException.
         */
        fun getThemedIntegerArray(insets: String): ArrayList<Int> {
            val stringList = insets.split(" ")
            val list = ArrayList<Int>()
            for (string in stringList) {
                list.add(Utility.getPixelsFromDP(string.removeSuffix("dp").toFloat()))
            }
            return list
        }

        fun getThemedTypeface(context: Context, font: String, fontStyle: String, weight: Int): Typeface {
            val compatTypeface: Typeface = getCompatTypeface(font, context)
            val typeface: Typeface
            // On API 28 and later the numeric weight is passed on as it is; before that it is
            // reduced to the NORMAL, BOLD or ITALIC style constants by getOlderFontStyle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                typeface = Typeface.create(compatTypeface, weight, fontStyle.equals("italic", true))
            } else {
                typeface = Typeface.create(compatTypeface, getOlderFontStyle(fontStyle.equals("italic", true), weight))
            }
            return typeface
        }

        private fun getCompatTypeface(font: String, context: Context): Typeface {
            // The lowercased name is only used for matching the built-in names; the resource
            // lookup below uses the name as given. The trailing !! turns a null from getFont into
            // a thrown NullPointerException.
            return when (font.lowercase(Locale.getDefault())) {
                "", "system", "roboto" -> Typeface.SANS_SERIF
                else -> {
                    val fontResourceId = context.resources.getIdentifier(font, "font", context.packageName)
                    // getIdentifier returns 0 when no font resource of that name exists, and the
                    // sans-serif family is used instead.
                    if (fontResourceId != 0) ResourcesCompat.getFont(context, fontResourceId) else Typeface.SANS_SERIF
                }
            }!!
        }

        fun setChoiceTextTypography(textView: TextView) {
            // Choice labels pass 0 as the font-style attribute, so no theme attribute controls
            // italics for them.
            setTypography(
                textView,
                R.attr.ids_choice_label_default_color,
                R.attr.ids_choice_label_default_font_family,
                0,
                R.attr.ids_choice_label_default_font_size,
                R.attr.ids_choice_label_default_font_weight,
                R.attr.ids_choice_label_default_line_height
            )
        }

        fun setTypography(textView: TextView, colorAttrRes: Int, fontNameAttrRes: Int, fontStyleAttrRes: Int, fontSizeAttrRes: Int, fontWeightAttrRes: Int, lineHeightAttrRes: Int) {
            val color = getThemedColor(textView.context, colorAttrRes)
            val fontName = getThemedString(textView.context, fontNameAttrRes)
            val fontStyle = getThemedString(textView.context, fontStyleAttrRes)
            // The pixel size is turned back into a unit-free number, because the textSize setter
            // treats its argument as scaled (sp) units.
            val fontSize = Utility.getDPFromPixels(getThemedDimension(textView.context, fontSizeAttrRes))
            val fontWeight = getThemedInteger(textView.context, fontWeightAttrRes)
            val lineHeight = getThemedDimension(textView.context, lineHeightAttrRes).toFloat()

            textView.setTextColor(color)
            textView.typeface = getThemedTypeface(textView.context, fontName, fontStyle, fontWeight)
            textView.textSize = fontSize
            // Extra spacing is the themed line height minus the natural height of the font, read
            // from the paint after the typeface and size above are set, so this must stay last;
            // e.g. 24 px minus a 21 px font height adds 3 px, and a taller font gives a negative
            // value.
            textView.setLineSpacing(lineHeight - (textView.paint.fontMetrics.bottom - textView.paint.fontMetrics.top), 1f)
        }

        /**
         * Weights above 550 count as bold, so 600 or more is bold and 500 is normal; italic with
         * weight 700 gives BOLD_ITALIC.
         */
        private fun getOlderFontStyle(isItalic: Boolean, weight: Int): Int {
            return if (isItalic && weight > 550) {
                Typeface.BOLD_ITALIC
            } else if (isItalic) {
                Typeface.ITALIC
            } else if (weight > 550) {
                Typeface.BOLD
            } else {
                Typeface.NORMAL
            }
        }
    }

}
