/*
 * Implements AssignmentID as a plain holder whose typeToId map can be reassigned after
 * construction.
 */
package com.intuit.uxfabric.abtest

import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.AssignmentID

class DefaultAssignmentID(override var typeToId: Map<String, String>) : AssignmentID
