package com.intuit.workforcecommons.logging

/**
 * This is highly coupled to a particular implementation,
 * but I'm not sure how to make this truly generic-able outside of Kotlin's reified generics.
 * At some point whoever is working on this to make it reusable/composable should look into this.
 */
interface IWorkflowFragment {
    /**
     * Lets callers reach the fragment's TrackableWorkflow without knowing the fragment's concrete
     * type.
     */
    val workflow: TrackableWorkflow
}
