package com.intuit.uxfabric.web.interfaces.widget;

import com.intuit.uxfabric.shared.interfaces.callbacks.IErrorCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * The WidetElement is used convey UI elements used by the Controller to allow the user to interact with the Widget Like
 * Next, Cancel buttons.
 */
public class WidgetElement {

  /**
   * Default Action associated with the element.  For example Next, Save, etc.
   */
  public static final String DEFAULT_ACTION = "default";

  /**
   * Invoked when the element is actioned. The element itself is passed back so one delegate can
   * serve many elements.
   */
  public interface WidgetElementActionDelegate {
    public void handleWidgetUIElementAction(final WidgetElement widgetElement, final IErrorCallback errorCallback);
  }

  /**
   * This Delegate is called with the @WidgetElement is actioned
   */
  private WeakReference<WidgetElementActionDelegate> actionDelegate;

  /**
   * The delegate is held weakly, so this can return null once nothing else references it. The
   * creator must keep its own strong reference.
   */
  public WidgetElementActionDelegate getActionDelegate() {
    return null != actionDelegate ? actionDelegate.get() : null;
  }

  /**
   * A null delegate is still wrapped, so getActionDelegate then returns null.
   */
  private void setActionDelegate(WidgetElementActionDelegate actionDelegate) {
    this.actionDelegate = new WeakReference<WidgetElementActionDelegate>(actionDelegate);
  }

  /**
   * Unique string ID of the element.  e.g. "CPage"
   */
  public String id;

  /**
   * Name of the element, 'Cancel' used to decorate elements on screen.  Typically the string displayed on the button
   */
  public String label;

  /**
   * String Action associated with the element.  For example Next, Save, etc.
   */
  public String action = DEFAULT_ACTION;

  /**
   * Property that determines the UI should be enabled by the @IUIDelegate
   */
  public boolean enabled = true;

  /**
   * Constructor for a @WidgetElement
   *
   * @param id                   Unique string ID of the element.  e.g. "CPage"
   * @param label                Name of the element, 'Cancel' used to decorate elements on screen.  Typically the string displayed on the button
   * @param action               Action/Type associated with the element.  For example Next, Save, etc.
   * @param enabled              Property that determines the UI should be enabled by the @IUIDelegate
   * @param widgetElementDelegate This Delegate is called with the @WidgetElement is actioned
   */
  public WidgetElement(String id, String label, String action, boolean enabled, WidgetElementActionDelegate widgetElementDelegate) {
    this.id = id;
    this.label = label;
    // A null or empty action becomes "default" here.
    setAction(action);
    this.enabled = enabled;
    this.setActionDelegate(widgetElementDelegate);
  }

  /**
   * Construct a WidgetElement with a properties JSONObject. This JSONObject should contain id and displayName,
   * and may contain type and enabled
   *
   * @param jsonObject     JSONObject with properties to be used during WidgetElement construction
   * @param elementDelegate This Delegate is called with the @WidgetElement is actioned
   * @throws Exception Throws exception if 'id' or 'displayName' keys can not be found or if type conversion fails.
   */
  public WidgetElement(JSONObject jsonObject, WidgetElementActionDelegate elementDelegate) throws Exception {
    // getString throws if "id" is missing, so the element is never built without one.
    id = jsonObject.getString("id");
    if(jsonObject.has("type")) {
      // The JSON key is "type", but it fills action. An empty "type" is kept as is here, unlike
      // the other constructor.
      action = jsonObject.getString("type");
    } else {
      action = DEFAULT_ACTION;
    }
    // The label comes from "displayName", and a missing key throws.
    label = jsonObject.getString("displayName");
    if (jsonObject.has("enabled")) {
      // getBoolean throws if the value is not a boolean or a boolean string.
      enabled = jsonObject.getBoolean("enabled");
    } else {
      enabled = true;
    }
    this.setActionDelegate(elementDelegate);
  }

  /**
   * Returns true if this Widget Element has a 'cancel' action.
   *
   * @return True if the element action is 'cancel'. False otherwise.
   */
  public boolean isCancelElement() {
    // Case-sensitive, so an action of "Cancel" does not count.
    return "cancel".equals(action);
  }

  /**
   * Equality uses only id and action. Label, enabled and the delegate are ignored, and null fields
   * match only null.
   */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof WidgetElement)) {
      return false;
    }
    WidgetElement widgetElement = (WidgetElement) o;
    return (id == null ? widgetElement.id == null : id.equals(widgetElement.id))
        && (action == null ? widgetElement.action == null : action.equals(widgetElement.action));
  }

  /**
   * Hash code uses only id and action, consistent with equals.
   */
  @Override
  public int hashCode() {
    int result = id == null ? 0 : id.hashCode();
    result = 31 * result + (action == null ? 0 : action.hashCode());
    return result;
  }

  /**
   * Create a cancel WidgetElement
   *
   * @param widgetElementDelegate This Delegate is called with the @WidgetElement is actioned
   * @return Instance of a Cancel WidgetElement
   */
  public static WidgetElement createCancelElement(WidgetElementActionDelegate widgetElementDelegate) {
    // id and action are both "cancel", so isCancelElement returns true.
    return new WidgetElement("cancel", "Cancel", "cancel", true, widgetElementDelegate);
  }

  /**
   * Set the action/type associated with the WidgetElement
   *
   * @param action action/type associate with the WidgetElement
   */
  private void setAction(String action) {
    // Guarantees action is never null or empty for elements built through this path.
    if(null == action || action.length() <= 0 ) {
      this.action = DEFAULT_ACTION;
    } else {
      this.action = action;
    }
  }
}
