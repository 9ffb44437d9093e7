package com.intuit.uxfabric.web.interfaces.widget;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback;
import com.intuit.uxfabric.shared.interfaces.callbacks.IErrorCallback;
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox;
import com.intuit.uxfabric.web.interfaces.IUIDelegate;
import com.intuit.uxfabric.web.interfaces.callbacks.IPreloadWidgetListener;
import com.intuit.uxfabric.web.interfaces.callbacks.IPrepareToUnloadCallback;
import com.intuit.uxfabric.web.interfaces.callbacks.IWidgetReleaseCallback;

import java.util.Map;

/**
 * initialize must come before load. preload, if used, is meant to run ahead of load to shorten it.
 * Each step reports through its own callback rather than a return value. In load, the parameter
 * named properties is the UI delegate, and initialProperties holds the data. BaseWidget supplies
 * defaults for every method except load, getWidgetVersion, getWidgetId and getView, so a subclass
 * of it must still implement those four.
 */
public interface IWidget {
  /**
   * Load the widget
   *
   * @param activity         The current activity that the widget will run in.
   * @param initialProperties Initial properties to load onto the widget
   * @param properties       UI Delegates for rendering UI
   * @param callback         Callback for notification of load success or failures back to main thread
   */
  public void load(final AppCompatActivity activity, final WidgetLoadInitialProperties initialProperties, IUIDelegate properties, ICompletionCallback callback);

  /**
   * This is to preload resources for the widget, to shorten load times.  For the web, this might happen on a webview,
   * on native side it might be setting up screens, etc. Each platform will act differently, but the calling app should
   * not know the difference so they don't have to code for it.
   */
  void preload(IPreloadWidgetListener callback);

  /**
   * This will evaluate whether the view can unload of screen.
   */
  void prepareToUnload(IPrepareToUnloadCallback callback);

  /**
   * This should halt any qns going or open network requests etc
   */
  void unload(IErrorCallback callback);

  /**
   * Release the widget resources
   */
  void release(IWidgetReleaseCallback callback);

  /**
   * Passes back any other info that the widget wants to add to the context to add to any tracking call
   *
   * @return Any values to be added to the OS Context
   */
  Map<String, Object> getTrackingContext();

  /**
   * get version of the Widget
   *
   * @return String of the version
   */
  String getWidgetVersion();

  /**
   * get widget id
   *
   * @return String of the widget id
   */
  String getWidgetId();

  /**
   * Get back the reference to the Widget's view
   *
   * @return Reference to the view of the widget
   */
  View getView();

  /**
   * get the sandbox
   *
   * @return sandbox passed with the IWidget
   */
  ISandbox getSandbox();

  /**
   * Initializes the widget before load is called
   */
  void initialize(Context context, ISandbox sandbox);
}
