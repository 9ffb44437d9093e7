/*
 * Holds one bridge reply's verb, callback ID and payload.
 */
package com.intuit.uxfabric.web.bridge;

class BridgeResponse{
    String verb, callbackID;
    Object payload;
}
