package com.intuit.utilities.components.reliabletransmission;

/**
 * Raised by the reliable-transmission queue for invalid items, requests or configuration.
 */
public class RTException extends Exception {
    public RTException(String message) {
        super(message);
    }
}
