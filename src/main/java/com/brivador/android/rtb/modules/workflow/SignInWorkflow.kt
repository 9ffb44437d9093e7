/*
 * Singleton tracked workflow for signing in; sendToWavefront keeps its inherited value.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object SignInWorkflow : TrackableWorkflow() {
    override val name: String = "signIn"
}
