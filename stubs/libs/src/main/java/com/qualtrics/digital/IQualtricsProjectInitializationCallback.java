// Stand-in for Qualtrics Digital: called when a project has been initialized (intercept id -> result).
package com.qualtrics.digital;

import java.util.Map;

public interface IQualtricsProjectInitializationCallback {

    void run(Map<String, InitializationResult> initializationResults);
}
