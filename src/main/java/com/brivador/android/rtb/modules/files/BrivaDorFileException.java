/*
 * Exception for file-module errors; it only passes its message to BrivaDorObjectException and adds
 * no fields or behavior.
 */
package com.brivador.android.rtb.modules.files;

import com.brivador.android.rtb.components.BrivaDorObjectException;

/**
 * BrivaDorFileException extends the {@link com.brivador.android.rtb.components.BrivaDorObjectException} base class.
 */
public class BrivaDorFileException extends BrivaDorObjectException {

    public BrivaDorFileException(String message) {
        super(message);
    }

}
