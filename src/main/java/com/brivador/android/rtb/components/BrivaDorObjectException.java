/*
 * Checked exception for model persistence failures. Besides the message it can carry a reason
 * label and a title, each an empty string when a shorter constructor is used.
 */
package com.brivador.android.rtb.components;

public class BrivaDorObjectException extends Exception {
    private String reasonLabel;
    private String title;

    public BrivaDorObjectException(String message){
        super(message);
        this.title = "";
        this.reasonLabel = "";
    }

    public BrivaDorObjectException(String message, String reason){
        super(message);
        this.title = "";
        this.reasonLabel = reason;
    }

    public BrivaDorObjectException(String message, String reason, String title){
        super (message);
        this.reasonLabel = reason;
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }
}
