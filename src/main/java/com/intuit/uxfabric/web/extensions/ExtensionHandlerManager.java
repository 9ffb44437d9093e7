/*
 * Keeps handlers for each extension type in a map of lists and calls handleExtensionAdded on them
 * when metadata for their type arrives. Registration can notify the new handler at once from
 * supplied metadata. notifyExtensionHandlers walks a type-to-metadata map and notifies that type's
 * handlers, while notifyExtensionsRemoved tells every registered handler that its type is gone.
 */
package com.intuit.uxfabric.web.extensions;

import com.google.gson.JsonObject;
import com.intuit.uxfabric.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ExtensionHandlerManager
 * Use this helper class to manage configuration participants keeping track of who is interested in shell extensions
 */

public class ExtensionHandlerManager {
    private static final String TAG = "ExtensionHandlerManager";

    /**
     * Each list keeps handlers in registration order; add does not check for duplicates, so the
     * same handler registered twice is notified twice.
     */
    private final Map<String /* type */, List<IExtensionHandler>> mExtensionHandlers = new HashMap<>();

    public ExtensionHandlerManager() {

    }

    /**
     * Adds a handler to be called whenever an extension of a type is added
     * @param type the type of the extension
     * @param handler the object to be notified
     */
    public void registerExtensionHandler(String type, IExtensionHandler handler, Map<String, List<JsonObject>> metadata) throws Exception {

        Logger.logDebug(TAG, "Registering IExtensionHandler for '" + type + "'...");
        if (type == null || type.equals(""))
            throw new IllegalArgumentException("'extension' must not be null or empty");

        if (handler == null)
            throw new IllegalArgumentException("'handler' must not be null");

        List<IExtensionHandler> extensionHandlers = mExtensionHandlers.get(type);

        if (extensionHandlers == null) {
            Logger.logDebug(TAG, "Creating new list for IExtensionHandler");
            extensionHandlers = new ArrayList<>();
        }

        extensionHandlers.add(handler);
        mExtensionHandlers.put(type, extensionHandlers);
        Logger.logDebug(TAG, "Registering IExtensionHandler for '" + type + "' Done!");

        // Immediate notification needs only a non-empty map, so a map without this type gives the
        // handler an Extension with null data. A handler exception propagates after the handler
        // has already been stored, so it stays registered.
        if (metadata != null && metadata.size() > 0) {
            notifyHandler(handler, new Extension(type, metadata.get(type)));
        }
    }

    /**
     * Removes one occurrence of the handler, compared with equals, and drops the type once its
     * list is empty, which keeps the containsKey check in notifyHandlers accurate; unknown types
     * or handlers change nothing.
     */
    public void unregisterExtensionHandler(String type, IExtensionHandler handler){
        // find if there is a map of this extension
        if (mExtensionHandlers.containsKey(type)){
            List<IExtensionHandler> extensionHandlers = mExtensionHandlers.get(type);

            if (extensionHandlers != null){
                extensionHandlers.remove(handler);
                if (extensionHandlers.size() == 0){
                    mExtensionHandlers.remove(type);
                }
            }
        }
    }

    private void notifyHandler(IExtensionHandler handler, Extension extension) throws Exception {
        try {
            Logger.logDebug(TAG, "Notifying handler " + handler + " of extension added " + extension.getType() + "...");
            handler.handleExtensionAdded(extension);
            Logger.logDebug(TAG, "Notifying handler " + handler + " Done!");
        }
        catch (Exception e) {
            Logger.logDebug(TAG, "Failed to handle extension");
           // Rethrowing means that in notifyHandlers the first failing handler stops the remaining
           // handlers of that type and of every later type in the map.
           throw e;
        }
    }

    public void notifyExtensionHandlers(Map<String /* type */, List<JsonObject>> metadata) throws Exception {
        if (metadata != null) {
            for (Map.Entry<String, List<JsonObject>> entry : metadata.entrySet()){
                notifyHandlers(entry.getKey(), entry.getValue());
            }
        }
    }


    public void notifyHandlers(String type, List<JsonObject> metadata) throws Exception {
        if (!mExtensionHandlers.containsKey(type)){
            // there are no handlers for this type
            return;
        }

        for (IExtensionHandler handler : mExtensionHandlers.get(type)) {
            // A new Extension is built for each handler, but all of them share the same metadata
            // list.
            notifyHandler(handler, new Extension(type, metadata));
        }
    }

    // Notifies every registered handler that its extension type has been removed
    public void notifyExtensionsRemoved() {
        for (String type : mExtensionHandlers.keySet()){
            for(IExtensionHandler handler:mExtensionHandlers.get(type)) {
                // Failures here are logged and swallowed so one handler cannot stop the rest;
                // handlers remain registered afterwards.
                try {
                    Logger.logDebug(TAG, "Notifying handler " + handler + " of extension added " + type + "...");
                    handler.handleExtensionRemoved(type);
                    Logger.logDebug(TAG, "Notifying handler " + handler + " Done!");
                }
                catch (Exception e){
                    Logger.logDebug(TAG, "Failed to handle extension");
                }
            }
        }
    }
}
