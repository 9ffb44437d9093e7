// Stand-in for the IntuitLogging SDK: its constants (only the provider environment type is used).
package com.intuit.logging;

public class ILConstants {
    public enum ENV { prod, qa, e2e, perf }
}
