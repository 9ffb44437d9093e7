package com.intuit.uxfabric.abtest.interfaces.abtestdelegate

/**
 * The map's types allow both null and an empty map; keys are meant to be AssignmentIdTypeEnum
 * value strings.
 */
interface AssignmentID {
    /**
     * Dict of assignmentId as per the supported types [AssignmentIdTypeEnum].
     */
    var typeToId: Map<String, String>
}
