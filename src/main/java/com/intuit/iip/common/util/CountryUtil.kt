/*
 * Loads countries from the "Countries" asset, parsing each line into a Country with a localized
 * display name, an upper-case ISO code and a "+"-prefixed dialing code, then sorts them by display
 * name. Read failures are logged rather than thrown, leaving either the lines parsed so far or an
 * empty list. The filter and index helpers match countries by ISO code, ignoring case.
 */
package com.intuit.iip.common.util

import android.content.Context

import com.intuit.identity.Logger
import com.intuit.identity.common.Country

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale
import java.util.regex.Pattern

import kotlin.jvm.JvmStatic

object CountryUtil {
    /**
     * Three comma-separated fields: the first is ignored, the second is the ISO code and the third
     * must start with digits. "United States,us,1" gives groups "us" and "1".
     */
    private val countryStringPattern = Pattern.compile("^\\s*([^,]+)\\s*,\\s*([^,]+)\\s*,\\s*(\\d+)")

    @JvmStatic
    fun readSortedCountryListFromFile(context: Context): MutableList<Country> {
        return try {
            // If the asset cannot be opened, the IOException is caught below and an empty list is
            // returned; the reader is closed by readCountryListFromBufferedReader.
            val countryStream = BufferedReader(InputStreamReader(context.assets.open("Countries")))
            val countries = readCountryListFromBufferedReader(countryStream)
            sortCountryList(countries)
            countries
        } catch (e: IOException) {
            Logger.getInstance().logError("Failed to read countries from file with error: $e")
            mutableListOf()
        }
    }

    /**
     * Plain String.compareTo, so the order is case-sensitive and not locale-aware.
     */
    private fun sortCountryList(countryList: MutableList<Country>) =
        countryList.sortWith { first, second -> first.name.compareTo(second.name) }

    fun readCountryListFromBufferedReader(reader: BufferedReader): MutableList<Country> {
        val countryList = mutableListOf<Country>()
        try {
            // Lines that fail to parse are skipped; an IOException mid-read keeps the countries
            // read up to that point.
            reader.forEachLine { line -> parseCountryFromString(line)?.let { countryList.add(it) } }
        } catch (ioe: IOException) {
            Logger.getInstance().logError("Failed to read Countries file with error: $ioe")
        } finally {
            try {
                reader.close()
            } catch (e: IOException) {
                Logger.getInstance().logError("Failed to close Countries file reader with error: $e")
            }
        }
        return countryList
    }

    internal fun parseCountryFromString(countryString: String): Country? {
        val matcher = countryStringPattern.matcher(countryString)
        // find, not matches, so any text after the digits is ignored.
        return if (matcher.find()) {
            val countryIso = matcher.group(2)
            val phoneCode = matcher.group(3)
            // For "us" this gives the name in the default locale, e.g. "United States", stored
            // with "US" and "+1".
            val countryDisplay = Locale("", countryIso).displayCountry
            Country(countryDisplay, countryIso.uppercase(Locale.ROOT), "+$phoneCode")
        } else {
            Logger.getInstance().logWarn("Malformatted entry in country file: \"$countryString\"")
            null
        }
    }

    @JvmStatic
    fun filterCountryList(countryList: List<Country>, allowedCountryIso2Codes: List<String>): MutableList<Country> {
        val filteredCountries = mutableListOf<Country>()
        countryList.iterator().forEach { country ->
            for (iso2Code in allowedCountryIso2Codes) {
                if (country.iso2.equals(iso2Code, ignoreCase = true)) {
                    filteredCountries.add(country)
                    break
                }
            }
        }
        return filteredCountries
    }

    @JvmStatic
    fun indexOfCountry(country: Country?, countryList: List<Country>?): Int {
        // Returns -1 for a null country, a null or empty list, and, through indexOfFirst, when no
        // ISO code matches.
        return if (country == null || countryList == null || countryList.isEmpty()) {
            -1
        } else {
            countryList.indexOfFirst { it.iso2.equals(country.iso2, ignoreCase = true) }
        }
    }
}
