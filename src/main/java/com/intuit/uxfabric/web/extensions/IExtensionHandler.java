package com.intuit.uxfabric.web.extensions;

/**
 * Interface for classes requiring handling shell extensions
 */
public interface IExtensionHandler {
    /**
     * Called when an extension is available for parsing
     * @param extension the extension to be handled
     */
    void handleExtensionAdded(Extension extension) throws Exception;

    // Called to notify the handler that the injected extension has been removed
    void handleExtensionRemoved(String extension);
}
