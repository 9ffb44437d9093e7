package com.intuit.identity.exptplatform.sdk.tracking;

/**
 * The kind of a tracked event.
 */
public enum EventTypeEnum {
}
