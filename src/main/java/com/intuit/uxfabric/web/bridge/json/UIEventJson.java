/*
 * Parses a JSON string into a display name and an array of WidgetElement objects, building each
 * element from its JSON object with the same action delegate.
 */
package com.intuit.uxfabric.web.bridge.json;

import com.intuit.uxfabric.web.interfaces.widget.WidgetElement;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json event object holding a display name and its widget elements
 */
public class UIEventJson {

    public String displayName;
    public WidgetElement[] elements;

    public UIEventJson(String jsonString, WidgetElement.WidgetElementActionDelegate widgetDelegate) throws Exception {
        JSONObject json = new JSONObject(jsonString);
        this.displayName = json.getString("displayName");

        JSONArray elements = json.getJSONArray("elements");
        this.elements = new WidgetElement[elements.length()];

        // Throws when displayName or elements is missing or an entry is not a JSON object; an
        // empty array yields a zero-length array.
        for (int i = 0; i < elements.length(); i++) {
            JSONObject element = (JSONObject) elements.get(i);
            WidgetElement we = new WidgetElement(element, widgetDelegate);
            this.elements[i] = we;
        }
    }
}
