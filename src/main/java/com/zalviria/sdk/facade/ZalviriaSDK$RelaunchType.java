/*
 * Tells relaunch whether it follows an exit survey or a notification.
 */
package com.zalviria.sdk.facade;

public enum ZalviriaSDK$RelaunchType { FROM_EXIT_SURVEY, FROM_NOTIFICATION }
