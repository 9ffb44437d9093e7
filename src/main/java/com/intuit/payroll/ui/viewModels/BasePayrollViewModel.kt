/*
 * Forwards analytics calls from payroll view models to PayrollNativeAnalyticsHelper, stamping each
 * one with the subclass's widgetName. Every track method reads widgetName when it is called, so a
 * subclass must set it before tracking. The overloads differ only in which helper method they
 * reach and which fixed labels they add. The screen-name overloads delegate to the object-detail
 * variants.
 */
package com.intuit.payroll.ui.viewModels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper
import com.intuit.workforcecommons.webWidgets.analytics.PerformanceEvent

abstract class BasePayrollViewModel(app: Application, private val analyticsHelper: PayrollNativeAnalyticsHelper) : AndroidViewModel(app) {

  abstract var widgetName: String

  fun trackPerformanceEvent(
    startTime: Long,
    state: DataState,
    uiAccessPoint: String?,
    fromCache: Boolean,
    additionalProps: Map<String, String>? = null
  ) {
    // Elapsed time assumes startTime came from System.currentTimeMillis; for example, a start of
    // 1000 and a current time of 1450 report 450 ms.
    val timeToView = System.currentTimeMillis() - startTime
    // Success is reported as true for both Success and Empty, and as false for Loading and Error.
    analyticsHelper.trackPerformance(
      widgetName,
      PerformanceEvent.TOTAL_TIME_TO_VIEW,
      uiAccessPoint,
      state == DataState.Success || state == DataState.Empty,
      timeToView,
      state,
      fromCache,
      additionalProps
    )
  }

  fun trackViewEvent(uiAccessPoint: String? = null, dataState: DataState, additionalProps: Map<String,String>? = null) {
    analyticsHelper.trackViewEvent(widgetName, uiAccessPoint, dataState, additionalProps)
  }

  fun trackViewEvent(uiAccessPoint: String? = null, dataState: PaycheckDetailsState) {
    analyticsHelper.trackPaycheckDetailViewEvent(widgetName, uiAccessPoint, dataState)
  }

  fun trackViewEvent(objDetail: String?= null, additionalProps: Map<String,String> = emptyMap()) {
    analyticsHelper.trackViewEvent(widgetType = widgetName, objectDetail = objDetail, additionalProps = additionalProps)
  }

  fun trackEngagedEvent(uiAccessPoint: String? = null, uiObjectDetail: String? = null, additionalProps: Map<String, String> = emptyMap()) {
    // Every engaged event sent from here is labelled as a "button" that was "clicked".
    analyticsHelper.trackEngagedEvent(widgetName, uiAccessPoint, "button", uiObjectDetail, "clicked", additionalProps)
  }

  fun trackEngagedEvent(objDetail: String? = null, uiAccessPoint: String? = null, uiObjectDetail: String? = null, additionalProps: Map<String, String> = emptyMap()) {
    analyticsHelper.trackEngagedEvent(widgetName, objDetail, uiAccessPoint, "button", uiObjectDetail, "clicked", additionalProps)
  }

  fun trackViewEvent(screenName: String) = trackViewEvent(objDetail = screenName)

  /**
   * Without the JvmName, this overload and the (uiAccessPoint, uiObjectDetail, additionalProps)
   * overload would share the same JVM signature and clash.
   */
  @JvmName("trackScreenEngagedEvent")
  fun trackEngagedEvent(screenName: String, eventName: String, eventParams: Map<String, String> = emptyMap()) =
    trackEngagedEvent(objDetail = screenName, uiObjectDetail = eventName, additionalProps = eventParams)

  /**
   * Retries are always reported as the "refresh_button" button being clicked.
   */
  fun trackRetryEvent(uiAccessPoint: String? = null) {
    analyticsHelper.trackRetryEvent(widgetName, uiAccessPoint, "button", "refresh_button", "clicked")
  }
}
