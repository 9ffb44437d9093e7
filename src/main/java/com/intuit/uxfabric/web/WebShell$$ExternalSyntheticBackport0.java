/*
 * Declares an empty final class in the web package, with no members.
 */
package com.intuit.uxfabric.web;

public final class WebShell$$ExternalSyntheticBackport0 {
}
