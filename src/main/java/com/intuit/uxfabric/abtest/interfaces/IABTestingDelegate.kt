/*
 * Declares the A/B testing delegate contract: T types only the experiment filter, while every
 * result is an AssignmentResult or a list of them. Each lookup comes as a suspend call returning
 * ICompletion, a blocking call that may throw, and a callback call.
 */
package com.intuit.uxfabric.abtest.interfaces

import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.ABTestingAssignmentException
import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.AssignmentID
import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.AssignmentResult
import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.ExperimentFilter
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletion
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shared.interfaces.sandbox.IDelegate

interface IABTestingDelegate<T> : IDelegate {

    /**
     * Unlike the blocking form, the suspend form declares no exceptions and returns an ICompletion
     * wrapper.
     */
    suspend fun getAssignmentsWithCoroutine(assignmentID: AssignmentID, filter: ExperimentFilter<T>): ICompletion<List<AssignmentResult>>

    suspend fun getAssignmentWithCoroutine(assignmentID: AssignmentID, filter: ExperimentFilter<T>): ICompletion<AssignmentResult>

    fun trackUserData(userData: Map<String, Any>): Boolean

    /**
     * This blocking form may throw ABTestingAssignmentException, or InterruptedException when the
     * waiting thread is interrupted.
     */
    @Throws(ABTestingAssignmentException::class, InterruptedException::class)
    fun getAssignment(assignmentID: AssignmentID, filter: ExperimentFilter<T>): AssignmentResult

    fun getAssignment(assignmentID: AssignmentID, filter: ExperimentFilter<T>, callback: ICompletionCallback<AssignmentResult>)

    @Throws(ABTestingAssignmentException::class, InterruptedException::class)
    fun getAssignments(assignmentID: AssignmentID, filter: ExperimentFilter<T>): List<AssignmentResult>

    fun getAssignments(assignmentID: AssignmentID, filter: ExperimentFilter<T>, callback: ICompletionCallback<List<AssignmentResult>>)
}
