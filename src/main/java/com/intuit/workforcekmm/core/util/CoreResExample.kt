/*
 * Exposes the core app_name string resource as a StringDesc, built once when the object first
 * initializes.
 */
package com.intuit.workforcekmm.core.util

import com.intuit.workforcekmm.WorkforceCore.CoreRes
import com.intuit.workforcekmm.core.util.MokoStringUtils.asStringDesc
import dev.icerock.moko.resources.desc.StringDesc

object CoreResExample {
    val appName: StringDesc = CoreRes.strings.app_name.asStringDesc();
}
