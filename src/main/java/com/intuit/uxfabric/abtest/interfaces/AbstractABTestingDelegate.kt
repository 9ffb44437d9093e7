/*
 * Binds IABTestingDelegate to AssignmentResult and to BaseDelegate, and redeclares each member
 * abstract so that a subclass must implement all of them. The same lookup is offered as a suspend
 * call, a blocking call and a callback call, each for one result or for a list.
 */
package com.intuit.uxfabric.abtest.interfaces

import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.ABTestingAssignmentException
import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.AssignmentID
import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.AssignmentResult
import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.ExperimentFilter
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletion
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shared.interfaces.sandbox.BaseDelegate

/**
 * BaseDelegate takes this class itself as its type argument.
 */
abstract class AbstractABTestingDelegate : BaseDelegate<AbstractABTestingDelegate>(), IABTestingDelegate<AssignmentResult> {
    abstract override suspend fun getAssignmentsWithCoroutine(assignmentID: AssignmentID, filter: ExperimentFilter<AssignmentResult>): ICompletion<List<AssignmentResult>>

    abstract override suspend fun getAssignmentWithCoroutine(assignmentID: AssignmentID, filter: ExperimentFilter<AssignmentResult>): ICompletion<AssignmentResult>

    abstract override fun trackUserData(userData: Map<String, Any>): Boolean

    @Throws(ABTestingAssignmentException::class, InterruptedException::class)
    abstract override fun getAssignment(assignmentID: AssignmentID, filter: ExperimentFilter<AssignmentResult>): AssignmentResult

    /**
     * This overload returns nothing, and its result arrives through callback.
     */
    abstract override fun getAssignment(assignmentID: AssignmentID, filter: ExperimentFilter<AssignmentResult>, callback: ICompletionCallback<AssignmentResult>)

    @Throws(ABTestingAssignmentException::class, InterruptedException::class)
    abstract override fun getAssignments(assignmentID: AssignmentID, filter: ExperimentFilter<AssignmentResult>): List<AssignmentResult>

    /**
     * This is the list counterpart of the callback overload above.
     */
    abstract override fun getAssignments(assignmentID: AssignmentID, filter: ExperimentFilter<AssignmentResult>, callback: ICompletionCallback<List<AssignmentResult>>)
}
