package com.dalnedor;

/**
 * The interface that must be implemented for all chips
 */
public interface Chip {
    /**
     * Text shown on the chip.
     */
    String getText();
}
