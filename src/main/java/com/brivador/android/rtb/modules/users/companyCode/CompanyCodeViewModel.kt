/*
 * Loads the company access code and exposes it to the UI as observable LiveData fields for the
 * link, code, share link and formatted expiry, plus two loading flags. Both public suspend
 * functions go through the private loader, which copies a fetched result into every field. A
 * refresh regenerates the code on the service and then reloads it.
 */
package com.brivador.android.rtb.modules.users.companyCode

import androidx.lifecycle.ViewModel
import com.brivador.android.rtb.modules.requestForAccess.AccessCodeData
import com.brivador.android.rtb.modules.requestForAccess.RequestForAccessService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.getDayYearString
import com.brivador.android.utils.getHourMinuteString
import com.brivador.android.utils.extensions.KtLiveData

class CompanyCodeViewModel : ViewModel() {
  var data: AccessCodeData? = null
  var isLoading = KtLiveData(false)
  var isRefreshingCode = KtLiveData(false)
  var link = KtLiveData("")
  var shareLink = KtLiveData("")
  var code = KtLiveData("")
  var expiresAt = KtLiveData("")

  /**
   * The loading flag is set before the fetch and cleared after it, so observers see it on for the
   * whole request.
   */
  suspend fun loadCompanyAccessCode(): Boolean {
    isLoading.postValue(true)
    val result = getCompanyAccessCode()
    isLoading.postValue(false)
    return result
  }

  suspend fun refreshCompanyAccessCode(): Boolean {
    isRefreshingCode.postValue(true)
    // The returned value reports whether regeneration succeeded, not whether the reload that
    // follows it did.
    val result = RequestForAccessService.regenerateCompanyAccessCode(code.value)
    // Reload so the new code and its expiry are shown
    getCompanyAccessCode()
    isRefreshingCode.postValue(false)
    return result
  }

  /**
   * Rebuilt on every read from the current logged-in user and the latest share link.
   */
  val shareMessage: String
    get() {
      val user = UserService.getLoggedInUser()
      return "Hi! " + user?.companyName + " wants you to join their QuickBooks Workforce account. Download the app and start tracking your hours " + shareLink.value
    }

  /**
   * On a null result, returns false and leaves the data and all fields holding their earlier
   * values.
   */
  private suspend fun getCompanyAccessCode(): Boolean {
    val accessCodeData = RequestForAccessService.getCompanyAccessCode()
    if (accessCodeData != null) {
      data = accessCodeData
      link.postValue(accessCodeData.link)
      code.postValue(accessCodeData.code)
      shareLink.postValue(accessCodeData.shareLink)
      expiresAt.postValue(
        "${accessCodeData.expiresAt.getDayYearString()} ${accessCodeData.expiresAt.getHourMinuteString()}"
      )
      return true
    }
    return false
  }
}
