/*
 * Pairs an extension type string with its list of Gson metadata objects. The constants are type
 * strings of the same kind that ExtensionHandlerManager uses as keys for its handlers.
 */
package com.intuit.uxfabric.web.extensions;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * A container class for shell extensions.
 */

public class Extension {

    public static final String WEB_SESSIONS = "webSessions";
    public static final String NAV_ITEMS = "shell/navItems";
    public static final String GLOBAL_HEADER = "shell/global-header";
    public static final String ROUTES = "routes";


    private String mType;
    private List<JsonObject> mMetadata;

    public Extension(String type, List<JsonObject> data) {
        mType = type;
        mMetadata = data;
    }

    @Override
    public String toString() {
        return "[Extension " +
                "\ntype: " +  mType +
                "\ndata: " +  mMetadata.toString() + "]";
    }

    /**
     * Returns the list passed to the constructor, so every handler given this Extension sees the
     * same list.
     */
    public List<JsonObject> getData() {
        return mMetadata;
    }

    public String getType() {
        return mType;
    }

}
