/*
 * Names the bridge message categories, each with a numeric code. fromValue maps a category string
 * from a bridge message onto a constant. The constant names are also the strings WebUtils
 * publishes as enabled categories, so renaming a constant changes what the web side receives and
 * what fromValue accepts.
 */
package com.intuit.uxfabric.web.bridge;

import android.text.TextUtils;

public enum MessageCategory {
    analytics(0),
    logging(1),
    notification(2),
    webShellEvent(3),
    widgetEvent(4),
    promise(5),
    help(6),
    data(7),
    actions(8),
    ui(9),
    context(10),
    performance(11),
    extensionAction(12),
    pubsub(13),
    unknown(99);

    /**
     * Not read by fromValue, which matches on names only.
     */
    public final int value;
    MessageCategory(int value) {
        this.value = value;
    }

    /**
     * Matches the exact, case-sensitive constant name, so "analytics" gives analytics while
     * "Analytics" or null gives unknown. Unlike valueOf, it never throws for an unrecognised name.
     */
    public static MessageCategory fromValue(String typeName) {
        if (TextUtils.equals(analytics.name(), typeName)) {
            return analytics;
        } else if (TextUtils.equals(logging.name(), typeName)) {
            return logging;
        } else if (TextUtils.equals(notification.name(), typeName)) {
            return notification;
        } else if (TextUtils.equals(webShellEvent.name(), typeName)) {
            return webShellEvent;
        } else if (TextUtils.equals(widgetEvent.name(), typeName)) {
            return widgetEvent;
        } else if (TextUtils.equals(promise.name(), typeName)) {
            return promise;
        } else if (TextUtils.equals(help.name(), typeName)) {
            return help;
        } else if (TextUtils.equals(ui.name(), typeName)) {
            return ui;
        } else if (TextUtils.equals(data.name(), typeName)) {
            return data;
        } else if (TextUtils.equals(actions.name(), typeName)){
            return actions;
        } else if (TextUtils.equals(context.name(), typeName)){
            return context;
        } else if (TextUtils.equals(performance.name(), typeName)){
            return performance;
        }  else if (TextUtils.equals(extensionAction.name(), typeName)){
            return extensionAction;
        } else if (TextUtils.equals(pubsub.name(), typeName)){
            return pubsub;
        } else {
            return unknown;
        }
    }

}
