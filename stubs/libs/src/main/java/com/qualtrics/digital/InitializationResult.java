// Stand-in for Qualtrics Digital: outcome of initializing one intercept (none are produced without the Qualtrics service).
package com.qualtrics.digital;

public class InitializationResult {

    private InitializationResult() {
    }
}
