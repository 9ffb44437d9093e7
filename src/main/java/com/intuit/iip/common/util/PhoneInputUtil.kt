/*
 * Phone-entry helpers built on libphonenumber and a "Countries" asset. They check country support,
 * detect the device country, infer a Country from a number, and compare, format and parse numbers.
 * Support checks look up ISO2 codes in ConfigurationUtil.supportedCountriesForSMSMessaging.
 * Country lookups go through countryFromIso2Code, which reads and parses the whole asset on every
 * call, so getPhoneCountryCode and the list-of-codes countryFromPhone reopen it once per code
 * checked. Parse failures are caught and mapped to fallback values.
 */
package com.intuit.iip.common.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.google.i18n.phonenumbers.AsYouTypeFormatter
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.intuit.identity.Logger
import com.intuit.identity.common.Country
import com.intuit.spc.authorization.handshake.internal.configuration.ConfigurationUtil
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale

object PhoneInputUtil {
    @JvmStatic
    fun countrySupportsVoiceOTP(country: Country): Boolean {
        val phoneCountry = country.iso2
        if (ConfigurationUtil.supportedCountriesForSMSMessaging.contains(phoneCountry)) {
            return true
        }

        Logger.getInstance().logInfo("User country $phoneCountry is not supported")

        return false
    }

    @JvmStatic
    fun isSmsSupportedForCountry(phoneCountry: Country): Boolean {
        return ConfigurationUtil.supportedCountriesForSMSMessaging
            .contains(phoneCountry.iso2)
    }

    @JvmStatic
    fun getPhoneCountryCode(context: Context): String? {
        // The safe cast leaves telephonyManager null when the service is missing, which makes the
        // first candidate null and therefore invalid.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE)
                as? TelephonyManager
        // Candidates are tried in order: network country, then default locale country, then "US".
        // Each must match an asset entry ignoring case, so if the asset can't be read, both checks
        // fail and "US" is returned.
        var countryCode = telephonyManager?.networkCountryIso
        if (!isValidCountryIso(context.applicationContext, countryCode)) {
            countryCode = Locale.getDefault().country
        }
        if (!isValidCountryIso(context.applicationContext, countryCode)) {
            countryCode = "US"
        }
        countryCode ?: return null
        // Uppercased because the telephony and locale values may differ in case from the asset's
        // ISO2 codes; for example, a network value "gb" becomes "GB".
        return countryCode.uppercase()
    }

    private fun isValidCountryIso(context: Context, countryIso: String?): Boolean {
        val country = countryFromIso2Code(context, countryIso)

        return country != null
    }

    fun countryFromPhone(phoneNumber: String?, countries: List<Country>?): Country {
         // A null or empty number or list yields a hard-coded United States entry, not a list
         // member; otherwise the first list entry is the fallback.
         if (phoneNumber.isNullOrEmpty() || countries.isNullOrEmpty()) { return Country("United States", "US", "+1") }
        var inferredCountry: Country = countries[0]

        try {
            val phoneNumUtil = PhoneNumberUtil.getInstance()
            // A number without a leading '+' is interpreted with US as its region.
            val normalizedNumberData = phoneNumUtil.parseAndKeepRawInput(phoneNumber, "US")
            val inferredRegionCode = phoneNumUtil.getRegionCodeForNumber(normalizedNumberData)
            Logger.getInstance().logInfo("Inferred region: $inferredRegionCode from phoneNumber $phoneNumber")
            inferredRegionCode ?: return inferredCountry
            // A region absent from the list keeps the first entry; for example, a valid "+44"
            // London number against [US, GB] gives GB, and against [US, CA] gives US.
            inferredCountry = countries.find { country -> country.iso2 == inferredRegionCode } ?: return inferredCountry
        } catch (e: Exception) {
            Logger.getInstance().log(e)
        }

        return inferredCountry
    }

    fun countryFromPhone(
        context: Context,
        phoneNumber: String?,
        countries: List<String>?
    ): Country {
        // Codes not found in the asset are dropped with a warning; if none survive, the overload
        // below returns its United States default.
        val countryList = ArrayList<Country>()
        countries?.let {
            for (countryCode in countries) {
                val country = countryFromIso2Code(context, countryCode)
                if (country != null) {
                    countryList.add(country)
                } else {
                    Logger.getInstance().logWarn("Invalid country code $countryCode in countries list is being ignored")
                }
            }
        }
        return countryFromPhone(
            phoneNumber,
            countryList
        )
    }

    fun countryFromIso2Code(context: Context, iso2Code: String?): Country? {
        try {
            val reader = BufferedReader(
                InputStreamReader(
                    context.assets.open("Countries")
                )
            )

            // Matches ignoring case. A null iso2Code matches nothing, so the result is null, as it
            // is when the asset can't be read.
            return CountryUtil.readCountryListFromBufferedReader(reader).find { country ->
                country.iso2.equals(iso2Code, true)
            }
        } catch (e: Exception) {
            Logger.getInstance().logWarn("Failed to read Countries file with error: $e")
        }
        return null
    }

    @JvmStatic
    fun doNumbersMatch(
        countryCode1: String?,
        phoneNumberStr1: String?,
        countryCode2: String?,
        phoneNumberStr2: String?
    ): Boolean {
        // Each number is parsed against its own default region, so a national number and the same
        // number in '+' form can still match. Only EXACT_MATCH counts; weaker matches such as
        // NSN_MATCH or SHORT_NSN_MATCH, and parse failures, all give false.
        return try {
            val phoneNumber1 =
                PhoneNumberUtil.getInstance().parseAndKeepRawInput(phoneNumberStr1, countryCode1)
            val phoneNumber2 =
                PhoneNumberUtil.getInstance().parseAndKeepRawInput(phoneNumberStr2, countryCode2)
            val matchType = PhoneNumberUtil.getInstance().isNumberMatch(phoneNumber1, phoneNumber2)
            PhoneNumberUtil.MatchType.EXACT_MATCH == matchType
        } catch (e: Exception) {
            Logger.getInstance().log(e)
            false
        }
    }

    fun shouldRequestSMSPermissions(context: Context?): Boolean {
        // Context must be non-null, because the !! throws otherwise. True means RECEIVE_SMS has
        // not yet been granted.
        return (ContextCompat.checkSelfPermission(context!!, Manifest.permission.RECEIVE_SMS) !=
                PackageManager.PERMISSION_GRANTED)
    }

    fun formatMaskedPhoneNumberForCountry(phoneNumber: String, iso2CountryCode: String): String {
        // Any '*' marks a mask: every asterisk becomes a bullet and the rest is left as is, so
        // "***-***-1234" becomes "•••-•••-1234".
        return if (phoneNumber.indexOf('*') >= 0) {
            // format it ourselves to ensure that each digit is hidden
            phoneNumber.replace('*','\u2022') // bullet dot
        } else
        // Else, it's not a mask - just format it assuming it's an actual phone number
        {
            // Real numbers are formatted in national style with the given country as default
            // region; unparseable input comes back unchanged.
            return try {
                val number =
                    PhoneNumberUtil.getInstance().parseAndKeepRawInput(phoneNumber, iso2CountryCode)
                val formatter = PhoneNumberUtil.getInstance()
                formatter.format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
            } catch (e: Exception) {
                phoneNumber
            }
        }
    }

    @JvmStatic
    fun formatPartialPhoneNumberForCountry(phoneNumber: String, country: Country?): String {
        val formatter: AsYouTypeFormatter = try {
            PhoneNumberUtil.getInstance().getAsYouTypeFormatter(country?.iso2)
        } catch (e: Exception) {
            Logger.getInstance().log(e)
            return phoneNumber
        }
        var output = ""
        // Non-digits, including '+' and separators, are skipped. The output holds only the
        // formatter's latest result, so input with no digits yields an empty string.
        for (digit in phoneNumber.toCharArray()) {
            if (digit.isDigit()) {
                output = formatter.inputDigit(digit)
            }
        }
        return output
    }

    @JvmStatic
    fun phoneNumberToFormattedNationalNumber(phoneNumber: String): String {
        return try {
            val util = PhoneNumberUtil.getInstance()
            // With a null default region, only numbers in '+' international form parse; others
            // throw and are returned unchanged.
            val number = util.parse(phoneNumber, null)
            util.format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
        } catch (e: Exception) {
            Logger.getInstance().log(e)
            phoneNumber
        }
    }

    @JvmStatic
    fun parseNationalPhoneNumberForCountry(phoneNumber: String, country: Country): String? {
        return try {
            val util = PhoneNumberUtil.getInstance()
            // Trims whitespace and control characters (code points up to space) from both ends.
            val trimmedPhoneNumber = phoneNumber.trim { it <= ' ' }
            val number = util.parseAndKeepRawInput(trimmedPhoneNumber, country.iso2)
            // nationalNumber is a long, so the string holds the national significant digits with
            // no leading zeros; for example, "+1 650 253 0000" gives "6502530000". On failure,
            // null is returned.
            number.nationalNumber.toString()
        } catch (e: Exception) {
            Logger.getInstance().log(e)
            null
        }
    }
}
