package com.intuit.uxfabric.web.WebApp;

/**
 * Interface for shell extension that is supplied by the app
 */
public interface IWebSessionExtension {
}
