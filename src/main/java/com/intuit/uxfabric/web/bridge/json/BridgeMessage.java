package com.intuit.uxfabric.web.bridge.json;

import java.util.Map;

/**
 * Represents the incoming data from JavaScript.
 */

public class BridgeMessage {

    // Category corresponds to the type of incoming request.
    public String category;

    // Command is the incoming method from JavaScript.
    public String command;

    // Callback ID is the ID assigned to the request and is appended to the dispatched message upon the
    // same message being dispatched from native, in order to provide a means to callback to the specific caller.
    public String callbackID;

    /**
     * Extra map carried alongside the payload under the "context" key.
     */
    public Map<String, Object> context;

    // Payload is the dictionary object sent from the incoming bridge message
    public Map<String, Object> payload;

    //dump the contents of this message
    @Override
    public String toString(){
        // Only category, command and callbackID are printed; context and payload are left out, so
        // dumping a message never writes its data to the log.
        StringBuilder builder = new StringBuilder();
        builder.append("BridgeMessage{category='").append(this.category).append("' ");
        builder.append("command='").append(this.command).append("' ");
        builder.append("callbackID='").append(this.callbackID).append("'}");
        return builder.toString();
    }
}
