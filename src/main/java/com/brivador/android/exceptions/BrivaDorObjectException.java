/*
 * Checked base exception for the per-object exception types that carries a reason label and a
 * title beside the message. Each one stays an empty string when its constructor argument is left
 * out.
 */
package com.brivador.android.exceptions;

public class BrivaDorObjectException extends Exception {

    private String reasonLabel = "";
    private String title = "";

    public BrivaDorObjectException(String message) {
        super(message);
    }

    public BrivaDorObjectException(String message, String reasonLabel) {
        super(message);
        this.reasonLabel = reasonLabel;
    }

    public BrivaDorObjectException(String message, String reasonLabel, String title) {
        super(message);
        this.reasonLabel = reasonLabel;
        this.title = title;
    }

    public String getReasonLabel() { return reasonLabel; }

    public String getTitle() { return title; }
}
