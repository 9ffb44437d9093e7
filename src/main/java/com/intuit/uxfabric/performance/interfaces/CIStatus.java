package com.intuit.uxfabric.performance.interfaces;

/**
 * CIStatus
 */

public enum CIStatus {SUCCESS, FAILURE}
