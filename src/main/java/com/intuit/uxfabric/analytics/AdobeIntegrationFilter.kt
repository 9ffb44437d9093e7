package com.intuit.uxfabric.analytics

import com.intuit.uxfabric.analytics.interfaces.Analytics.ECS

/**
 * {@link IAnalyticsFilter} filter which appends the Adobe Analytics integration options to
 * event data
 */
internal open class AdobeIntegrationFilter(var adobeAnalyticsCallback: IAdobeAnalyticsCallback) :
    IAnalyticsFilter {

  /**
   * Adds the Adobe Analytics integration options, holding the marketing cloud visitor ID, to event
   * data
   *
   * @param analyticsData original AnalyticsData payload
   * @return AnalyticsData with the Adobe Analytics integration options added
   */
  override fun evaluateEvent(analyticsData: AnalyticsData): AnalyticsData {
    // Copying leaves the caller's map unchanged; a null eventData stays null, so no options are
    // added.
    val eventData = analyticsData.eventData?.toMutableMap()
    val sampleAdobeDataMap = mutableMapOf(
        ECS.Field.AdobeAnalytics.marketingCloudVisitorId.value to
            (adobeAnalyticsCallback.getAdobeVisitorID() ?: ECS.NoValueProvided)
    )
    val options = mutableMapOf(ECS.Integration.ADOBE_ANALYTICS.value to sampleAdobeDataMap)
    eventData?.let {
      // Replaces any options entry already present in the event data.
      it[ECS.Field.Extended.options.value] = options
    }

    // A new AnalyticsData is always returned, even when eventData is null.
    return AnalyticsData(
        eventName = analyticsData.eventName,
        context = analyticsData.context,
        eventData = eventData
    )
  }
}
