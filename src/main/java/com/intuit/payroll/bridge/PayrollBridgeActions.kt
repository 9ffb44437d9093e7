/*
 * Handles web widget bridge actions in the WORKER_PORTAL namespace, with one enum constant per
 * action name. Each constant pairs its ActionsHandled with a handler that reads the payload JSON.
 * The handler then passes the values on to PayrollManager.bridgeDelegate, WidgetManager, the
 * default EventBus, AnalyticsTracker or the log. Required string fields are read through
 * getStringOrNull. When such a field cannot be read, the error is logged and the handler returns
 * without acting.
 */
package com.intuit.payroll.bridge

import com.intuit.payroll.PayrollManager
import com.intuit.payroll.utils.PaycheckDetailsWorkflow
import com.intuit.uxfabric.web.extensionaction.ActionsHandled
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.extensions.toMap
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.webWidgets.PaycheckListWebWorkflow
import com.intuit.workforcecommons.webWidgets.WebWidget
import com.intuit.workforcecommons.webWidgets.WebWidgetReady
import com.intuit.workforcecommons.webWidgets.WidgetManager

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * Turns the JSONException from getString (for example, for an absent key) into a logged error and
 * a null result, so callers can drop the action with ?: return.
 */
internal fun JSONObject.getStringOrNull(name: String): String? {
  return try {
    this.getString(name)
  } catch (e: JSONException) {
    WLog.error("JSON Exception thrown attempting to get $name, exception: ${e.message}")
    null
  }
}

internal enum class PayrollBridgeActions : PayrollBridgeAction {
  ACTION_NAVIGATION {
    override val action = ActionsHandled(
      workerPortalNameSpace,
      "PAGE_NAVIGATE"
    )

    override fun handleAction(data: JSONObject) {
      // This is null only when props is absent, because optString gives an empty string for a
      // missing selectedPaycheckId.
      val selectedPaycheckId = data.optJSONObject("props")?.optString("selectedPaycheckId")
      val pageId = data.getStringOrNull("widgetId") ?: return

      when (pageId) {
        WebWidget.PAYCHECK_LIST.widgetId -> {
          // The source property is set on the workflow before the delegate navigates.
          PaycheckListWebWorkflow.addProperty("source", "webWidgetEvent")
          PayrollManager.bridgeDelegate?.navigateToPaycheckList()
        }
        // This branch matches the widgetId against the paycheck-detail page constant, and a null
        // paycheck id is passed on as an empty string.
        navigateToPaycheckDetails -> {
          PaycheckDetailsWorkflow.addProperty("source", "webWidgetEvent")
          PayrollManager.bridgeDelegate?.navigateToPaycheckDetails(
            paycheckId = selectedPaycheckId ?: "",
            accessPoint = "paycheck_list"
          )
        }
        else -> WLog.error("Web Widget bridge action received for unsupported widgetId: $pageId")
      }
    }
  },
  ACTION_CACHE {
    override val action = ActionsHandled(
      workerPortalNameSpace,
      "SET_CACHE"
    )

    override fun handleAction(data: JSONObject) {
      // Each top-level key becomes a widget property holding its raw value, so nested objects
      // arrive as JSONObject, and an empty payload stores nothing.
      data.keys().forEach { cacheKey ->
        WidgetManager.setWidgetProperty(
          key = cacheKey,
          value = data.get(cacheKey)
        )
      }
    }
  },
  ACTION_WIDGET_READY {
    override val action = ActionsHandled(
      workerPortalNameSpace,
      "PAGE_READY",
    )

    override fun handleAction(data: JSONObject) {
      // Subscribers to WebWidgetReady on the default EventBus are notified, and no event is posted
      // when widgetId cannot be read.
      EventBus.getDefault().post(WebWidgetReady(data.getStringOrNull("widgetId") ?: return))
    }
  },
  ACTION_WIDGET_MOUNT {
    override val action = ActionsHandled(
      workerPortalNameSpace,
      "PAGE_MOUNT",
    )

    override fun handleAction(data: JSONObject) {
      val widgetId = data.getStringOrNull("widgetId") ?: return
      WLog.info("Widget $widgetId has been mounted")
    }
  },
  ACTION_ANALYTIC {
    override val action = ActionsHandled(
      workerPortalNameSpace,
      "ANALYTIC_EVENT",
    )

    override fun handleAction(data: JSONObject) {
      // An absent event object means nothing is tracked. Inside it, scope_area, object,
      // object_detail and action use getString and throw out of this handler when absent, while
      // the optString fields fall back to an empty string.
      val eventDetails = data.optJSONObject("event")
      if (eventDetails != null) {
        AnalyticsTracker.trackEvent(
          scopeArea = eventDetails.getString("scope_area"),
          screen = eventDetails.optString("screen"),
          objectName = eventDetails.getString("object"),
          objectDetail = eventDetails.getString("object_detail"),
          action = eventDetails.getString("action"),
          uiObject = eventDetails.optString("ui_object"),
          uiObjectDetail = eventDetails.optString("ui_object_detail"),
          uiAction = eventDetails.optString("ui_action"),
          uiAccessPoint = eventDetails.optString("ui_access_point"),
          properties = eventDetails.optJSONObject("attributes").toMap() ?: mapOf(),
        )

        // Download start is reported only after tracking, and only when ui_object_detail is
        // exactly download_link; a missing widgetId is sent as an empty string.
        if (eventDetails.optString("ui_object_detail") == "download_link") {
          PayrollManager.bridgeDelegate?.onDownloadStarted(
            widgetId = data.optString("widgetId", "")
          )
        }
      }
    }
  },
  ACTION_LOG {
    override val action = ActionsHandled(
      workerPortalNameSpace,
      "PAGE_LOG",
    )

    override fun handleAction(data: JSONObject) {
      val widgetId = data.getStringOrNull("widgetId") ?: return
      // The error text is optional, so a missing value is logged as an empty message.
      val error = data.getStringOrNull("error") ?: ""
      WLog.info("Widget log widgetId: $widgetId, message: $error")
    }
  },
  ACTION_DOWNLOAD_PDF {
    override val action = ActionsHandled(
      workerPortalNameSpace,
      "PAGE_DOWNLOAD_BASE64",
    )

    override fun handleAction(data: JSONObject) {
      val widgetId = data.getStringOrNull("widgetId") ?: return
      // All three fields are required, and a missing one drops the download before the delegate is
      // called.
      val blob = data.getStringOrNull("blob") ?: return
      val fileName = data.getStringOrNull("fileName") ?: return
      WLog.info("Widget: $widgetId received blob file download with file name: $fileName")
      PayrollManager.bridgeDelegate?.onDownloadPdfBlob(blob, fileName, widgetId)
    }
  }
}

private const val workerPortalNameSpace = "WORKER_PORTAL"
private const val navigateToPaycheckDetails = "payroll-employee-portal-ui/paycheckDetailThrive"
