package com.intuit.uxfabric.web.interfaces

import android.util.Log

import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox

private const val UI_DELEGATE_TAG = "IUIDelegate"
// region Delegates
fun ISandbox.setUiDelegate(delegate: IUIDelegate?) {
    // Logs when the delegate is null or could not be registered
    delegate?.let {
        // A null delegate is never registered; registerDelegate is not called and only a debug log
        // is written.
        this.registerDelegate(
            IUIDelegate::class.java,
            it
        )
    } ?: Log.d(UI_DELEGATE_TAG, "the passed delegate is null for setting UiDelegate")
}

private const val WIDGET_DELEGATE_TAG = "IWidgetDelegate"
fun ISandbox.setWidgetDelegate(delegate: IWidgetDelegate?) {
    // Logs when the delegate is null or could not be registered
    delegate?.let {
        // A null delegate is never registered; registerDelegate is not called and only a debug log
        // is written.
        this.registerDelegate(
            IWidgetDelegate::class.java,
            it
        )
    } ?: Log.d(WIDGET_DELEGATE_TAG, "the passed delegate is null for setting WidgetDelegate")
}
// endregion

// region Getter for Delegates
/**
 * Helper method for getting a reference to the UI Delegate
 *
 * @return The instance to the UI delegate cast as an IUIDelegate
 */
fun ISandbox.getUiDelegate(): IUIDelegate? =
  try {
    // A delegate stored under this key that is not an IUIDelegate gives null after an error log
    // instead of throwing. A null from getDelegate passes the nullable cast.
    this.getDelegate(IUIDelegate::class.java) as IUIDelegate?
  } catch (employHydrationDelegateExe: ClassCastException) {
    Log.e("ISandbox", "Failed to cast delegate to IUIDelegate")
    null
  }

/**
 * Helper method for getting a reference to the Widget Delegate
 *
 * @return The instance to the Widget delegate cast as an IWidgetDelegate
 */
fun ISandbox.getWidgetDelegate(): IWidgetDelegate? =
  try {
    // A wrong-typed delegate is logged and turned into null, the same way as in getUiDelegate.
    this.getDelegate(IWidgetDelegate::class.java) as IWidgetDelegate?
  } catch (employHydrationDelegateExe: ClassCastException) {
    Log.e("ISandbox", "Failed to cast delegate to IWidgetDelegate")
    null
  }
// endregion
