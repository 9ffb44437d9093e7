package com.intuit.uicomponents.interfaces

/**
 * A loading graphic that can end with a checkmark.
 */
interface IDSCheckmarkInterface {
    /**
     * How the graphic ends; the order follows the `endWith` attribute's values.
     */
    enum class EndsWith {
        none,
        checkmark,
        filledCheckmark
    }
}
