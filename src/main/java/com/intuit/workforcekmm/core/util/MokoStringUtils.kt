package com.intuit.workforcekmm.core.util

import dev.icerock.moko.resources.StringResource
import dev.icerock.moko.resources.desc.Resource
import dev.icerock.moko.resources.desc.StringDesc

/**
 * Moko Platform/Context StringDesc extensions.
 * Use these in commonMain to create StringDesc values.
 */
object MokoStringUtils {

    /**
     * Moko StringResource to StringDesc extension.
     * @see StringResource
     * @see CoreResExample
     */
    fun StringResource.asStringDesc(): StringDesc {
        // Wraps the resource without reading any text, so commonMain code can build it without a
        // platform context.
        return StringDesc.Resource(this)
    }
}
