package com.brivador.android.rtb.modules.settings.payroll

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.getDayYearString
import com.brivador.android.utils.helpers.UIHelperKt
import com.brivador.android.utils.toDate
import kotlinx.coroutines.launch

/**
 * Holds the company's pay period setting while the pay period screen edits it, and reports the
 * load and save results to the callback.
 */
class PayrollViewModel : ViewModel() {
    var callback: PayrollServiceCallback? = null
    var settings: PayrollSetting? = null

    fun getSetting() {
        viewModelScope.launch {
            PayrollService.getPayrollSetting { result, error ->
                settings = result?.results?.data?.firstOrNull { it.isDisplayable() }
                callback?.getServiceCompleted(error == null && settings != null, error)
            }
        }
    }

    fun updateSetting() {
        val setting = settings ?: return
        viewModelScope.launch {
            PayrollService.updatePayrollSetting(setting) { saved, error ->
                saved?.let { settings = it }
                callback?.putServiceCompleted(saved != null, error)
            }
        }
    }

    fun saveTempSetting() {
        settings?.let { PayrollService.saveTempSetting(it) }
    }

    /**
     * The stored end date (yyyy-MM-dd) as shown in the end date fields, or "" when none is set.
     */
    fun userFacingEndDate(): String {
        return settings?.endDate?.toDate("yyyy-MM-dd")?.getDayYearString() ?: ""
    }

    fun getUnsupportedSettingsModel(context: Context): UnsupportedSettingsModel {
        return UnsupportedSettingsModel(
            context.getString(R.string.settings_pay_period_blocker_title),
            context.getString(R.string.settings_pay_period_blocker_body),
            false
        )
    }

    /**
     * The text with the contact-us words (linkTextId) as a link to the support chat.
     */
    fun makeSpannableTextForContactUs(text: String, linkTextId: Int): SpannableString {
        val spannable = SpannableString(text)
        val linkText = BrivaDorMobile.getContext().getString(linkTextId)
        val start = text.indexOf(linkText)
        if (start >= 0) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    UIHelperKt.launchSupportChat()
                }
            }, start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }
}
