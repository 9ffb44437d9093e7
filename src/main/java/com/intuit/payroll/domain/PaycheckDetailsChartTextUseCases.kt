/*
 * Builds the two-line styled text shown in the middle of the paycheck chart, with a dollar amount
 * on top and a label under it. getChartText takes the amount from the gross pay use case and picks
 * the label by period, adding the pay date's year when one can be read. getEmptyStateChartText
 * uses fixed resource text for both lines. Both hand their pair of strings to setupStylingSpans,
 * which gives the amount and the label each their own size, font and color from the payroll color
 * scheme.
 */
package com.intuit.payroll.domain

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import androidx.core.content.res.ResourcesCompat
import com.intuit.payroll.PayrollCapability
import com.intuit.payroll.R
import com.intuit.workforcecommons.capabilities.hexToColor
import com.intuit.workforcecommons.extensions.formatAsDollarValue
import javax.inject.Inject
import payroll.queries.GetPaySlipDetailsQuery

class PaycheckDetailsChartTextUseCases @Inject constructor(
    private val context: Context,
    private val getGrossPayUseCase: IPaycheckDetailsChartGrossPayUseCases,
    private val getYear: IPaycheckDetailsGetYearUseCases,
): IPaycheckDetailsChartTextUseCases {
    override fun getChartText(node: GetPaySlipDetailsQuery.Node, calculateYtd: Boolean): SpannableString {
        val grossAmount = getGrossPayUseCase.getGrossPay(node, calculateYtd).formatAsDollarValue()
        val grossPayRecipientString =
            if(calculateYtd){
                // A null year, for example when the pay date can't be read, falls back to the
                // yearly label without a year.
                getYear.getPayDateYear(node)?.let {
                    context.getString(R.string.ytd_gross_pay_year, it)
                } ?: context.getString(R.string.paycheck_details_chart_gross_year)
            } else {
                context.getString(R.string.paycheck_details_chart_gross_paycheck)
            }
        return setupStylingSpans(grossAmount, grossPayRecipientString)
    }

    override fun getEmptyStateChartText(calculateYtd: Boolean): SpannableString {
        // The empty state never shows a year, even for the YTD chart, because there is no node to
        // read one from.
        val amount = context.getString(R.string.ytd_center_empty_state_zero)
        val grossPayRecipientString =
            if(calculateYtd){
                context.getString(R.string.paycheck_details_chart_gross_year)
            } else {
                context.getString(R.string.paycheck_details_chart_gross_paycheck)
            }
        return setupStylingSpans(amount, grossPayRecipientString)
    }

    private fun setupStylingSpans(
        grossAmount: String,
        grossPayRecipientString: String
    ): SpannableString {
        // The newline splits the amount from the label. Every span below covers either 0 up to the
        // amount's length, or the label's start up to the end.
        val fullString = "$grossAmount\n$grossPayRecipientString"
        val stringToSpan = SpannableString(fullString)
        val colorScheme = PayrollCapability.colorScheme()
        val demi = ResourcesCompat.getFont(context, R.font.avenir_next_for_intuit_demi)
        val bold = ResourcesCompat.getFont(context, R.font.avenir_next_for_intuit_bold)
        stringToSpan.setSpan(
            RelativeSizeSpan(2.3f),
            0,
            grossAmount.length,
            0
        )
        // TypefaceSpan taking a Typeface needs API 28, so older devices, or a font that failed to
        // load, get a plain bold style instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && bold != null) {
            stringToSpan.setSpan(TypefaceSpan(bold), 0, grossAmount.length, 0)
        } else {
            stringToSpan.setSpan(StyleSpan(Typeface.BOLD), 0, grossAmount.length, 0)
        }
        stringToSpan.setSpan(
            ForegroundColorSpan(colorScheme.primaryText.hexToColor()),
            0,
            grossAmount.length,
            0
        )
        stringToSpan.setSpan(
            RelativeSizeSpan(1.3f),
            fullString.indexOf(grossPayRecipientString), fullString.length,
            0
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && demi != null) {
            stringToSpan.setSpan(
                TypefaceSpan(demi),
                fullString.indexOf(grossPayRecipientString),
                fullString.length,
                0
            )
        } else {
            stringToSpan.setSpan(
                StyleSpan(Typeface.BOLD),
                fullString.indexOf(grossPayRecipientString),
                fullString.length,
                0
            )
        }
        stringToSpan.setSpan(
            ForegroundColorSpan(colorScheme.secondaryText.hexToColor()),
            fullString.indexOf(grossPayRecipientString),
            fullString.length,
            0
        )
        return stringToSpan
    }
}
