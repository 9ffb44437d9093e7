package com.intuit.identity.exptplatform.assignment;

/**
 * Service that gives the tagged ids of an experiment.
 */
public interface TagDataService {
}
