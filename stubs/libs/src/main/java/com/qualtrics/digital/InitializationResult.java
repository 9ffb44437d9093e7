// Stand-in for Qualtrics Digital: outcome of initializing one intercept: one for each intercept the project loaded.
package com.qualtrics.digital;

public class InitializationResult {

    InitializationResult() {
    }
}
