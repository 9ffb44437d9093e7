/*
 * Names the bridge message commands, each with a numeric code. fromValue turns a command string
 * into a constant by testing names one at a time, and returns null when nothing matches.
 */
package com.intuit.uxfabric.web.bridge;

import android.text.TextUtils;

public enum MessageCommand {
    handle(0),
    showTopic(1),
    doAction(2),
    getData(3),
    displayShellElements(4),
    getHostAppInfo(5),
    getServerInfo(6),
    getRealmInfo(7),
    invokeAction(8),
    getEmbeddedAppInfo(9),
    trackEvent(10),
    track(11),
    log(12),
    create(13),
    get(14),
    update(15),
    record(16),
    delete(17),
    end(15),
    publish(18);
    /**
     * Private and read nowhere in this enum; fromValue works on names only.
     */
    private final int value;
    MessageCommand(int value) {
        this.value = value;
    }

    /**
     * Compares the exact, case-sensitive constant name against the fifteen names tested below:
     * handle, showTopic, doAction, displayShellElements, getData, getHostAppInfo, getServerInfo,
     * getRealmInfo, invokeAction, getEmbeddedAppInfo, trackEvent, track, log, record and publish.
     * Every other string, and null, gives null, so callers must handle a null result.
     */
    public static MessageCommand fromValue(String typeName) {
        if (TextUtils.equals(handle.name(), typeName)) {
            return handle;
        }else if (TextUtils.equals(showTopic.name(), typeName)) {
            return showTopic;
        }else if (TextUtils.equals(doAction.name(), typeName)) {
            return doAction;
        }else if (TextUtils.equals(displayShellElements.name(), typeName)) {
            return displayShellElements;
        }else if (TextUtils.equals(getData.name(), typeName)) {
            return getData;
        }else if (TextUtils.equals(getHostAppInfo.name(), typeName)) {
            return getHostAppInfo;
        }else if (TextUtils.equals(getServerInfo.name(), typeName)) {
            return getServerInfo;
        }else if (TextUtils.equals(getRealmInfo.name(), typeName)) {
            return getRealmInfo;
        } else if (TextUtils.equals(invokeAction.name(), typeName)) {
            return invokeAction;
        } else if (TextUtils.equals(getEmbeddedAppInfo.name(), typeName)) {
            return getEmbeddedAppInfo;
        } else if (TextUtils.equals(trackEvent.name(), typeName)) {
            return trackEvent;
        } else if (TextUtils.equals(track.name(), typeName)) {
            return track;
        } else if (TextUtils.equals(log.name(), typeName)) {
            return log;
        } else if (TextUtils.equals(record.name(), typeName)) {
            return record;
        } else if (TextUtils.equals(publish.name(), typeName)) {
            return publish;
        } else {
            return null;
        }
    }
}
