/*
 * Maps shell type names to three constants, both when Gson reads JSON (primary or alternate names)
 * and through fromValue, which matches case-insensitively and returns null for null or
 * unrecognised input.
 */
package com.intuit.uxfabric.web.webshell;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * shell type
 *
 */
public enum WebShellType {

    /**
     * qbo shell
     */
    @SerializedName(value = "qbo", alternate = {"SBG", "QBO"})
    qbo(0),
    /**
     * intuit shell
     */
    @SerializedName(value = "intuit", alternate = "Intuit")
    intuit(2),
    /**
     * mint shell
     */
    @SerializedName(value = "mint", alternate = "Mint")
    mint(3);

    private final int value;

    /**
     * Constructor
     *
     * @param value
     */
    WebShellType(int value) {
        this.value = value;
    }

    /**
     * @param value
     * @return Enumeration based on input
     */
    public static WebShellType fromValue(String value) {
        if (value == null) {
            return null;
        }
        // Locale.ROOT keeps "intuit" uppercasing to "INTUIT" whatever the device locale, and "sbg"
        // becomes "SBG", so it also resolves to qbo.
        switch (value.toUpperCase(Locale.ROOT)) {
            case "QBO":
            case "SBG":
                return qbo;
            case "INTUIT":
                return intuit;
            case "MINT":
                return mint;
            default:
                return null;
        }
    }

}
