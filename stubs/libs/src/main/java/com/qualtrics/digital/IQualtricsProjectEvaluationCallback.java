// Stand-in for Qualtrics Digital: called when a project's intercepts have been evaluated (intercept id -> result).
package com.qualtrics.digital;

import java.util.Map;

public interface IQualtricsProjectEvaluationCallback {

    void run(Map<String, TargetingResult> targetingResults);
}
