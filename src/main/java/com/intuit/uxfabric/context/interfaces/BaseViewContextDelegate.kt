package com.intuit.uxfabric.context.interfaces

import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback

/**
 * Composition class for the customized {@link IContextDelegate}
 * Note: In most cases the child IContextDelegate implementation wraps the default implementation
 */
class BaseViewContextDelegate(    private val mIContextDelegate: IContextDelegate,
                                 private val mWidgetInfo: IContextDelegate.WidgetInfo?,
                                 private val mAssetInfo: IContextDelegate.AssetInfo? = IContextDelegate.AssetInfo(
                                     null, null)) : IContextDelegate {

  /**
   * Gets the host app info
   * @return a HostAppMetaData representing the extracted data or null if there was
   * an error during extraction or the host app does not provide this information
   */
  override fun getHostAppInfo(): IContextDelegate.HostAppInfo {
    // Host, server, realm and user lookups all pass straight through to the wrapped delegate, so
    // changing their results means changing that delegate.
    return mIContextDelegate.getHostAppInfo()
  }

  /**
   * Gets the server metadata
   * @return a ServerMetaData representing the extracted data or null if there was
   * an error during extraction or the host app does not provide this information
   */
  override fun getServerInfo(): IContextDelegate.ServerInfo {
    return mIContextDelegate.getServerInfo()
  }

  /**
   * Gets the realm info
   * Note: extracting some fields from the context can be an expensive operation. Use getRealmInfoAsync to extract info asynchronously
   * @return a RealmInfo representing the extracted data or null if there was
   * an error during extraction or the host app does not provide this information
   */
  override fun getRealmInfo(): IContextDelegate.RealmInfo {
    return mIContextDelegate.getRealmInfo()
  }

  /**
   * This method is used to provide the application or host with a mechanism to
   * enrich the weblet context with additional data, such as Realm Info, thus
   * decorating the raw data gathered in a design-time configuration with live runtime data.
   * @param callback that delivers the requested RealmInfo
   */
  override fun getRealmInfoAsync(callback: ICompletionCallback<IContextDelegate.RealmInfo>) {
    // The callback is handed on unchanged; when and on which thread it fires is up to the wrapped
    // delegate.
    mIContextDelegate.getRealmInfoAsync(callback)
  }

  /**
   * Get additional context information that is not represented by any of the API predefined fields
   * @param callback is the additionalContextInfoLoadedListener that asynchronously retrieves the additional information
   */
  override fun getAdditionalContextInfo(callback: ICompletionCallback<Map<String, Any>>) {
    mIContextDelegate.getAdditionalContextInfo(callback)
  }

  /**
   * Get the user Info
   */
  override fun getUserInfo(): IContextDelegate.UserInfo {
    return mIContextDelegate.getUserInfo()
  }

  /**
   * Get the user PII Info
   */
  override fun getUserInfoAsync(callback: ICompletionCallback<Any>) {
    mIContextDelegate.getUserInfoAsync(callback)
  }

  /**
   * Get the AssetInfo
   */
  override fun getAssetInfo(): IContextDelegate.AssetInfo? {
    // Answered from the constructor, never from the wrapped delegate. Unless null is passed
    // explicitly, this is the default AssetInfo built from two nulls, not null itself.
    return mAssetInfo
  }

  /**
   * Get the WidgetInfo
   */
  override fun getWidgetInfo(): IContextDelegate.WidgetInfo? {
    // Also taken from the constructor rather than the wrapped delegate; with no default, it is
    // null whenever the caller passed null.
    return mWidgetInfo
  }
}
