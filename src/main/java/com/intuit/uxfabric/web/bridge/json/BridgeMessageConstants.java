/*
 * String keys used to read and write the fields of bridge message JSON. Fields declared in an
 * interface are implicitly public static final, so every class that builds or parses these
 * messages shares one spelling of each key.
 */
package com.intuit.uxfabric.web.bridge.json;

/*
    Constants used within the BridgeMessage/JSON object.
 */
public interface BridgeMessageConstants {
    String COMMAND = "command";
    String CATEGORY = "category";
    String PAYLOAD = "payload";
    String ERROR = "error";
    String CALLBACK_ID = "callbackID";
    String PROMISE_CALLBACK_ID = "promiseCallbackID";
    String CONTEXT = "context";
    String PROFILE = "profile";

    String PROFILE_NAME = "_profileName";
    String PROFILE_DATA = "_data";
    /**
     * DATA and PROFILE_DATA differ only by the leading underscore, so they name different JSON
     * fields and cannot be swapped.
     */
    String DATA = "data";
    String LEVEL_NAME = "levelName";
    String END = "end";
    String START = "start";
    String MESSAGE = "message";
    String MARKS = "_marks";
    String MEASURE_START_TIMES = "_measureStartTimes";
    String NAME = "name";

    String CODE = "code";

    String EVENT_NAME = "eventName";
    String PROFILE_TYPE = "profileType";
    String ACTION = "action";
    String NAME_SPACE = "nameSpace";
    
    String EXTENSION_ACTION = "extensionAction";

    String ELEMENT_INVOKED = "elementInvoked";
    String ELEMENT_ID = "elementId";
    String EVENT_DATA = "eventData";

    String EVENT = "event";

    // === Stack trace related constant ===
    String STACK_TRACE = "stackTrace";

    String WIDGET_ID = "widgetId";

}
