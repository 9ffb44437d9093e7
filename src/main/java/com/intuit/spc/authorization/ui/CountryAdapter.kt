/*
 * Supplies Country rows to an Android list or spinner through ArrayAdapter: getView draws the
 * selected item and getDropDownView draws each row of the open list. Both reuse a recycled view
 * when one is given, first put every child back to VISIBLE, and then fill the name, code and a
 * flag emoji built from the two-letter iso2 code. The flags useCountryNameForView and
 * hideCountryCode are read on every call, so changing them affects only rows bound after the
 * change.
 */
package com.intuit.spc.authorization.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.intuit.identity.common.Country
import com.intuit.spc.authorization.R

import java.util.Locale

/**
 * The layout resource passed to ArrayAdapter is 0 because both view methods inflate their own
 * layouts and never use it.
 */
internal class CountryAdapter(context: Context, countries: List<Country>) : ArrayAdapter<Country>(context, 0, countries) {

    // *************************************************************************
    // Vars
    // *************************************************************************

    var useCountryNameForView: Boolean = false
    /**
     * When true, each drop-down row collapses its country code view after binding; getView ignores
     * this flag.
     */
    var hideCountryCode: Boolean = false

    // *************************************************************************
    // Methods
    // *************************************************************************

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The view is inflated with attachToRoot false because the adapter returns it and the list
        // adds it to the parent.
        val adapterView = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_country_drop, parent, false)

        val emojiView: TextView = adapterView.findViewById(R.id.emoji)
        val countryNameView: TextView = adapterView.findViewById(R.id.country_name)
        val countryCodeView: TextView = adapterView.findViewById(R.id.country_code)
        val spacerView: View = adapterView.findViewById(R.id.spacer)

        // Make sure visibility is set to default if re-using a view
        if (convertView != null) {
            emojiView.visibility = View.VISIBLE
            countryNameView.visibility = View.VISIBLE
            countryCodeView.visibility = View.VISIBLE
            spacerView.visibility = View.VISIBLE
        }

        val country = getItem(position)

        country?.let {
            countryNameView.text = it.name
            countryCodeView.text = it.countryCode

            // Validate emoji attributes
            if (0 < it.iso2.length) {
                emojiView.text = getCountryFlagByCountryCode(it.iso2)
            }
            else {
                // The spacer is hidden together with the emoji so the row has no empty gap where
                // the flag would be.
                emojiView.visibility = View.GONE
                spacerView.visibility = View.GONE
            }
        }

        // Collapse the country code view when it should be hidden
        if (this.hideCountryCode) {
            // This runs after the item is bound, so it overrides the VISIBLE reset above.
            countryCodeView.visibility = View.GONE
        }

        return adapterView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val adapterView = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_country, parent, false)

        val emojiView: TextView = adapterView.findViewById(R.id.emoji)
        val countryNameView: TextView = adapterView.findViewById(R.id.country_name)

        // Make sure visibility is set to default if re-using a view
        if (convertView != null) {
            emojiView.visibility = View.VISIBLE
            countryNameView.visibility = View.VISIBLE
        }

        val country = getItem(position)

        country?.let {
            countryNameView.text = it.name

            // Validate emoji attributes
            if (0 < it.iso2.length) {
                // A non-empty iso2 that is not exactly two characters long gives an empty string,
                // so the emoji view stays visible but shows no text.
                emojiView.text = getCountryFlagByCountryCode(it.iso2)
            }
            else {
                emojiView.visibility = View.GONE
            }
        }

        // Collapse the country name view unless the country name should be used for this view
        if (!this.useCountryNameForView) {
            // By default the selected view shows only the flag, because the name is hidden unless
            // the caller sets useCountryNameForView.
            countryNameView.visibility = View.GONE
        }

        return adapterView
    }

    // Returns the flag emoji associated with the provided two-letter country code (ISO-3166-1)
    private fun getCountryFlagByCountryCode(countryCode: String?): String {
        var countryFlag = ""

        countryCode?.let {
            if (2 == countryCode.length) {
                // Each letter is moved into the Unicode regional indicator range, which starts at
                // U+1F1E6 for A. For "US", 'U' (0x55) becomes 0x1F1FA and 'S' becomes 0x1F1F8, and
                // that pair is shown as a flag.
                val offsetISO3166Code = 0x1F1E6 - 'A'.code
                val locale = Locale.getDefault()
                // The code is uppercased first so that lowercase codes such as "us" map to the
                // same symbols.
                val countryCodeIndexOneUppercase = countryCode.uppercase(locale)

                countryFlag += String(Character.toChars(Character.codePointAt(countryCodeIndexOneUppercase, 0) + offsetISO3166Code))
                countryFlag += String(Character.toChars(Character.codePointAt(countryCodeIndexOneUppercase, 1) + offsetISO3166Code))
            }
        }

        return countryFlag
    }
}
