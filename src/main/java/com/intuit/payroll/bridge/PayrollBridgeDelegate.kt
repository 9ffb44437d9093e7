package com.intuit.payroll.bridge

/**
 * Delegate to be implemented in consuming apps. Used to handle navigation and other UI tasks required by the payroll module.
 */
interface PayrollBridgeDelegate {
  /**
   * Used to navigate consuming apps to Payroll's paycheck list screen triggered by an event from web widget package
   */
  fun navigateToPaycheckList()

  /**
   * Used to navigate consuming apps to Payroll's paycheck details screen triggered by an event from web widget package
   * @param paycheckId unique identifier identifying which paycheck details to show
   * @param accessPoint the access point of origin of where this screen was launched from. For use in analytics tracking.
   */
  fun navigateToPaycheckDetails(paycheckId: String, accessPoint: String)

  /**
   * Used to respond whenever a PDF blob is downloaded.
   * @param encodedBlob String encoded base64 pdf blob
   * @param fileName name of the downloaded pdf file
   * @param widgetId identifier of the web widget that sent the blob
   */
  fun onDownloadPdfBlob(encodedBlob : String, fileName: String, widgetId: String)

  /**
   * Used to capture when a download within one of the web widgets begins
   * @param widgetId identifier of the given web widget that is initiating the download
   */
  fun onDownloadStarted(widgetId: String)
}
