package com.intuit.identity.exptplatform.sdk.engine;

/**
 * Service that keeps persistent and remote assignments.
 */
public interface RemoteAssignmentService {
}
