package com.intuit.identity.exptplatform.assignment.exceptions;

/**
 * Feature flag experiments depend on each other in a cycle.
 */
public class CircularDependencyException extends RuntimeException {
    public CircularDependencyException(String message) {
        super(message);
    }
}
