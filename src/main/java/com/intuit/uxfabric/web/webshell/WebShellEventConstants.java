package com.intuit.uxfabric.web.webshell;

/**
 * Web Shell events
 *
 */
public class WebShellEventConstants
{
    /**
     * Webshell ui has been loaded
     */
    public static final String WEB_SHELL_UI_LOADED = "ShellUILoaded";
    /**
     * Webshell event error
     */
    public static final String WEB_SHELL_EVENT_ERROR = "error";
    /**
     * Webshell has been loaded
     */
    public static final String WEB_SHELL_EVENT_LOADED = "loaded";
    /**
     * Webshell error during load
     */
    public static final String WEB_SHELL_EVENT_LOAD_ERROR = "loadError";
    /**
     * Webshell onReady event
     */
    public static final String WEB_SHELL_EVENT_ON_READY = "onReady";
    /**
     * Webshell sessionExpired
     */
    public static final String WEB_SHELL_EVENT_SESSION_EXPIRED = "sessionExpired";

    /**
     * Webshell core bundle downloaded
    */
    public static final String WEB_SHELL_CORE_DOWNLOADED = "webShellCoreDownloaded";

    /**
     * Network request error
     */
    public static final String NETWORK_REQUEST_ERROR = "networkRequestError";
}
