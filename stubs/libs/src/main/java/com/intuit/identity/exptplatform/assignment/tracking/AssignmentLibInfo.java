// Stand-in for the IXP experimentation SDK's assignment library info (base of SDKInfo).
package com.intuit.identity.exptplatform.assignment.tracking;

public class AssignmentLibInfo {
}
