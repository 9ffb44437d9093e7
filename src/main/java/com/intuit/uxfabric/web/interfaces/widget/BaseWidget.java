/*
 * Gives IWidget implementations default lifecycle steps that finish at once, each calling its
 * callback synchronously on the caller's thread. Subclasses must still supply load, the version,
 * the id and the view.
 */
package com.intuit.uxfabric.web.interfaces.widget;

import android.content.Context;

import com.intuit.uxfabric.shared.interfaces.callbacks.IErrorCallback;
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox;
import com.intuit.uxfabric.web.interfaces.callbacks.IPreloadWidgetListener;
import com.intuit.uxfabric.web.interfaces.callbacks.IPrepareToUnloadCallback;
import com.intuit.uxfabric.web.interfaces.callbacks.IWidgetReleaseCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWidget implements IWidget {
  protected ISandbox mSandbox;
  protected Context mContext;

  public void preload(final IPreloadWidgetListener callback) {
    callback.onWidgetPreloaded(this);
  }

  public void prepareToUnload(final IPrepareToUnloadCallback callback) {
    callback.canUnload(true, null);
  }

  /**
   * Completes by calling errorOccurred with null, so a null error means the unload finished.
   */
  public void unload(IErrorCallback callback) {
    callback.errorOccurred(null);
  }

  public void release(final IWidgetReleaseCallback callback) {
    callback.onSuccess();
  }

  public Map<String, Object> getTrackingContext() {
    return new HashMap<String, Object>();
  }

  public ISandbox getSandbox() {
    return mSandbox;
  }

  /**
   * Nothing else in this class sets mSandbox or mContext, so getSandbox returns null until this
   * runs.
   */
  public void initialize(Context context, ISandbox sandbox) {
    mContext = context;
    mSandbox = sandbox;
  }
}
